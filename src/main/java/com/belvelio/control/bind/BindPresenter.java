/*
 * Drives the robot binding list screen. Robot lists come from the model's data and database
 * callbacks, the MQTT connection listener and onCreate, and each is posted as a ROBOT_MESSAGE to
 * the presenter's handler, so setRobotState runs inside handleMessage. There it labels database
 * robots that appear with an IP in the posted list, then hands the database list to a BindAdapter
 * created on first use. Tapping a row branches on its bindstate, and pull-to-refresh broadcasts
 * over UDP and logs in again before posting ROBOT_REFRESH to close the indicator.
 */
package com.belvelio.control.bind;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.bind.editRobot.EditRobotInfoView;
import com.belvelio.control.jpush.ConnectionListenerImpl;
import com.belvelio.control.jpush.alert.JpushAlertView;
import com.belvelio.control.netty.UdpManager;
import com.belvelio.control.robot.IRobotModel;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.ui.CustomView.listview.PullToRefreshLayout;
import com.belvelio.control.utils.BindMesssageListenterUtil;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.VersionAdapterUntil;
import com.belvelio.library.net.utils.NetUtil;
import com.ren001.control.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPresenter extends RobotPresenter<IBindView> implements PullToRefreshLayout.OnRefreshListener, ConnectionListenerImpl.OnMqttConnectStatusListener, IRobotModel.onDbDataChangListen, IRobotModel.DataChangeCallBack<RobotBean> {
    /**
     * The rebind/unbind choice dialog most recently built by showAlterVoiceDialog; its click
     * handlers dismiss it through this field.
     */
    Dialog dialog;
    /**
     * Verification-code dialog from onAddBindActivityResult; the bind-message listener reads this
     * field, so it closes whichever dialog was created last.
     */
    CustomHintDialog dialogCode;
    /**
     * Robot model taken from the application's data controller in onCreate; it is null until then,
     * and the list callbacks read it.
     */
    private RobotModelImp mModel;
    /**
     * Handler message codes: ROBOT_MESSAGE carries a List<RobotBean> in obj, while the other two
     * carry nothing.
     */
    private static final int ROBOT_MESSAGE = 0;
    private static final int ROBOT_REFRESH = 1;

    private static final int ROBOT_LOAD_MORE = 2;
    /**
     * Created on the first list update and reused afterwards; later updates only replace its data
     * source.
     */
    BindAdapter mAdapter;
    /**
     * Set after a disconnect has triggered one list refresh and cleared on reconnect, so repeated
     * disconnect reports refresh the list only once.
     */
    private boolean isRefresh = false;

    public BindPresenter(IBindView mView) {
        super(mView);
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case ROBOT_MESSAGE:
                // Unchecked cast; every ROBOT_MESSAGE sent in this class puts a List<RobotBean>,
                // possibly null, in obj.
                setRobotState((List<RobotBean>) msg.obj);
                break;
            case ROBOT_REFRESH:
                mView.refreshFinish();
                break;
            case ROBOT_LOAD_MORE:
                mView.loadMoreFinish();
                break;
        }
    }

    @Override
    public Context getContext() {
        return mView.getContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initHandler comes first because the rest of onCreate posts through getHandler.
        initHandler();
        mView.setTitle(getContext().getString(R.string.bind_robot));
        mView.setEmptyView(true);
        mView.setNext(R.drawable.navigation_add_btn);
        mModel = ControlApplication.from(getContext()).getDataController().mRobotImp;
        // Registers as both data-change and database-change listener; onDestroy removes both.
        mModel.setDataChangeCallBack(this);
        mModel.setOnDbDataChanger(this);
        // Seeds the screen from the in-memory robot list; handling this message creates the
        // adapter.
        getHandler().sendMessage(getHandler().obtainMessage(ROBOT_MESSAGE, mModel.getRobotListInMemory()));
        //标记已进入绑定界面
        ControlApplication.from(getContext()).isEnterbindActivity = true;
        // Lets isMqttConnect refresh the list when the MQTT connection state changes.
        ControlApplication.from(getContext()).connectionListenerImpl.setOnMqttConnectStatusListening(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the screen as in front while resumed; onPause sets the flag back to false.
        ControlApplication.from(getContext().getApplicationContext()).isBindFront = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        ControlApplication.from(getContext().getApplicationContext()).isBindFront = false;
    }

    /**
     * Builds a full-size, centered hint text that starts hidden and adds it next to the list
     * inside the list's parent; each call adds another view, and the caller shows or hides it.
     */
    public View getEmptyView() {
        TextView emptyView = new TextView(getContext());
        emptyView.setTextColor(getContext().getResources().getColor(R.color.color_c8));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.textsize_20));
        emptyView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        // A freshly constructed view normally has no layout params, so the first branch is the
        // usual one.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        emptyView.setLayoutParams(params);
        emptyView.setText("还未绑定设备");
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) mView.getListView().getParent()).addView(emptyView);
        return emptyView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listeners added in onCreate so the model stops calling this presenter.
        mModel.removeDbDataChanger(this);
        mModel.removeDataChangeCallBack(this);
    }

    @Override
    public void onDBData() {
        // Database changed: posts the in-memory list as the labelling source, while setRobotState
        // itself re-reads the database list.
        getHandler().sendMessage(getHandler().obtainMessage(ROBOT_MESSAGE, mModel.getRobotListInMemory()));
    }

    @Override
    public void onDataChange(List<RobotBean> list) {
        getHandler().sendMessage(getHandler().obtainMessage(ROBOT_MESSAGE, list));
    }


    /**
     * brs is the source of reachability; the shown list is always re-read from the database, and
     * each database robot whose non-empty number matches an entry in brs gets a connection label,
     * the LAN marker when that entry has an IP, otherwise empty. Example: database [A, B] and brs
     * [A with ip, B with empty ip] give A the marker and B an empty label, and a robot missing
     * from brs keeps its previous label.
     */
    private void setRobotState(List<RobotBean> brs) {
        List<RobotBean> list = mModel.getRobotListInDB();
        // If either list is null or empty no labels change, but the database list is still passed
        // to the adapter.
        if (list != null && !list.isEmpty() && brs != null && !brs.isEmpty()) {
            int mRobotSize = list.size();
            int mSize = brs.size();
            for (int i = 0; i < mRobotSize; i++) {
                RobotBean bean = list.get(i);
                String number = null;
                if (bean != null) {
                    number = bean.number;
                }
                for (int j = 0; j < mSize; j++) {
                    // Robots with a null or empty number never match; if brs holds the same number
                    // twice, the later entry decides the label.
                    if (brs.get(j) != null && !TextUtils.isEmpty(number) && number.equals(brs.get(j).number)) {
                        if (!TextUtils.isEmpty(brs.get(j).ip)) {
                            // The leading newline puts the LAN marker on its own line under the
                            // robot's text.
                            bean.connection = "\n(局域网内)";
                        } else {
                            bean.connection = "";
                        }
                    }
                }
            }
        }
        initAdapter(list);
    }

    private void initAdapter(List<RobotBean> list) {
        // The adapter is built and handed to the view only once; later calls only swap its data.
        if (mAdapter == null) {
            mAdapter = new BindAdapter(this, mModel);
            mView.setAdapter(mAdapter);
        }
        mAdapter.setDataSource(list);
        // An empty list switches the view to its empty state.
        mView.setEmptyView(list.isEmpty());
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press after exit(), so the default back handling does
        // not also run.
        exit();
        return true;
    }

    /**
     * position indexes the adapter; bindstate 0 opens the edit screen, 1 offers rebind or unbind,
     * 2 means an unbind is in progress and shows an alert, and any other value does nothing.
     */
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        final RobotBean mRobot = mAdapter.getItem(position);
        switch (mRobot.bindstate) {
            case 0:
                Intent mIntent = new Intent(getContext(), EditRobotInfoView.class);
                // The extra is keyed "number" but carries the robot's serialNum.
                mIntent.putExtra("number", mRobot.serialNum);
                startActivity(mIntent);
                break;
            case 1:
                showAlterVoiceDialog(mRobot, new OnCallBack() {
                    @Override
                    public void unBind(boolean isUnBind) {
                        L.e("isUnBind", "" + isUnBind);
                        if (!isUnBind) {
                            return;
                        }
                        // The list may change while the dialogs are open, so the position is
                        // range-checked before the row is marked.
                        if (position >= mAdapter.getCount()) {
                            return;
                        }
                        // State 2 is set locally before any cloud reply, so tapping the row again
                        // shows the in-progress alert.
                        mAdapter.getItem(position).bindstate = 2;
                        mAdapter.notifyDataSetChanged();
                    }
                });
                break;
            case 2:
                Intent intent = new Intent();
                intent.putExtra("message", "正在解除绑定中，请稍后重试！");
                intent.setClass(getContext(), JpushAlertView.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when getContext() is not an
                // Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
        }
    }


    @Override
    public void isMqttConnect(boolean flg) {
        // Connected: clears isRefresh and refreshes. Disconnected: refreshes only the first time
        // since the last connect, so false, false, true, false refreshes on the first false, the
        // true and the last false.
        if (flg) {
            isRefresh = false;
            getHandler().sendMessage(getHandler().obtainMessage(ROBOT_MESSAGE, mModel.getRobotListInMemory()));
        } else {
            if (!isRefresh) {
                isRefresh = true;
                getHandler().sendMessage(getHandler().obtainMessage(ROBOT_MESSAGE, mModel.getRobotListInMemory()));
            }
        }
    }

    /**
     * Shows the verification-code dialog. VersionAdapterUntil.isNewVersion checks version against
     * the three numbers; when it returns true the code is shown for entry on the robot, otherwise
     * the text suggests upgrading the robot. The dialog closes through its button or through the
     * bind-message listener below, which also unregisters itself.
     */
    public void onAddBindActivityResult(final String code, final String version) {
        boolean isNewVersion = VersionAdapterUntil.isNewVersion(36, 35, 37, version);
        // Replaces any earlier code dialog in the field.
        dialogCode = new CustomHintDialog(getContext(), -1);
        if (isNewVersion) {
            dialogCode.setMessage("请在机器人端输入验证码：" + code + "\n即可绑定成功");
        } else {
            dialogCode.setMessage("若机器人端不需要输入验证码，点击同意即可绑定，为了提升安全等级，建议将机器人升至最新版本。");
        }
        // The cancel text goes on the submit button, which just dismisses the dialog.
        dialogCode.setSubmitButton(getContext().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {

            @Override
            public void onClickLister() {
                dialogCode.dismiss();
            }
        });
        dialogCode.show();

        //绑定消息返回后关闭验证码窗口
        BindMesssageListenterUtil.getInstance().setOnBindMessageReturenListener(new BindMesssageListenterUtil.OnBindMessageReturenListener() {
            @Override
            public void bindMessageReturen() {
                if (dialogCode.isShowing()) {
                    dialogCode.dismiss();
                }
                BindMesssageListenterUtil.getInstance().setUnOnBindMessageReturenListener();
            }
        });

    }

    /**
     * Builds a dialog sized to 80% of the screen width in both directions, e.g. 1080 px gives 864
     * by 864, offering rebind, unbind and cancel; it is kept both in the dialog field and in
     * ControlApplication.bindDialog.
     */
    private void showAlterVoiceDialog(final RobotBean robot, final OnCallBack callBack) {
        dialog = new Dialog(getContext(), R.style.NewSettingDialog);
        //获取屏幕宽度
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        final View customview = LayoutInflater.from(getContext()).inflate(R.layout.alarm_voice_alter_dialog_layout, null);
        dialog.setContentView(customview);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        //设置dialog宽高
        params.width = (int) (width * 0.8);
        params.height = (int) (width * 0.8);
        dialog.getWindow().setAttributes(params);

        final TextView play = (TextView) customview.findViewById(R.id.tv_voice_play);
        play.setText(getContext().getString(R.string.rebin_robot_ensure));

        TextView ring = (TextView) customview.findViewById(R.id.tv_voice_delete);
        ring.setText(getContext().getString(R.string.unbind_root));

        TextView cancel = (TextView) customview.findViewById(R.id.tv_voice_cancle);
        cancel.setText(getContext().getString(R.string.common_cancle));

        // Rebind option: sends a bind request for the robot's serial number with an empty second
        // argument.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                sendBindMessage(robot.serialNum, "", new ControlPresenter.OnNetResultCallback() {
                    @Override
                    public void onFail(int what, String msg) {
                        L.e("====>>>", "onFail :" + msg);
                        // A non-empty failure text from getFailValue is shown; otherwise the
                        // generic send-failure string is used.
                        String failValue = getFailValue(what, msg);
                        if (!TextUtils.isEmpty(failValue)) {
                            showToast(failValue);
                        } else {
                            showToast(getContext().getString(R.string.send_bind_fail));
                        }

                    }

                    @Override
                    public void sending(int total, int progress) {

                    }

                    @Override
                    public void onSuccess(Object result) {
                        L.e("====>>>", "onSuccess :" + result);
                        // In local mode any success is reported as sent; otherwise the result text
                        // is parsed as a JSON reply.
                        if (ControlApplication.from(getContext()).isLocal) {
                            showToast(getContext().getString(R.string.send_bind_success));
                        } else {
                            if (!TextUtils.isEmpty(result.toString())) {
                                try {
                                    JSONObject obj = new JSONObject(result.toString());
                                    String value = obj.optString("resultCode");
                                    // resultCode SUCCESS with a non-empty data.passwd opens the
                                    // code dialog; ROBOTID_INEXISTENCE asks for a correct robot
                                    // id; any other code shows the reply's msg or a generic
                                    // failure text.
                                    if (!TextUtils.isEmpty(value) && value.equals("SUCCESS")) {
                                        String code = obj.optJSONObject("data").optString("passwd");
                                        String version = obj.optJSONObject("data").optString("version");
                                        if (!TextUtils.isEmpty(code)) {
                                            onAddBindActivityResult(code, version);
                                            //绑定消息返回后关闭验证码窗口
                                            BindMesssageListenterUtil.getInstance().setOnBindMessageReturenListener(new BindMesssageListenterUtil.OnBindMessageReturenListener() {
                                                @Override
                                                public void bindMessageReturen() {
                                                    if (dialogCode.isShowing()) {
                                                        dialogCode.dismiss();
                                                    }
                                                    BindMesssageListenterUtil.getInstance().setUnOnBindMessageReturenListener();
                                                }
                                            });
                                        }
                                    } else if (!TextUtils.isEmpty(value) && value.equals("ROBOTID_INEXISTENCE")) {
                                        showToast("请输入正确的机器人id");
                                    } else {
                                        showToast(obj.has("msg") ? obj.optString("msg") : "绑定失败");
                                    }
                                } catch (JSONException e) {
                                    // A reply that is not valid JSON is only printed; no toast is
                                    // shown.
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                });
                // The choice dialog closes as soon as the request is sent, before its result; the
                // listener that clears ControlApplication.bindDialog is attached only after this
                // dismiss call.
                dialog.dismiss();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ControlApplication.bindDialog = null;
                    }
                });
            }
        });
        ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes callBack on so the confirmation result can update the tapped row.
                ShowUnbindDidlog(robot, callBack);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        ControlApplication.bindDialog = dialog;
    }

    /**
     * Reports whether the user confirmed an unbind with network available; true makes the tapped
     * row move to state 2.
     */
    interface OnCallBack {
        void unBind(boolean isUnBind);
    }

    /**
     * Confirmation dialog: cancel reports false; OK with no network shows a toast and reports
     * false; OK with network reports true before sending the cloud unbind, so the row changes
     * state without waiting for the reply.
     */
    private void ShowUnbindDidlog(final RobotBean robot, final OnCallBack callBack) {
        // This local dialog shadows the dialog field, so the choice dialog stored there is not
        // replaced.
        final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
        dialog.setMessage(getContext().getString(R.string.ensure_unbind));
        dialog.setCancleButton(getContext().getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {

            @Override
            public void onClickLister() {
                dialog.dismiss();
                if (callBack != null) {
                    callBack.unBind(false);
                }
            }
        });
        dialog.setSubmitButton(getContext().getString(R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {

            @Override
            public void onClickLister() {
                dialog.dismiss();
                if (!NetUtil.checkNet(getContext())) {
                    showToast(getContext().getResources().getString(R.string.no_internet));
                    if (callBack != null) {
                        callBack.unBind(false);
                    }
                    return;
                }
                if (callBack != null) {
                    callBack.unBind(true);
                }

                sendCloudUnBindMessage(robot);
            }
        });
        dialog.show();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // Sends a message through UdpManager, then logs in again with the stored sid; userLogin
        // posts ROBOT_REFRESH to close the indicator.
        UdpManager.getInstance(getContext()).sendMessage();
        userLogin(getSidKey());
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // Load-more fetches nothing; it only closes the indicator after one second.
        getHandler().sendEmptyMessageDelayed(ROBOT_LOAD_MORE, 1000);
    }

    /**
     * Checks network and sid first, then calls the two-argument userLogin with a callback.
     */
    public void userLogin(String sid) {
        // The no-network and no-sid paths and both callback outcomes post ROBOT_REFRESH, so the
        // refresh indicator does not stay open.
        if (!NetUtil.checkNet(getContext())) {
            showToast(getContext().getString(R.string.no_internet));
            getHandler().sendEmptyMessage(ROBOT_REFRESH);
            return;
        }
        if (TextUtils.isEmpty(sid)) {
            getHandler().sendEmptyMessage(ROBOT_REFRESH);
            return;
        }
        // An exception thrown by the call is only printed, and no ROBOT_REFRESH is posted on that
        // path.
        try {
            userLogin(sid, new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onFail(int what, String msg) {
                    L.e("====>>>", "刷新结束");
                    getHandler().sendEmptyMessage(ROBOT_REFRESH);
                }

                @Override
                public void sending(int total, int progress) {

                }

                @Override
                public void onSuccess(Object result) {
                    L.e("====>>>", "刷新成功");
                    getHandler().sendEmptyMessage(ROBOT_REFRESH);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
