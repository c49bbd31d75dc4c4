/*
 * Turns push message strings into app actions. A process-wide singleton owns a Handler that holds
 * it weakly and passes each MESSAGE string to operaMessage on that Handler's thread. getmHandler
 * must be called with the application before any message is handled, because it stores the
 * application, robot model and notification store that the parsing reads. operaMessage splits the
 * text on '|' and acts on the operation code in the third field: it may update the robot database,
 * log in again, send broadcasts, open alert or call screens, or post a system notification through
 * showNotification. Unless a branch returned earlier, it then saves the message when message
 * alerts are enabled.
 */
package com.belvelio.control.jpush;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.appsetting.MessageManager;
import com.belvelio.control.authorization.UserPresenter;
import com.belvelio.control.jpush.alert.JpushAlertView;
import com.belvelio.control.jpush.emergency.EmergencyCallView;
import com.belvelio.control.notification.NotificationView;
import com.belvelio.control.notification.data.NotificationBean;
import com.belvelio.control.notification.data.NotificationIMP;
import com.belvelio.control.password.PasswordManager;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.RunningUtils;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.utils.NetUtil;
import com.ren001.control.R;

import java.lang.ref.WeakReference;

public class HandlerOperation {

    /**
     * Message.what value that handleMessage routes to operaMessage. Any other value is ignored.
     */
    public static final int MESSAGE = 0;
    private static HandlerOperation mHandler;
    /**
     * Created together with the singleton, so it binds to the Looper of the thread that first
     * calls getInstance, and operaMessage runs on that thread.
     */
    JpushWeakRefHandler mWeakRefHandler = new JpushWeakRefHandler(this);
    ControlApplication appApla;
    private RobotModelImp mModel;
    private NotificationIMP mNotifiIMP;
    String Tag = "jpush";
    private String NOTIFY_VIDEO_CONTROL_FRAGMENT = "notify_video_control_page";

    public static HandlerOperation getInstance() {
        if (mHandler == null) {
            mHandler = new HandlerOperation();
        }
        return mHandler;
    }

    /**
     * Must run before the first message arrives. It rebinds the application, refreshes the robot
     * model and notification store from it, and returns the same Handler on every call.
     */
    public JpushWeakRefHandler getmHandler(ControlApplication appApla) {
        this.appApla = appApla;
        mModel = ControlApplication.from(appApla).getDataController().mRobotImp;
        mNotifiIMP = ControlApplication.from(appApla).getNotificationIMP();
        return mWeakRefHandler;
    }

    /**
     * Expects at least five '|'-separated fields: robot number, nickname, operation code, content
     * and sender. Shorter or empty messages are ignored. The number fills both number and
     * serialNum, and time is the local time of receipt, not a value carried in the message.
     */
    private void operaMessage(String message) {

        if (!TextUtils.isEmpty(message)) {
            String[] arrValue = message.split("\\|");
            if (arrValue.length >= 5) {

                NotificationBean notificationBean = new NotificationBean();
                notificationBean.number = arrValue[0];

                notificationBean.serialNum = arrValue[0];
                notificationBean.name = arrValue[1];//昵称为空时，用小胖替代
                if (TextUtils.isEmpty(notificationBean.name)) {
                    notificationBean.name = "小胖";
                }
                notificationBean.content = arrValue[3];
                notificationBean.time = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DEFAULT_DATE_FORMAT);
                notificationBean.isread = false;
                notificationBean.sender = arrValue[4];

                // The cases fall through. 1001 updates the robot record, skips the delete guarded
                // below, and continues like 1002 and 1003 into the 1012 re-login and then into the
                // user-type group. So 1001, 1002, 1003 and 1012 all call userLogin, and every code
                // from 1001 to 1010 except 1011 is typed as a user notification.
                switch (arrValue[2]) {
                    case "1001":
                        ControlApplication.from(appApla).getDataController().mRobotImp.upDateRobotInfo(arrValue[0]);
                    case "1002":
                    case "1003":
                        // Stops a 1001 that fell through from deleting the robot it has just
                        // updated.
                        if (!arrValue[2].equals("1001"))
                            ControlApplication.from(appApla).getDataController().mRobotImp.deleteRobotInDBByNumber(arrValue[0]);

                    case "1012":
                        String mPass = PasswordManager.getInstance(appApla).getPassword();
                        userLogin(mPass);
                    case "1006":
                    case "1007":
                    case "1008":                //呼叫
                    case "1009":
                    case "1010":
                    case "1004":
                    case "1005":
                        notificationBean.type = NotificationBean.NOTIFI_TYPE_USER;
                        break;

                    // 1011 is routed by content prefix. getArea, NIGHT and WARN end handling here
                    // without saving, and CONTROL saves only inside its own branch before
                    // returning. Empty content or an unmatched prefix falls into default and
                    // continues below. A CONTENT_WARN prefix matches none of these checks, since
                    // it is neither WARN nor CONTROL.
                    case "1011":  //用于广播

                        if (!TextUtils.isEmpty(notificationBean.content)) {
                            if (notificationBean.content.startsWith("getArea")) {
                                Intent mIntentFilter = new Intent("com.belvelio.control.household.getArea");
                                mIntentFilter.putExtra("getArea", notificationBean.content);
                                appApla.sendBroadcast(mIntentFilter);
                                return;
                            } else if (notificationBean.content.startsWith("NIGHT")) {

                                // Only the NIGHT# marker is removed; text that starts with NIGHT
                                // but lacks the # is shown unchanged.
                                String value = notificationBean.content.replace("NIGHT#", "");
                                showEnterNight(value);

                                return;
                            } else if (notificationBean.content.startsWith("WARN")) {

                                Intent mIntentFilter = new Intent("com.belvelio.control.household.addOther.householdView.action.CONTROL");
                                mIntentFilter.putExtra("VALUE", notificationBean.content);
                                appApla.sendBroadcast(mIntentFilter);
                                return;

                            }else if(notificationBean.content.startsWith("CONTROL")) {
                                // Three parts (CONTROL#time#text) clear all four control
                                // preferences; four parts grant the pending control. Either acts
                                // only when time equals the stored CONTROL_TIME, so an outdated
                                // push changes nothing. A time that fails to parse is compared as
                                // 0, and any other part count leads only to the broadcast below.
                                String[] arrString = notificationBean.content.split("#");
                                if(arrString.length == 3){
                                    long timeIn = 0;
                                    try
                                    {
                                        timeIn = Long.parseLong(arrString[1]);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    long timeOut = PreferencesUtils.getLong(appApla , "CONTROL_TIME");
                                    if(timeIn == timeOut){
                                        //将临时控制权取消
                                        PreferencesUtils.putString(appApla , "CAN_CONTROL_UID" , "");
                                        PreferencesUtils.putLong(appApla , "CANE_CONTROL_TIME" , 0);
                                        PreferencesUtils.putString(appApla , "CONTROL_UID" , "");
                                        PreferencesUtils.putLong(appApla , "CONTROL_TIME" , 0);
                                        notificationBean.content = arrString[2];
                                        boolean iswarn = MessageManager.getInstance(appApla.getApplicationContext()).isSetMessage("MESSAGE");
                                        if (iswarn) { //判断是否开启消息推送通知
                                            mNotifiIMP.save(notificationBean);
                                        }
                                        Intent mIntent = new Intent();
                                        mIntent.putExtra("message", arrString[2]);
                                        mIntent.setClass(appApla, JpushAlertView.class);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        appApla.startActivity(mIntent);

                                    }
                                }else if(arrString.length == 4){
                                    long timeIn = 0;
                                    try
                                    {
                                        timeIn = Long.parseLong(arrString[1]);
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                    long timeOut = PreferencesUtils.getLong(appApla , "CONTROL_TIME");
                                    // The grant copies CONTROL_UID into CAN_CONTROL_UID, stamps it
                                    // with the current time and clears the pending pair. With no
                                    // pending uid nothing is granted, but the text is still saved
                                    // and may still be shown.
                                    if(timeIn == timeOut){
                                        String uid = PreferencesUtils.getString(appApla , "CONTROL_UID");
                                        if(!TextUtils.isEmpty(uid)){
                                            //将临时控制权给用户
                                            PreferencesUtils.putString(appApla , "CAN_CONTROL_UID" , uid);
                                            PreferencesUtils.putLong(appApla , "CANE_CONTROL_TIME" , System.currentTimeMillis());
                                            PreferencesUtils.putString(appApla , "CONTROL_UID" , "");
                                            PreferencesUtils.putLong(appApla , "CONTROL_TIME" , 0L);

                                        }
                                        notificationBean.content = arrString[2];
                                        boolean iswarn = MessageManager.getInstance(appApla.getApplicationContext()).isSetMessage("MESSAGE");
                                        if (iswarn) { //判断是否开启消息推送通知
                                            mNotifiIMP.save(notificationBean);
                                        }
                                        // The alert screen opens only while the household screen
                                        // is not in front.
                                        if(!appApla.isHouseHoldFront){
                                            Log.d(Tag, "HandlerOperation notify message----->" + arrString[2]);
                                            Intent mIntent = new Intent();
                                            mIntent.putExtra("message", arrString[2]);
                                            mIntent.setClass(appApla, JpushAlertView.class);
                                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            appApla.startActivity(mIntent);
                                        }
                                    }
                                }

                                // Sent for every CONTROL message, whatever its part count or
                                // whether the time matched.
                                Intent mIntentFilter = new Intent("com.update.application");
                                appApla.sendBroadcast(mIntentFilter);

                                return;
                            }
                        }

                    default:
                        break;
                }

                L.e(Tag, "===>>" + notificationBean.content);
                // 1012 replaces the raw content with a rename notice built from the robot number
                // and the new nickname in the fourth field.
                if (arrValue[2].equals("1012")) {

                    notificationBean.content = "机器人(" + notificationBean.number + ")修改昵称为：" + arrValue[3] + "。";
                }

                L.e(Tag, "===>>" + notificationBean.content);
                // While an app activity is running, the message is shown in the app; otherwise it
                // may become a system notification.
                if (RunningUtils.appActivityIsRunning(appApla)) {
                    switch (arrValue[2]) {
                        case "1008":
                            // 1008 and 1010 are dropped, and not even saved, until the
                            // CONTROL_NAVIGATION preference exists and a bound robot is stored.
                            if (!PreferencesUtils.hasString(appApla, "CONTROL_NAVIGATION")) {
                                return;
                            }
                            if (mModel.getRobotBindListInDB().size() <= 0) {
                                return;
                            }
                            boolean isLock = false;   //判断是否有锁屏
                            boolean isScreenOn = false;    //判断是否是黑屏
                            PowerManager pm = (PowerManager) appApla.getSystemService(Context.POWER_SERVICE);
                            isScreenOn = pm.isScreenOn();//true为打开，false为关闭

                            KeyguardManager mKeyguardManager = (KeyguardManager) appApla.getSystemService(Context.KEYGUARD_SERVICE);
                            isLock = mKeyguardManager.inKeyguardRestrictedInputMode();//true为锁屏，false是没有锁屏
                            // With the screen off or the keyguard up, a system notification takes
                            // the place of the call screen. Otherwise EmergencyCallView opens
                            // directly, unless a video call is in progress, in which case nothing
                            // is shown.
                            if (!isScreenOn || isLock) {

                                showNotification(appApla, arrValue[0], arrValue[3], arrValue[2]);
                            } else {
                                if (!VideoService.isCommuncation()) { //视频通话中不弹出紧急呼叫界面
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("message", arrValue[3]);
                                    mIntent.putExtra("targetnum", arrValue[0]);
                                    mIntent.setClass(appApla, EmergencyCallView.class);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                    appApla.startActivity(mIntent);
                                }
                            }
                            break;
                        case "1010":


                            L.e("EmergencyCallView", "jieguan-->" + mModel.getRobotBindListInDB().size());
                            if (!PreferencesUtils.hasString(appApla, "CONTROL_NAVIGATION")) {
                                return;
                            }
                            if (mModel.getRobotBindListInDB().size() <= 0) {
                                return;
                            }
                            L.e("EmergencyCallView", "jieguan");


                            int size = mModel.getRobotBindListInDB().size();
                            for (int i = 0; i < size; i++) {

                                L.e("EmergencyCallView", "number--->" + mModel.getRobotBindListInDB().get(i));
                            }
                            // 1010 broadcasts the emergency action with the message and robot
                            // number. Then, if the message is not empty, it also opens the alert
                            // screen.
                            Intent mIntent = new Intent();
                            mIntent.setAction("com.ren001.control.jpush.emergency");
                            mIntent.putExtra("message", arrValue[3]);
                            mIntent.putExtra("targetnum", arrValue[0]);
                            appApla.sendBroadcast(mIntent);
                            if (!TextUtils.isEmpty(arrValue[3])) {
                                try {
                                    mIntent = new Intent();
                                    mIntent.putExtra("message", arrValue[3]);
                                    mIntent.setClass(appApla, JpushAlertView.class);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    appApla.startActivity(mIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case "1011":
                            // Only CONTENT_WARN#text is accepted and reduced to its text; any
                            // other part count drops the message unsaved. An accepted or
                            // non-matching 1011 then falls into default.
                            if (notificationBean.content.startsWith("CONTENT_WARN")) {
                                String[] arrString = notificationBean.content.split("#");
                                if (arrString.length == 2) {
                                    notificationBean.content = arrString[1];
                                } else {
                                    return;
                                }
                            }
                        default:
                            break;
                    }

                    //1008、1010 已在上面处理
                    if (!arrValue[2].equals("1008") && !arrValue[2].equals("1010")
                            && !TextUtils.isEmpty(notificationBean.content)) {
                        try {
                            Intent mIntent = new Intent();
                            mIntent.putExtra("message", notificationBean.content);
                            mIntent.setClass(appApla, JpushAlertView.class);
                            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            //判断充电提醒信息
                            if (notificationBean.content.startsWith("正在充电中")) {
                                Log.d(Tag, "发送了广播给ControlFragment");
                                // Both listed prefixes send the same broadcast, with extra 4,
                                // before the alert screen starts.
                                Intent videoIntent = new Intent();
                                videoIntent.setAction(NOTIFY_VIDEO_CONTROL_FRAGMENT);
                                videoIntent.putExtra(NOTIFY_VIDEO_CONTROL_FRAGMENT, 4);
                                appApla.sendBroadcast(videoIntent);
                            } else if (notificationBean.content.startsWith("放开小胖的头")) {

                                Log.d(Tag, "发送了广播给ControlFragment");
                                Intent videoIntent = new Intent();
                                videoIntent.setAction(NOTIFY_VIDEO_CONTROL_FRAGMENT);
                                videoIntent.putExtra(NOTIFY_VIDEO_CONTROL_FRAGMENT, 4);
                                appApla.sendBroadcast(videoIntent);
                            }
                            appApla.startActivity(mIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {

                    L.e(Tag, "is not isRunning ");
                    boolean iswarn = MessageManager.getInstance(appApla).isSetMessage("MESSAGE");
                    // In the background, 1011 never becomes a system notification. Because content
                    // reaches this point unstripped, a CONTENT_WARN# prefix is kept in the saved
                    // text.
                    if (iswarn && !arrValue[2].equals("1011")) { //判断是否开启消息推送通知

                        showNotification(appApla, arrValue[0], notificationBean.content, arrValue[2]);

                    }
                }
                // Reached by every message that did not return earlier, including 1008 and 1010
                // from the running-app path, so each is saved once when message alerts are
                // enabled.
                boolean iswarn = MessageManager.getInstance(appApla.getApplicationContext()).isSetMessage("MESSAGE");
                if (iswarn) { //判断是否开启消息推送通知
                    mNotifiIMP.save(notificationBean);
                }
            }
        }
    }

    /**
     * 显示要开启夜间视频的文本信息dialog
     * */
    private void showEnterNight(String result) {

        // Shows nothing for empty text. The dialog is built on the application context, and its
        // cancel button dismisses it.
        if (!TextUtils.isEmpty(result)) {
            final CustomHintDialog dialog = new CustomHintDialog(appApla, -1);
            dialog.setTitle(result);
            dialog.setCancleButton(appApla.getString(R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                    dialog.dismiss();
                }
            });

            dialog.setSubmitButton(appApla.getString(R.string.enter_video), new CustomHintDialog.IButtonOnClickLister() {
                @Override
                public void onClickLister() {
                }
            });
            dialog.show();
        }
    }


    /**
     * Runs only when NetUtil reports a network. It builds a minimal UiView whose context is the
     * application, so UserPresenter can work without a screen, logs the result, and swallows any
     * exception thrown while starting the request.
     */
    public void userLogin(String mPass) {

        if (NetUtil.checkNet(appApla)) {
            try {
                UiView ad = new UiView() {
                    @Override
                    public Context getContext() {
                        return appApla;
                    }
                };
                UserPresenter mp = new UserPresenter(ad);
                mp.userLogin(mp.getSidKey(), new ControlPresenter.OnNetResultCallback() {
                    @Override
                    public void onSuccess(Object response) {

                        L.e("=====>>", "jpush 登录成功：：：：" + response);
                    }

                    @Override
                    public void onFail(int errCode, String msg) {
                        L.e("=====>>", "jpush 登录失败");
                    }

                    @Override
                    public void sending(int total, int current) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Code 1008 opens EmergencyCallView with the message and robot number; any other code opens
     * NotificationView. The PendingIntent request code and the notification id are both 0, so each
     * new notification replaces the previous one, and FLAG_UPDATE_CURRENT refreshes the shared
     * intent's extras.
     */
    private void showNotification(Context appApla, String robotNum, String robotMessage, String oper) {
        NotificationManager mNM = (NotificationManager) appApla.getSystemService(appApla.NOTIFICATION_SERVICE);

        Notification mNotification = new Notification();
        Notification.Builder mBuilder = new Notification.Builder(appApla);

        Intent mIntent;
        if (oper.equals("1008")) {
            mIntent = new Intent(appApla, EmergencyCallView.class);
            mIntent.putExtra("message", robotMessage);
            mIntent.putExtra("targetnum", robotNum);
        } else {
            mIntent = new Intent(appApla, NotificationView.class);
        }

        PendingIntent pi = PendingIntent.getActivity(appApla, 0, mIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentTitle(robotMessage);
        mBuilder.setSmallIcon(R.mipmap.icon)
                .setWhen(System.currentTimeMillis())
                .setTicker(robotMessage)
                .setContentIntent(pi);
        mNotification = mBuilder.build();

        mNotification.tickerText = robotMessage;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;//在通知栏上点击此通知后自动清除此通知
        mNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        if (oper.equals("1008")) {
            mNotification.flags |= Notification.FLAG_INSISTENT;//FLAG_INSISTENT 自动循环,一直到响应关闭此通知
        }
        mNotification.defaults = Notification.DEFAULT_SOUND;//设置默认声音

        Time t = new Time("GMT+8");//GMT+8 为北京时间
        t.setToNow();
        int hour = t.hour;//小时
        // Vibration is added only from 9:00 to 21:59 in that zone. For example, hour 8 or 22 gives
        // sound only, while hour 21 gives sound and vibration.
        if (hour < 22 && hour > 8) {
            mNotification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        }

        mNotification.ledARGB = 0xff0000ff;

        // 闪光时间，毫秒
        mNotification.ledOnMS = 5000;

        mNM.notify(0, mNotification);
    }

    /**
     * Holds the singleton weakly and ignores a message once the singleton is gone or when what is
     * not MESSAGE. msg.obj must be a String or null, otherwise the cast throws; a null string is
     * dropped by operaMessage's empty check.
     */
    public static class JpushWeakRefHandler extends Handler {
        private WeakReference<HandlerOperation> ref = null;

        public JpushWeakRefHandler(HandlerOperation activity) {
            ref = new WeakReference<>(activity);
        }

        public WeakReference<HandlerOperation> getRef() {
            return ref;
        }

        @Override
        public void handleMessage(Message msg) {
            if (getRef().get() != null) {
                switch (msg.what) {
                    case MESSAGE:

                        getRef().get().operaMessage((String) msg.obj);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
