/*
 * Drives the air purifier control screen. It reads the default robot record from the local
 * database and shows its purifier fields on the view as readings, switch state and fan speed. It
 * sends open, close and fan-speed commands to the remote-order endpoint. onCreate must run first,
 * because it builds the handler and registers for database changes; each change is posted as
 * message 0 so that initView reruns through the handler. A fan-speed success writes the new value
 * back through updatInfo, while open and close only toast the outcome.
 */
package com.belvelio.control.household.purifier;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.household.bean.PurifierBean;
import com.belvelio.control.robot.IRobotModel;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.library.urlconfig.UrlConstants;
import com.ren001.control.R;

public class PurifierPresenter extends PurifierOperationPresenter<IPurifierView> implements IRobotModel.onDbDataChangListen {
    /**
     * Database record loaded by initView; updatInfo copies the purifier fields back into it and
     * saves it.
     */
    private RobotBean robotBean;
    private RobotModelImp imp;
    /**
     * Parsed form of robotBean, rebuilt on every initView; openOrClose reads its state and
     * setWindShield reads and writes its wind.
     */
    private PurifierBean mPurifierBean;
    /**
     * Threshold for the strainer count: getPurifierWoke sets the icon flag and adds the hint once
     * the count exceeds 30*60*60 = 108000.
     */
    int TIME_MAX = 30 * 60 * 60;
    public PurifierPresenter(IPurifierView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before registering for database changes, because onDBData posts
        // to it.
        initHandler();
        imp = ControlApplication.from(getContext()).getDataController().mRobotImp;
        imp.setOnDbDataChanger(this);
        initView();
    }

    private void initView() {
        // Local mode shows fixed sample readings and parses nothing; both branches still set the
        // switch icon and fan speed below.
        if (ControlApplication.from(getContext()).isLocal) {
            mView.setTemperature("35℃");
            mView.setHumidity("45%");
            mView.setPM("92");
            robotBean = imp.getDefaultInDB();
            mPurifierBean = new PurifierBean(robotBean);
        } else {

            // imp is set in onCreate; reloading it here keeps initView usable if it is still null.
            if (imp == null) {
                imp = ControlApplication.from(getContext()).getDataController().mRobotImp;
            }
            robotBean = imp.getDefaultInDB();
            mPurifierBean = new PurifierBean(robotBean);
            // Each reading is parsed as a float and truncated to int. Only a value above zero
            // shows the raw string, so "0", "-3" or unparsable text all show def; for example
            // "23.7" parses to 23 and shows "23.7".
            String def = "未知";
            int temp = -1;
            try {
                temp = (int) Float.parseFloat(mPurifierBean.temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mView.setTemperature(temp > 0 ? mPurifierBean.temp : def);
            int hint = -1;
            try {
                hint = (int) Float.parseFloat(mPurifierBean.humidity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mView.setHumidity(hint > 0 ? mPurifierBean.humidity : def);
            int pm = -1;
            try {
                pm = (int) Float.parseFloat(mPurifierBean.pm);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mView.setPM(pm > 0 ? mPurifierBean.pm : def);
            int smell = -1;
            try {
                smell = (int) Float.parseFloat(mPurifierBean.smell);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mView.setSmell(smell > 0 ? mPurifierBean.smell : def);
            int strainer = -1;
            try {
                L.e("--->>>", "滤网使用时间=" + strainer);
                strainer = (int) Float.parseFloat(mPurifierBean.strainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The strainer count goes through getPurifierWoke, which may also set the strainer
            // icon; an unparsable value stays -1 and shows "--".
            mView.setStrainer(getPurifierWoke(strainer));
        }
        L.e("--->>>", "PurifierPresenter   isopen =" + mPurifierBean.isOpen() + "   robotBean.status=" + robotBean.purifier);
        mView.setSwitchIcon(mPurifierBean.isOpen());
        mView.setFanSpeed(mPurifierBean.wind);
    }

    /**
     * Back saves the duration and exits, next opens the settings screen, and the off and on
     * buttons request a switch.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_view:
                exitmethod();
                break;
            case R.id.tv_next_view:

                startActivity(PurifierSettingView.class);
                break;
            case R.id.ivOffButton:
                openOrClose(false);
                break;
            case R.id.ivOnButton:
                Log.d(TAG,"发送开启净化器的指令"+System.currentTimeMillis());
                openOrClose(true);
                break;
        }
    }


    /**
     * Splits the count as minutes, with 60 per hour, 24 hours per day and 365 days per year, and
     * leaves out zero units. For example, 1500 gives 25 hours, which becomes 1 day and 1 hour, so
     * the result is "1天1小时 ". A count of zero or less returns "--" without touching the icon.
     */
    private String getPurifierWoke(int time) {
        String purifierWoke = "";
        if (time <= 0) {
            purifierWoke = "--";

            return purifierWoke;
        } else {
            int hour = time / 60;
            int min = time % 60;
            int day = 0;
            if (hour > 24) {
                day = hour / 24;
                hour = hour % 24;
            }
            int near = 0;
            if (day > 365) {
                near = day / 365;
                day = day % 365;
            }
            // The icon flag and the suffix use the same comparison, so the replacement hint
            // appears exactly when the icon flag is true.
            mView.setStrainerIcon(time > TIME_MAX);
            return (near > 0 ? near + "年" : "") + (day > 0 ? day + "天" : "") + (hour > 0 ? hour + "小时" : "") + (min > 0 ? min + "分钟 " : "") + (time > TIME_MAX ? "\n 建议更换滤网" : " ");
        }
    }

    private void openOrClose(final boolean open) {
        // Both connectivity checks run before the state switch, so an offline phone or robot gets
        // a toast and the purifier state is not consulted.
        if (!NetUtil.checkNet(getContext())) {
            showToast(getContext().getResources().getString(R.string.no_internet));
            return;
        }
        if (!RobotStateUtil.checkState(getContext())) {
            showToast(getContext().getResources().getString(R.string.robotOffLine));
            return;
        }
        // current state of the purifier
        boolean isOpenNow = false;
        // State 0 sets isOpenNow true; 1 and 101 set it false. 100 and unknown states stop here with
        // a toast, so no command is sent.
        switch (mPurifierBean.state) {
            case 0:
                isOpenNow = true;
                break;
            case 1:
            case 101:
                isOpenNow = false;
                break;
            case 100:
                showToast("净化器滤网不存在");
                return;
            default:
                showToast("尚未获取到净化器状态，请稍后再进行尝试哦");
                return;
        }
        // With isOpenNow true only an off request passes, and it sends "close". With isOpenNow false
        // only an on request passes, and it sends "open".
        if (isOpenNow && open) {
            return;
        }
        if (!isOpenNow && !open) {
            return;
        }

        // Copied because isOpenNow is reassigned in the switch, so it is not effectively final. The
        // anonymous callback needs it.
        final boolean wasOpen = isOpenNow;
        String url = UrlConstants.Mobile.getHost() + "/api/v2/interface/control/senderRemoteOrder";
        operaPurifier(url, isOpenNow ? "close" : "open", new ControlPresenter.OnNetResultCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.d(TAG, "成功开启净化器---" + System.currentTimeMillis());
                // wasOpen false means "open" was sent.
                showToast(!wasOpen ? getContext().getString(R.string.purifier_open_send_success) : getContext().getString(R.string.purifier_close_send_success));
            }

            @Override
            public void onFail(int ret, String Message) {
                Log.d(TAG,"开启净化器失败---"+System.currentTimeMillis());
                // A non-empty text from getFailValue takes precedence; the default open or close
                // failure message is used only when it is empty.
                String value = getFailValue(ret, Message);
                if (!TextUtils.isEmpty(value)) {
                    showToast(value);
                } else {
                    showToast(!wasOpen ? getContext().getString(R.string.purifier_open_send_faile) : getContext().getString(R.string.purifier_close_send_faile));
                }
            }

            @Override
            public void sending(int current, int total) {

            }

        });
    }

    /**
     * Copies the bean back into robotBean and saves the record. With isNeedLocal, the raw purifier
     * field and the settings are copied; otherwise only the value of getPurifier() is copied.
     */
    private void updatInfo() {
        if (ControlApplication.isNeedLocal) {
            robotBean.purifier = mPurifierBean.purifier;
            robotBean.purifierSetting = mPurifierBean.getPurifierSetting();
        } else {
            robotBean.purifier = mPurifierBean.getPurifier();
        }
        ControlApplication.from(getContext()).getDataController().mRobotImp.updateRobotInDB(robotBean);
    }

    /**
     * Takes a dial angle and maps 90 to 2, 0 to 1 and 270 to 0; any other value passes through
     * unchanged, and -1 returns without sending a command.
     */
    public void setWindShield(int mSelectedItem) {
        if (!NetUtil.checkNet(getContext())) {
            showToast(getContext().getResources().getString(R.string.no_internet));
            return;
        }

        if (!RobotStateUtil.checkState(getContext())) {
            showToast(getContext().getResources().getString(R.string.robotOffLine));
        } else {
            int codevalue = mSelectedItem;
            switch (mSelectedItem) {
                case 90:
                    codevalue = 2;
                    break;
                case 0:
                    codevalue = 1;
                    break;
                case 270:
                    codevalue = 0;
                    break;
            }
            if (codevalue == -1) {
                return;
            }
            final int temCodevalue = codevalue;
            // The view shows the new speed before the request. onFail restores the stored wind,
            // and only onSuccess changes the bean and saves it.
            mView.setFanSpeed(codevalue);
            String url = UrlConstants.Mobile.getHost() + "/api/v2/interface/control/senderRemoteOrder";
            operaPurifier(url, "fanSpeed_" + codevalue, new ControlPresenter.OnNetResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    L.e("====>>", "净化器设置风速设置成功");
                    mPurifierBean.wind = temCodevalue;
                    updatInfo();
                }

                @Override
                public void onFail(int ret, String Message) {
                    mView.setFanSpeed(mPurifierBean.wind);
                    String value = getFailValue(ret, Message);
                    if (!TextUtils.isEmpty(value)) {
                        showToast(value);
                    } else {
                        showToast("风挡设置失败");
                    }
                }

                @Override
                public void sending(int current, int total) {

                }
            });

        }
    }


    /**
     * exit runs before the view's duration is saved under "start_duration".
     */
    private void exitmethod() {
        exit();
        PreferencesUtils.putString(getContext(), "start_duration", mView.getDuration());
    }

    @Override
    public boolean onBackPressed() {
        exitmethod();
        // Returning true consumes the back press, so exitmethod alone handles it.
        return true;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 0 comes from onDBData; any other message only reaches super.
        switch (msg.what) {
            case 0:
                initView();
                break;
        }
    }

    @Override
    public void onDBData() {
        // Posting rather than calling initView directly runs the view refresh on the handler's
        // thread instead of the caller's.
        getHandler().sendMessage(getHandler().obtainMessage(0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops imp from calling onDBData on this presenter after it is destroyed.
        imp.removeDbDataChanger(this);
    }
}
