/*
 * Runs an app settings screen. On create it fills the view with saved switch states, the
 * experience-mode label, a masked phone number and the emergency-contact title. It also sets the
 * remote-control command-mode cell from the default robot's version. User actions start network
 * requests for the gray-release check, password retrieval, remote-control status and logout, and
 * their callbacks update the view or show dialogs and toasts. A handler drives timed work through
 * message codes 0 to 3. The presenter registers as bind listener in onCreate and unregisters in
 * onDestroy, and the application field it reads is assigned only in onCreate.
 */
package com.belvelio.control.appsetting;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.NetSendRequestionListener;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.authorization.UserPresenter;
import com.belvelio.control.bind.bindengine.TokenEngine;
import com.belvelio.control.home.menu.MenuView;
import com.belvelio.control.jpush.ConnectionListenerImpl;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnBindSuccessLister lets the application's connection listener call bindSuccess
 * once onCreate has registered this instance.
 */
public class AppSettingPresenter extends UserPresenter<IAppSettingView> implements ConnectionListenerImpl.OnBindSuccessLister {
    private String version;
    private String size;
    private String downloadUrl;
    private String path;
    /**
     * Shared by findRobotPass and handler message 3: created once on first need, then reused so
     * the countdown loop updates the same dialog the user sees.
     */
    private CustomHintDialog dialog;
    private PackageInfo info;
    private Toast toast;
    private final int PASSWORDALTER = 4096;
    /**
     * Set only by showProgressDialog(); cancleManger and handler message 1 read it, so message 1
     * relies on that method having run first.
     */
    private MyProgressBar progressDialog;
    /**
     * Replaced on each showMyToast call and cancelled by handler message 0.
     */
    Timer timer = null;

    public AppSettingPresenter(IAppSettingView view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
        mView.setTitle(getContext().getResources().getString(R.string.appSetting));
        // The keys "MESSAGE" and "INTELLIGENT_CONTROL" read the two saved switch states from
        // MessageManager.
        mView.setMessageSet(MessageManager.getInstance(getContext()).isSetMessage("MESSAGE"));
        mView.setControlSet(MessageManager.getInstance(getContext()).isSetMessage("INTELLIGENT_CONTROL"));
        // The "isOpen" preference picks both the label text and the boolean passed to the view;
        // onResume repeats the same choice.
        if (PreferencesUtils.getBoolean(getContext(), "isOpen")) {
            mView.setExperenceIsOpen(getContext().getResources().getString(R.string.experence_switch_open), true);
        } else {
            mView.setExperenceIsOpen(getContext().getResources().getString(R.string.experence_switch_close), false);
        }
        // Must be assigned before findRobotPass or handler messages 2 and 3 read
        // application.timeSum.
        application = ControlApplication.from(getContext());
        setPhoneTitle();
        setPhoneNumber();
        checkIsBssiness();
        // Paired with onDestroy, which clears this registration.
        ControlApplication.from(getContext()).getConnectionListenerInstance(getContext()).setOnBindSuccessLister(AppSettingPresenter.this);
    }

    /**
     * Called from onCreate, from onActivityResult for request code 3, and from bindSuccess, so the
     * cell follows the current default robot.
     */
    public void checkIsBssiness() {
        RobotModelImp mRobotImp = ControlApplication.from(getContext()).getDataController().mRobotImp;
        // Without a robot model, nothing is done and the cell keeps its current visibility.
        if (mRobotImp != null) {
            // 这里只会查询一个机器人对象
            RobotBean bean = mRobotImp.getDefaultInDB();
            // Only versions longer than 4 characters are examined, and the first 4 are treated as
            // the robot type. For example, "E011..." gives "E011", which shows the command-mode
            // cell. With no default robot or a short version, the visibility is left as it was.
            if (bean != null && bean.version.length() > 4) {
                String robotType = bean.version.substring(0, 4);
                // A prefix of exactly "E011" passes false to
                // setRemoteControlCommandModeCellVisible; any other four-character prefix passes
                // true.
                if (robotType.equals("E011")) {
                    mView.setRemoteControlCommandModeCellVisible(false);
                } else {
                    mView.setRemoteControlCommandModeCellVisible(true);
                }
            }
        }
    }


    /**
     * Only an 11-character value is masked, keeping the first 3 and the last 4 characters. For
     * example, "12345678901" becomes "123****8901"; any other length shows the unknown string
     * instead.
     */
    private void setPhoneNumber() {
        AuthorInfo mInfo = new AuthorInfo(getContext());
        String phoneNumber = mInfo.getUuidNumber();
        if (phoneNumber.length() == 11) {
            StringBuilder sb = new StringBuilder();
            sb.append(phoneNumber.substring(0, 3));
            sb.append("****");
            sb.append(phoneNumber.substring(7, phoneNumber.length()));
            mView.setPhoneNumber(sb.toString());
        } else {
            mView.setPhoneNumber(getContext().getResources().getString(R.string.unKnown));
        }

    }

    /**
     * Every resource lookup, dialog and preference access here goes through the view's context.
     */
    @Override
    public Context getContext() {
        return mView.getContext();
    }


    public void onClick(View v) {

    }

    //版本更新
    public void versionUpdate() {
        // When experience mode is on, the server first confirms that the stored robotId may take
        // gray releases. Otherwise versionCheck(false) runs directly.
        if (PreferencesUtils.getBoolean(getContext(), "isOpen")) {
            String robotId = PreferencesUtils.getString(getContext(), "robotId");
            validationGrayRobotId(robotId, new ControlPresenter.OnNetResultCallback() {
                @Override
                public void sending(int allLen, int alreadyLen) {

                }

                @Override
                public void onSuccess(Object result) {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        String resultCode = jsonObject.optString("resultCode");
                        // A non-SUCCESS code is handled the same as allowGray false, so both end
                        // in the dialog that switches experience mode off.
                        if (resultCode.equals("SUCCESS")) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            //是否允许灰度发布 ,true是可以检查更新,false是不可以检查更新
                            boolean allowGray = jsonObject1.optBoolean("allowGray");
                            if (allowGray) {
                                versionCheck(false);
                            } else {
                                showDialog1();
                            }
                        } else {
                            showDialog1();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int code, String errorMessage) {
                    showToast("服务器繁忙");
                }
            });
        } else {
            versionCheck(false);
        }
    }

    /**
     * On confirmation it clears the saved robotId and sets isOpen to false. The view's experience
     * label is not changed here; onResume reads isOpen again.
     */
    private void showDialog1() {
        CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
        dialog.setMessage("由于您的体验机器人ID号码已经失效，所以FABO无法升级体验版，已为您关闭体验功能，请等待正式版发布！");
        dialog.setSubmitButton("知道了", new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
                PreferencesUtils.putString(getContext(), "robotId", null);
                PreferencesUtils.putBoolean(getContext(), "isOpen", false);
                showToast("关闭成功");
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, " requestCode ====  " + requestCode + " resultCode " + resultCode);
        // Request code 0 comes from updatePhone; result 1 means the emergency contact may have
        // changed, so the title is chosen again.
        if (requestCode == 0 && resultCode == 1) {
            setPhoneTitle();
        } else if (resultCode == 2) {
            Bundle bundle = data.getExtras();
            boolean experenceIsOpen = bundle.getBoolean("experenceIsOpen");
            Log.e(TAG, " experenceIsOpen ====  " + experenceIsOpen);
            // Only a switch to closed updates the label; a true value leaves the view as it was.
            if (!experenceIsOpen) {
                mView.setExperenceIsOpen(getContext().getResources().getString(R.string.experence_switch_close), experenceIsOpen);
            }
        } else if (resultCode == 3) {
            mView.setRemoteControlCommandModeCellVisible(false);
        }

        // checkIsBssiness() leaves the cell untouched when there is no default robot, so that case
        // explicitly hides the cell.
        if (requestCode == 3) {
            checkIsBssiness();
            RobotModelImp mRobotImp = ControlApplication.from(getContext()).getDataController().mRobotImp;
            if (mRobotImp != null) {
                // 这里只会查询一个机器人对象
                RobotBean bean = mRobotImp.getDefaultInDB();
                if (bean == null) {
                    mView.setRemoteControlCommandModeCellVisible(true);
                }
            }
        }
    }

    /**
     * An empty stored phone selects the "new contact" title; otherwise the "update contact" title
     * is shown.
     */
    public void setPhoneTitle() {
        String phone = new AuthorInfo(getContext()).getPhoneNum(getContext());
        if (TextUtils.isEmpty(phone)) {
            mView.setEmergencyPersonTitle(getContext().getResources().getString(R.string.new_emergency_contact_person));
        } else {
            mView.setEmergencyPersonTitle(getContext().getResources().getString(R.string.update_emergency_contact_person));
        }
    }

    @Override
    public boolean onBackPressed() {
        // exit() runs before delegating, and the return value comes from the superclass.
        exit();
        return super.onBackPressed();
    }

    public void loginOut() {
        // Declared final so the button callbacks can dismiss this same dialog.
        final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
        dialog.setMessage(getContext().getResources().getString(R.string.verify_logout_user));
        dialog.setCancleButton(getContext().getResources().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
            }
        });
        dialog.setSubmitButton(getContext().getResources().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
                showProgressDialog(true, getContext().getString(R.string.logout_user_ing));
                // The listener is set on the TokenEngine singleton before logout(false) is called,
                // so the result comes back to this presenter.
                TokenEngine.getInstance().setLogoutListener(new TokenEngine.OnLogoutListener() {
                    @Override
                    public void onShowFailedProgress(boolean isSuccess) {
                        dismissProgressDialog();
                        // On failure the progress dialog is dismissed and a toast is shown, and
                        // the user stays on this screen.
                        if (!isSuccess) {
                            showToast(getContext().getString(R.string.logout_user_fail));
                            return;
                        }
                        exit();
                        Intent mIntent = new Intent(getContext(), MenuView.class);
                        // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an
                        // existing MenuView in the task instead of stacking a new one on top.
                        mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(mIntent);
                    }
                });
                TokenEngine.getInstance().logout(false);
            }
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so an isOpen change made while this screen was hidden shows on
        // return.
        if (PreferencesUtils.getBoolean(getContext(), "isOpen")) {
            mView.setExperenceIsOpen(getContext().getResources().getString(R.string.experence_switch_open), true);
        } else {
            mView.setExperenceIsOpen(getContext().getResources().getString(R.string.experence_switch_close), false);
        }
    }

    /**
     * Safe to call when no progress dialog was ever created or it is already closed.
     */
    public void cancleManger() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A new dialog is built on each call. Its max stays 0 until handler message 1 supplies the
     * total length in arg1.
     */
    public void showProgressDialog() {
        progressDialog = new MyProgressBar(getContext());
        progressDialog.setMessage("正在更新.....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(0);
        progressDialog.show();
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                // Consuming the back key keeps the user from closing the dialog during the update;
                // other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Password retrieval has three branches. With no default robot, the cooldown is reset and a
     * toast is shown. With timeSum at 0, a request is sent. Otherwise a dialog shows the remaining
     * cooldown.
     */
    public void findRobotPass() {
        RobotModelImp imp = ControlApplication.from(getContext()).getDataController().mRobotImp;
        RobotBean robotBean = imp.getDefaultInDB();
        if (robotBean != null) {
            if (application.timeSum == 0) {
                findRobotPass(robotBean, new ControlPresenter.OnNetResultCallback() {
                    @Override
                    public void sending(int allLen, int alreadyLen) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        try {
                            JSONObject jsonObject = new JSONObject((String) result);
                            String resultCode = jsonObject.optString("resultCode");
                            if (resultCode.equals("SUCCESS")) {
                                ShowHintDialog(getContext(), getContext().getString(R.string.find_psd_success));
                                // Message 2 sets the shared timeSum to 60 so a new retrieval is
                                // refused until it returns to 0.
                                getHandler().sendEmptyMessage(2);
                            } else if (resultCode.equals("PHONE_NOT_BINDING")) {
                                ShowHintDialog(getContext(), "机器人端未绑定手机号，无法找回面罩密码，请联系客服人员找回");
                            } else if (resultCode.equals("ROBOTID_INEXISTENCE")) {
                                ShowHintDialog(getContext(), "您默认机器人ID无效，请联系客服");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String errorMessage) {
                        String failValue = AppSettingPresenter.this.getFailValue(code, errorMessage);
                        // getFailValue may map the code to a message; an empty result falls back
                        // to the generic failure string.
                        if (!TextUtils.isEmpty(failValue)) {
                            showToast(failValue);
                        } else {
                            showToast(getContext().getString(R.string.find_psd_fail));
                        }
                    }
                });
            } else {
                if (dialog == null) {
                    dialog = new CustomHintDialog(getContext(), -1);
                }
                // If timeSum is 45, for example, the text reads with 45 in the sentence, and
                // message 3 refreshes it each second.
                dialog.setMessage("您已经找回密码，请" + application.timeSum + "后再试");
                dialog.setSubmitButton(getContext().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
                    @Override
                    public void onClickLister() {
                        // Removing pending message 3 stops the once-a-second refresh loop after
                        // the user closes the dialog.
                        getHandler().removeMessages(3);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Starts the refresh loop that handler message 3 keeps running.
                getHandler().sendEmptyMessage(3);
            }
        } else {
            if (application.timeSum != 0) {
                // Resetting the cooldown when no default robot exists means the next attempt with
                // a robot is not blocked.
                application.timeSum = 0;
            }
            showToast(getContext().getString(R.string.no_default_robot));
        }
    }

    /**
     * 设置遥控模式
     */
    public void setRemoteControlStatus(int remoteControlStatus) {
        RobotModelImp imp = ControlApplication.from(getContext()).getDataController().mRobotImp;
        RobotBean robotBean = imp.getDefaultInDB();
        // Without a default robot, no request is made and the view's remote-control state is left
        // unchanged.
        if (robotBean == null) {
            ShowHintDialog(getContext(), "没有默认机器人");
            return;
        }
        AuthorInfo authorInfo = new AuthorInfo(getContext());
        if (authorInfo != null) {
            TextMessage message = new TextMessage();
            // The request is flagged for encryption and carries the user id, the robot number and
            // the requested status.
            message.setEncryption(true);
            message.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/account/setRemoteControlStatus");
            try {
                message.append("userId", authorInfo.getUserId());
                message.append("robotId", robotBean.number);
                message.append("remoteControlStatus", remoteControlStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendNetMessage(message, new NetSendRequestionListener<TextMessage>() {
                @Override
                public void onSuccess(TextMessage message, String response) {
                    super.onSuccess(message, response);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A body that fails to parse leaves jsonObject null and is reported as
                    // "FAILED", the same as any non-SUCCESS code or a network failure.
                    if (jsonObject != null && jsonObject.optString("resultCode").equals("SUCCESS")) {
                        mView.setRemoteControlState("SUCCESS");
                    } else {
                        mView.setRemoteControlState("FAILED");
                    }
                }

                @Override
                public void onSending(TextMessage message, long allLen, long alreadyLen) {
                    super.onSending(message, allLen, alreadyLen);
                }

                @Override
                public void onFail(TextMessage message, int code, String response) {
                    super.onFail(message, code, response);
                    mView.setRemoteControlState("FAILED");
                }
            });
        }
    }

    public void updatePhone() {
        Intent intent = new Intent(getContext(), AppUpdateUserView.class);
        intent.putExtra("type", "emergency");
        // Request code 0 matches the onActivityResult branch that refreshes the emergency-contact
        // title on result 1.
        startActivityForResult(intent, 0);
    }

    public void showMyToast(boolean isSelect) {
        toast = ShowToastUtil.getInstance().crestToast(getContext(), isSelect ? "智能控制开启，远程遥控时，机器人可以自主避开前方障碍。" : "智能状态关闭，远程遥控时，机器人不会主动避开障碍，请小心控制机器人！");
        // Cancelling the old timer first keeps two timers from showing toasts at the same time
        // when the switch is toggled quickly.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // The toast is shown at once and then every 500 ms, which keeps it on screen; at 0, 500,
        // 1000 and 1500 ms, that is about four shows before message 0 arrives.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                toast.show();
                L.e("--->>","showTime ="+System.currentTimeMillis());
            }
        }, 0, 500);
        // Dropping a pending message 0 restarts the 2000 ms window from this call, so the newest
        // toast gets its full time.
        getHandler().removeMessages(0);
        getHandler().sendEmptyMessageDelayed(0, 2000);

    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // Relies on showMyToast having created the timer before posting this message.
                timer.cancel();
                break;
            case 1:
                // arg1 carries the total length, which becomes the progress bar's max.
                int allLen = msg.arg1;
                progressDialog.setMax(allLen);
                break;
            case 2:
                application.timeSum = 60;
                // Runs after timeSum is set to 60, so the utility starts from the new value.
                application.mTimeingUtils.setIsExecute();
                break;
            case 3:
                // At 0 the dialog closes and message 3 is not posted again, which ends the loop.
                // While the value is above 0, the text is updated and message 3 re-posts itself
                // a second later.
                if (application.timeSum == 0) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                if (application.timeSum > 0) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.setMessage("您已经找回密码，请" + application.timeSum + "后再试");
                        dialog.show();
                    }
                    getHandler().sendEmptyMessageDelayed(3, 1000);
                }
                break;
        }
    }

    /**
     * Declared here but assigned in onCreate; every method that reads timeSum depends on that.
     */
    private ControlApplication application;
    private int logoutCount=0;

    @Override
    public void onDestroy() {
        ConnectionListenerImpl listener = ControlApplication.from(getContext()).getConnectionListenerInstance(getContext());
        // Unregisters only if this instance is still the registered listener, so a presenter that
        // registered later is not removed.
        if (listener.mOnBindSuccessLister == this) {
            listener.setOnBindSuccessLister(null);
        }
        super.onDestroy();
    }

    @Override
    public void bindSuccess() {
        checkIsBssiness();
        RobotModelImp mRobotImp = ControlApplication.from(getContext()).getDataController().mRobotImp;
        if (mRobotImp != null) {
            // 这里只会查询一个机器人对象
            RobotBean bean = mRobotImp.getDefaultInDB();
            if (bean == null) {
                mView.setRemoteControlCommandModeCellVisible(true);
            }
        }

    }
}
