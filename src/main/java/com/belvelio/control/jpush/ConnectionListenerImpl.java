/*
 * Receives MQTT connection events and pushed messages, and turns each message into app-side
 * effects. onMessage parses the payload as JSON, drops it unless its pushTime is newer than the
 * previous message's, and builds a NotificationBean. A first switch on "code" updates robot
 * records, preferences and login state, or sends broadcasts. A second step either shows an in-app
 * alert (when an app activity is running) or posts a system notification, then usually saves the
 * bean. Every message also restarts a 30-second token check. The listener fields must be set
 * before events arrive, or those callbacks are skipped.
 */
package com.belvelio.control.jpush;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.appsetting.MessageManager;
import com.belvelio.control.authorization.UserPresenter;
import com.belvelio.control.bind.RobotPresenter;
import com.belvelio.control.bind.bindengine.TokenEngine;
import com.belvelio.control.household.DataManager.RemoteManager.RemoteDao;
import com.belvelio.control.jpush.alert.JpushAlertView;
import com.belvelio.control.jpush.emergency.EmergencyCallView;
import com.belvelio.control.network.RobotTextMessage;
import com.belvelio.control.notification.data.NotificationBean;
import com.belvelio.control.notification.data.NotificationIMP;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.BindMesssageListenterUtil;
import com.belvelio.control.utils.GalnefenLog;
import com.belvelio.control.utils.DelayTaskUtils;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.RunningUtils;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.control.video.VideoDataManager;
import com.belvelio.library.mqtt.ConnectionListener;
import com.belvelio.library.mvp.view.UiView;
import com.belvelio.library.net.utils.NetUtil;
import com.ren001.control.R;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * lastPushTime and the pending token check are instance state, so de-duplication and timer resets
 * only cover messages delivered to this same instance.
 */
public class ConnectionListenerImpl implements ConnectionListener {
    /**
     * Log tag for content dumps and the video-control broadcast logs; TAG below is used for
     * connection and SOS logs.
     */
    String Tag = "MQTT";
    /**
     * Context used for every broadcast, preference read and write, and activity start. Activities
     * are started with FLAG_ACTIVITY_NEW_TASK, so this need not be an Activity.
     */
    Context appApla;
    private ControlApplication application;
    private RobotModelImp mModel;
    /**
     * Handle to the pending delayed token check. It is replaced on every message so that only one
     * check is ever scheduled.
     */
    private Disposable mTaskDisposable;

    private static final String TAG = "ConnectionListenerImpl";

    private NotificationIMP mNotifiIMP;

    /**
     * Holds the pushTime of the last message seen, not the largest. With 100 then 90, the 90 is
     * dropped but still stored, so a following 95 is accepted. It starts at 0, so a message with
     * no pushTime (read as 0) is dropped while this is 0 or more.
     */
    private long lastPushTime;
    /**
     * The same string serves as both the broadcast action and the extra key.
     */
    private String NOTIFY_VIDEO_CONTROL_FRAGMENT = "notify_video_control_page";
    /**
     * Sent as the extra value for one content prefix; the other prefix sends the literal 4, so
     * both currently deliver the same value.
     */
    private int CLOSE_VIDEO_CONTROL_PURIFIER = 4;


    /**
     * Resolves the application, robot model and notification store once. mModel is fetched again
     * later in the 1200 case and in the SOS background task.
     */
    public ConnectionListenerImpl(Context context) {
        appApla = context;
        application = ControlApplication.from(appApla);
        mModel = ControlApplication.from(appApla).getDataController().mRobotImp;
        mNotifiIMP = ControlApplication.from(appApla).getNotificationIMP();
    }

    //mqtt 发消息成功
    @Override
    public void onSendSuccess() {
        Log.i(TAG, "onGetParamSuccess");
    }

    //mqtt 发消息失败
    @Override
    public void onSendFailed() {

    }

    @Override
    public void onGetParamSuccess() {
        Log.i(TAG, "onGetParamSuccess");

    }

    @Override
    public void onGetParamFailed() {
        Log.i(TAG, "onGetParamFailed");

    }

    @Override
    public void onConnectSuccess() {
        // The application-wide mqttConnectStatus flag changes only when a status listener is
        // registered; with none, the flag keeps its previous value.
        Log.i(TAG, "onConnectSuccess");
        if (mmOnMqttConnectStatusListener != null) {
            mmOnMqttConnectStatusListener.isMqttConnect(true);
            ControlApplication.from(appApla).mqttConnectStatus = true;
        }
    }

    @Override
    public void onConnectFailed() {
        // Mirrors onConnectSuccess: the flag is set to false only if a listener is present.
        Log.i(TAG, "onConnectFailed");
        if (mmOnMqttConnectStatusListener != null) {
            mmOnMqttConnectStatusListener.isMqttConnect(false);
            ControlApplication.from(appApla).mqttConnectStatus = false;
        }
    }

    /**
     * mqtt 消息通知
     */
    @Override
    public void onMessage(String topic, byte[] data) {
        // Any exception in the body, such as bytes that are not a JSON object or a null model, is
        // printed and ends handling. Nothing after the failing step runs, including the save.
        try {
            // Runs before parsing, so even a malformed or duplicate message postpones the logout
            // check by another 30 s.
            checkTokenIsRight();
            // new String(byte[]) decodes with the platform default charset.
            JSONObject jsonObject = new JSONObject(new String(data));

            if (TextUtils.isEmpty(jsonObject.toString()))
                return;

            if (TextUtils.isEmpty(jsonObject.toString())) {
                return;
            }
            // A missing pushTime reads as 0. A message is processed only when its pushTime is
            // strictly greater than lastPushTime; equal values count as duplicates.
            long pushTime = jsonObject.optLong("pushTime");
            if (pushTime <= lastPushTime) {
                lastPushTime = pushTime;
                return;
            }
            lastPushTime = pushTime;

            // number and serialNum both take robotId. time is the local receive time, not
            // pushTime. sender is fixed to "1".
            final NotificationBean notificationBean = new NotificationBean();
            notificationBean.number = jsonObject.optString("robotId");
            notificationBean.serialNum = jsonObject.optString("robotId");
            notificationBean.name = jsonObject.optString("name");

            // has() is true even for an empty "content", in which case msg is not consulted and
            // content stays empty.
            if (jsonObject.has("content")) {
                notificationBean.content = jsonObject.optString("content");
            } else {
                notificationBean.content = jsonObject.optString("msg");
            }

            notificationBean.time = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DEFAULT_DATE_FORMAT);
            notificationBean.isread = false;
            notificationBean.sender = "1";

            // A missing code yields "", which matches no case and goes to default.
            String messCode = jsonObject.optString("code");
            switch (messCode) {

                // Marks the token result false and shows the logout dialog. The display step later
                // may still show its content, but 7000 is never saved.
                case "7000":
                    TokenEngine.getInstance().loadTokenResult(false);
                    TokenEngine.getInstance().showLogOutDialog();
                    android.util.Log.d(TAG, "onMessage:7000 " + jsonObject.optString("code"));

                    break;

                // Robot status update. When robotId is present, this case always returns: no
                // alert, notification or save happens. Without a robotId it breaks and continues
                // as a regular notification.
                case "1200":
                    if (jsonObject.has("robotId")) {
                        String currentRobotId = jsonObject.optString("robotId");
                        if (TextUtils.isEmpty(currentRobotId))
                            return;

                        if (mModel == null) {
                            mModel = ControlApplication.from(appApla).getDataController().mRobotImp;
                        }
                        // Messages for robots that are not in the local database are dropped.
                        RobotBean bean = mModel.getRobotInDB(currentRobotId);
                        if (null == bean)
                            return;
                        // The bean is written back for any msgType, so an unknown type stores the
                        // record unchanged. Missing fields become "", except map, which defaults
                        // to "-1".
                        if (jsonObject.has("msgContent") && jsonObject.has("msgType")) {

                            JSONObject magContent = jsonObject.optJSONObject("msgContent");
                            String msgType = jsonObject.optString("msgType");

                            switch (msgType) {
                                case "1":
                                    // msgType：1-运行状态、2-空气质量、3-净化器状态
                                    if (magContent != null) {
                                        bean.control = magContent.optString("ctrl_Status", "");
                                        bean.actionState = magContent.optString("motion_Status", "");
                                        bean.electricity = magContent.optString("power", "");
                                        bean.map = magContent.optString("is_Exist_Map", "-1");
                                        bean.storage = magContent.optString("memory_Size", "");
                                    }
                                    break;
                                case "2":
                                    if (magContent != null) {
                                        bean.airQuality = magContent.optString("air_Quality", "");
                                        bean.smell = magContent.optString("smell", "");
                                        bean.pm = magContent.optString("pm", "");
                                        bean.temper = magContent.optString("temperature", "");
                                        bean.humidity = magContent.optString("humIdity", "");
                                    }
                                    break;
                                case "3":
                                    if (magContent != null) {
                                        bean.purifier = magContent.optString("status", "");
                                        bean.strainer = magContent.optString("filterUseTime", "");
                                    }
                                    break;
                            }

                            // 本地保存
                            mModel.updateRobotInDB(bean);
                        }
                        return;
                    }
                    break;


                // optInt gives 0 when logId is absent. After compressing, the message continues to
                // the display and save steps like any other code.
                case "6002":
                    int logId = jsonObject.optInt("logId");
                    GalnefenLog btlog = new GalnefenLog();
                    btlog.compressedAsZip(appApla, logId);

                    break;


                // The content prefixes are tested in order: getArea, NIGHT, WARN, CONTROL. Each
                // matching branch returns, so none of them is saved through the common path. Other
                // content, such as CONTENT_WARN, breaks out and reaches the second switch.
                case "1009":
                case "1008":
                case "1010":
                case "1011": {
                    if (!TextUtils.isEmpty(notificationBean.content)) {
                        if (notificationBean.content.startsWith("getArea")) {

                            Intent intent = new Intent("com.belvelio.control.household.getArea");
                            intent.putExtra("getArea", notificationBean.content);
                            appApla.sendBroadcast(intent);
                            return;

                        } else if (notificationBean.content.startsWith("NIGHT")) {

                            // Only "NIGHT#" is stripped. For "NIGHT#abc" the dialog title is
                            // "abc"; a bare "NIGHT" stays "NIGHT".
                            String value = notificationBean.content.replace("NIGHT#", "");
                            showEnterNight(value);
                            return;

                        } else if (notificationBean.content.startsWith("WARN")) {

                            Intent intent = new Intent("com.belvelio.control.household.addOther.householdView.action.CONTROL");
                            intent.putExtra("VALUE", notificationBean.content);
                            appApla.sendBroadcast(intent);
                            return;

                        } else if (notificationBean.content.startsWith("CONTROL")) {

                            // Expects "CONTROL#<timestamp>#<text>" (3 parts) or a 4-part form. For
                            // "CONTROL#12345#hi", b[1] is parsed as 12345 and b[2] "hi" becomes
                            // the message. A parse failure leaves the timestamp at 0.
                            String[] b = notificationBean.content.split("#");
                            if (b.length == 3) {
                                long timestamp = 0;
                                try {
                                    timestamp = Long.parseLong(b[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                long raw_timestamp = PreferencesUtils.getLong(appApla, "CONTROL_TIME");
                                // Acts only when the timestamp equals the stored CONTROL_TIME. It
                                // then clears both the pending and the granted control keys, saves
                                // the bean, and always opens the alert.
                                if (timestamp == raw_timestamp) {
                                    PreferencesUtils.putString(appApla, "CAN_CONTROL_UID", "");
                                    PreferencesUtils.putLong(appApla, "CANE_CONTROL_TIME", 0l);
                                    PreferencesUtils.putString(appApla, "CONTROL_UID", "");
                                    PreferencesUtils.putLong(appApla, "CONTROL_TIME", 0l);
                                    notificationBean.content = b[2];
                                    mNotifiIMP.save(notificationBean);
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("message", b[2]);
                                    mIntent.setClass(appApla, JpushAlertView.class);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    appApla.startActivity(mIntent);
                                }
                            } else if (b.length == 4) {
                                long timestamp = 0;
                                try {
                                    timestamp = Long.parseLong(b[1]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                long raw_timestamp = PreferencesUtils.getLong(appApla, "CONTROL_TIME");
                                // A matching timestamp promotes CONTROL_UID to CAN_CONTROL_UID,
                                // stamps the current time, and clears the pending keys. If
                                // CONTROL_UID is empty, no keys change, but the bean is still
                                // saved below.
                                if (timestamp == raw_timestamp) {
                                    String controlUid = PreferencesUtils.getString(appApla, "CONTROL_UID");
                                    if (!TextUtils.isEmpty(controlUid)) {
                                        PreferencesUtils.putString(appApla, "CAN_CONTROL_UID", controlUid);
                                        PreferencesUtils.putLong(appApla, "CANE_CONTROL_TIME", System.currentTimeMillis());
                                        PreferencesUtils.putString(appApla, "CONTROL_UID", "");
                                        PreferencesUtils.putLong(appApla, "CONTROL_TIME", 0l);
                                        ShowToastUtil.getInstance().showToast(appApla, b[2]);

                                        //解析一下空调状态
                                        if (!TextUtils.isEmpty(b[0]) && b[0].contains("&")) {
                                            String[] ac = b[0].split("&");
                                            if (ac != null && ac.length == 3) {
                                                String acState = ac[1];
                                                String receiveBIndId = ac[2];

                                                if (controlUid.equals(receiveBIndId) && !TextUtils.isEmpty(acState)) {
                                                    RemoteDao dao = new RemoteDao(appApla);
                                                    dao.insertACValue(controlUid, acState);
                                                }
                                            }
                                        }
                                    }
                                    notificationBean.content = b[2];
                                    mNotifiIMP.save(notificationBean);

                                    // With the household screen in front, the toast above is the
                                    // only feedback; otherwise the alert activity is opened as
                                    // well.
                                    boolean isFront = ControlApplication.from(appApla).getisHouseHoldFront();
                                    if (!isFront) {
                                        Intent mIntent = new Intent();
                                        mIntent.putExtra("message", b[2]);
                                        mIntent.setClass(appApla, JpushAlertView.class);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        appApla.startActivity(mIntent);
                                    }
                                }
                            }

                            // Sent for every CONTROL message, whatever the part count or timestamp
                            // outcome.
                            Intent intent = new Intent("com.update.application");
                            appApla.sendBroadcast(intent);
                            return;
                        }
                    }
                }
                break;
                // The cases fall through. 1001 refreshes the robot and then runs the 1002/1003
                // steps. 1001, 1002, 1003, 1013, 1014 and 1012 all reach userLogin. 1006, 1007,
                // 1004, 1005 and 2000 only get the user type. Example: 1002 deletes the robot,
                // closes the bind dialog, logs twice, logs in and is typed as a user notification.
                case "1001":
                    ControlApplication.from(appApla).getDataController().mRobotImp.upDateRobotInfo(notificationBean.number);
                case "1002":
                case "1003":
                    // Needed because 1001 enters this block by fall-through and must keep its
                    // robot row.
                    if (!"1001".equals(jsonObject.optString("code"))) {
                        ControlApplication.from(appApla).getDataController().mRobotImp.deleteRobotInDBByNumber(notificationBean.number);
                    }

                    if (ControlApplication.bindDialog != null && ControlApplication.bindDialog.isShowing()) {
                        ControlApplication.bindDialog.dismiss();
                    }
                case "1013":
                    L.e("zhang", "返现金币");
                case "1014":
                    L.e("zhang", "微信扫码金币");
                case "1012":
                    userLogin();
                case "1006":
                case "1007":
                case "1004":
                case "1005":
                case "2000":
                    notificationBean.type = NotificationBean.NOTIFI_TYPE_USER;
                    break;

                // The reason is forwarded only if a speech listener is set. 7003 is never saved.
                case "7003":
                    String reason = jsonObject.optString("reason");
                    if (mOnPlaySpeechContextResultLister != null) {
                        mOnPlaySpeechContextResultLister.playSpeechResult(reason);
                    }
                    break;
                // Stores the values 2 and -1 in the two playback preference keys, then notifies
                // the listener. Like 7003, it is never saved.
                case "9003":
                    PreferencesUtils.putInt(appApla, "SPEECHACTIVITY_PLAYSTATETYPE", 2);
                    PreferencesUtils.putInt(appApla, "SPEECHACTIVITY_PLAYTAG", -1);

                    if (mOnPlaySpeechContextResultLister != null) {
                        mOnPlaySpeechContextResultLister.playSpeechFinish();
                    }
                    break;

                // Logs in and saves the bean as a user notification, then returns without any
                // alert or system notification.
                case "1015":
                    userLogin();
                    notificationBean.type = NotificationBean.NOTIFI_TYPE_USER;
                    mNotifiIMP.save(notificationBean);
                    return;

                default:
                    break;
            }
            L.e(Tag, "===>>" + notificationBean.content);

            // Runs after the first switch, so both the in-app alert and the system notification
            // show this rewritten sentence instead of the raw content.
            if (jsonObject.optString("code").equals("1012")) {
                notificationBean.content = "机器人(" + notificationBean.number + ")修改昵称为：" + jsonObject.optString("msg") + "。";
            }

            // App 正在运行时直接提示，否则发系统通知
            if (RunningUtils.appActivityIsRunning(appApla)) {

                // Selects the in-app presentation. 1008, 1010 and 1011 have their own handling;
                // every other code, including 7000, 7003 and 9003, uses default.
                switch (jsonObject.optString("code")) {
                    case "1008":
                        // SOS 紧急呼叫
                        if (mModel.getRobotBindListInDB().size() > 0) {
                            PowerManager pm = (PowerManager) appApla.getSystemService(Context.POWER_SERVICE);
                            boolean isScreenOn = pm.isScreenOn();// 如果为true，则表示屏幕“亮”了，否则屏幕“暗”了。
                            KeyguardManager mKeyguardManager = (KeyguardManager) appApla.getSystemService(Context.KEYGUARD_SERVICE);
                            // The screen must be on and the keyguard must not restrict input for
                            // an in-app alert. Otherwise a system notification is posted, if the
                            // MESSAGE setting is enabled.
                            if (isScreenOn && !mKeyguardManager.inKeyguardRestrictedInputMode()) {
                                //已经是紧急报警界面了，不用弹出
                                if (!RunningUtils.isTopActivy(appApla, "com.belvelio.control.jpush.emergency.EmergencyCallView")) {
                                    // With no video communication running, the emergency screen
                                    // opens. During a call, a background task instead messages the
                                    // caller's video endpoint, but only when the calling robot
                                    // differs from the robot currently being controlled.
                                    if (!VideoService.isCommuncation()) {
                                        Log.e(TAG, "============ SOS =======");
                                        Intent mIntent = new Intent();
                                        mIntent.putExtra("message", jsonObject.optString("msg"));
                                        mIntent.putExtra("targetnum", jsonObject.optString("robotId"));
                                        mIntent.setClass(appApla, EmergencyCallView.class);
                                        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        appApla.startActivity(mIntent);
                                    } else {
                                        // The work runs on a new thread, and the emitted number is
                                        // delivered on the io scheduler to a consumer that ignores
                                        // it.
                                        Observable.create(new ObservableOnSubscribe<String>() {
                                            @Override
                                            public void subscribe(@NonNull ObservableEmitter<String> e) throws Exception {

                                                mModel = ControlApplication.from(appApla).getDataController().mRobotImp;

                                                String callRobotId = jsonObject.optString("robotId");
                                                if (!callRobotId.equals(ControlApplication.from(appApla.getApplicationContext()).getControlRobot().number)) {
                                                    Log.d(TAG, "= SOS =" + callRobotId + "------ " + ControlApplication.from(appApla.getApplicationContext()).getControlRobot().number);
                                                    RobotBean robotBean = mModel.getRobotInDB(callRobotId);

                                                    String newCallNumber = VideoDataManager.getCallNumber(robotBean);
                                                    Log.d(TAG, "sos subscribe: " + newCallNumber);
                                                    RobotTextMessage notifyMsg = new RobotTextMessage();
                                                    // The arguments are passed exactly as the video
                                                    // layer expects them; the resulting content is sent
                                                    // with sendMessageForce to the number derived from
                                                    // the calling robot's record.
                                                    notifyMsg.setRequestAction(110000052L, "video", "com.belvelio.VIDEO", "data");
                                                    VideoService.sendMessageForce(newCallNumber, notifyMsg.getContent());

                                                    e.onNext(newCallNumber);
                                                }
                                            }
                                        }).subscribeOn(Schedulers.newThread())
                                                .observeOn(Schedulers.io())
                                                .subscribe(new Consumer<String>() {
                                                    @Override
                                                    public void accept(String newCallNumber) throws Exception {
                                                    }
                                                });
                                    }
                                }
                            } else {
                                if (MessageManager.getInstance(appApla.getApplicationContext()).isSetMessage("MESSAGE")) {
                                    application.showNotification(appApla, jsonObject.optString("robotId"), jsonObject.optString("msg"), jsonObject.optString("code"));
                                }
                            }
                        }
                        break;

                    // Returns before saving when there are no bound robots. Otherwise it
                    // broadcasts the emergency action with msg and robotId. If msg is non-empty,
                    // it also opens the alert with userName and msg joined.
                    case "1010": {
                        L.e("EmergencyCallView", "jieguan-->" + mModel.getRobotBindListInDB().size());
                        // Until the menu has seeded CONTROL_NAVIGATION, the takeover message
                        // returns early and is not saved.
                        if (!PreferencesUtils.hasString(appApla, "CONTROL_NAVIGATION"))
                            return;
                        if (mModel.getRobotBindListInDB().size() > 0) {
                            L.e("EmergencyCallView", "jieguan");
                            int size = mModel.getRobotBindListInDB().size();
                            // Logs each bound entry; the list is re-read from the database on
                            // every iteration.
                            for (int i = 0; i < size; i++) {
                                L.e("EmergencyCallView", "number--->" + mModel.getRobotBindListInDB().get(i));
                            }
                            Intent intent = new Intent();
                            intent.setAction("com.ren001.control.jpush.emergency");
                            intent.putExtra("message", jsonObject.optString("msg"));
                            intent.putExtra("targetnum", jsonObject.optString("robotId"));
                            appApla.sendBroadcast(intent);
                            if (!TextUtils.isEmpty(jsonObject.optString("msg"))) {

                                try {
                                    Intent mIntent = new Intent();
                                    mIntent.putExtra("message", jsonObject.optString("userName") + jsonObject.optString("msg"));
                                    mIntent.setClass(appApla, JpushAlertView.class);
                                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    appApla.startActivity(mIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            return;
                        }
                    }
                    break;
                    case "1011": {
                        // Turns "CONTENT_WARN#text" into "text". Any other part count returns, so
                        // that message is neither shown nor saved.
                        if (notificationBean.content.startsWith("CONTENT_WARN")) {
                            String[] b = notificationBean.content.split("#");
                            if (b.length == 2) {
                                notificationBean.content = b[1];
                            } else {
                                return;
                            }
                        }
                        String value = notificationBean.content;
                        Log.e(TAG, " mqtt value " + value);

                        if (!TextUtils.isEmpty(value)) {
                            try {
                                Intent mIntent = new Intent();
                                if ("1001".equals(jsonObject.optString("code"))) {
                                    mIntent.putExtra("message", "机器人" + notificationBean.name + "同意了您的绑定");
                                } else {
                                    mIntent.putExtra("message", value);
                                }

                                // Called before the alert is built. Any exception here is caught
                                // below, which skips the broadcasts and the alert launch.
                                BindMesssageListenterUtil.getInstance().getListenter().bindMessageReturen();
                                mIntent.setClass(appApla, JpushAlertView.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                                // Both content prefixes send the same video-control broadcast with
                                // value 4 before the alert activity starts.
                                if (value.startsWith("正在充电中")) {
                                    Log.d(Tag, "发送了广播给ControlFragment");
                                    Intent intent = new Intent();
                                    intent.setAction(NOTIFY_VIDEO_CONTROL_FRAGMENT);
                                    intent.putExtra(NOTIFY_VIDEO_CONTROL_FRAGMENT, CLOSE_VIDEO_CONTROL_PURIFIER);
                                    appApla.sendBroadcast(intent);
                                } else if (notificationBean.content.startsWith("放开小胖的头")) {
                                    Log.d(Tag, "发送了广播给ControlFragment");
                                    Intent intent = new Intent();
                                    intent.setAction(NOTIFY_VIDEO_CONTROL_FRAGMENT);
                                    intent.putExtra(NOTIFY_VIDEO_CONTROL_FRAGMENT, 4);
                                    appApla.sendBroadcast(intent);
                                }

                                appApla.startActivity(mIntent);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                    default: {
                        // Shared path for all other codes. Empty content shows nothing. A 1001
                        // message is shown as a bind-accepted sentence built from the robot name
                        // instead of the raw content.
                        String value = notificationBean.content;
                        Log.e(TAG, " mqtt value " + value);

                        if (!TextUtils.isEmpty(value)) {
                            try {
                                Intent mIntent = new Intent();
                                if ("1001".equals(jsonObject.optString("code"))) {
                                    mIntent.putExtra("message", "机器人" + notificationBean.name + "同意了您的绑定");
                                } else {
                                    mIntent.putExtra("message", value);
                                }
                                BindMesssageListenterUtil.getInstance().getListenter().bindMessageReturen();
                                mIntent.setClass(appApla, JpushAlertView.class);
                                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                if (value.startsWith("正在充电中")) {
                                    Log.d(Tag, "发送了广播给ControlFragment");
                                    Intent intent = new Intent();
                                    intent.setAction(NOTIFY_VIDEO_CONTROL_FRAGMENT);
                                    intent.putExtra(NOTIFY_VIDEO_CONTROL_FRAGMENT, CLOSE_VIDEO_CONTROL_PURIFIER);
                                    appApla.sendBroadcast(intent);
                                } else if (notificationBean.content.startsWith("放开小胖的头")) {
                                    Log.d(Tag, "发送了广播给ControlFragment");
                                    Intent intent = new Intent();
                                    intent.setAction(NOTIFY_VIDEO_CONTROL_FRAGMENT);
                                    intent.putExtra(NOTIFY_VIDEO_CONTROL_FRAGMENT, 4);
                                    appApla.sendBroadcast(intent);
                                }

                                appApla.startActivity(mIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                Log.e("通知消息默认消息：", "" + MessageManager.getInstance(appApla.getApplicationContext()).isSetMessage("MESSAGE"));

                // These codes may have been shown above, but they are never persisted.
                if (jsonObject.optString("code").equals("7000") || jsonObject.optString("code").equals("7003") || jsonObject.optString("code").equals("9003")) {
                    return;
                }
                // Saves the bean for every remaining code, including 1008 when no alert was
                // possible.
                mNotifiIMP.save(notificationBean);

            } else {
                L.e("zhang", "is not isRunning ");

                // In the background, 1011 is neither notified nor saved, and 7000/7003/9003 are
                // skipped as in the foreground. Other codes are saved even when the MESSAGE
                // setting suppresses the notification.
                if (!jsonObject.optString("code").equals("1011") && !jsonObject.optString("code").equals("7000") && !jsonObject.optString("code").equals("7003") && !jsonObject.optString("code").equals("9003")) {
                    if (MessageManager.getInstance(appApla.getApplicationContext()).isSetMessage("MESSAGE")) {
                        application.showNotification(appApla, jsonObject.optString("robotId"), notificationBean.content, jsonObject.optString("code"));
                    }

                    mNotifiIMP.save(notificationBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Schedules TokenEngine.vertificateLogout to run 30000 ms, that is 30 s, after the last incoming
     * message; each message cancels the check scheduled by the one before.
     */
    private void checkTokenIsRight() {
        // Cancels the previous check first, so a steady stream of messages keeps pushing the
        // logout check back. It runs only after 30 s with no messages.
        if(null != mTaskDisposable && !mTaskDisposable.isDisposed()){
            mTaskDisposable.dispose();
        }
        // The timer returns a Disposable, which is kept so the next message can cancel it.
        mTaskDisposable = DelayTaskUtils.timer(30000L, new DelayTaskUtils.IDelayTask() {
            @Override
            public void execute(Object obj) {
                TokenEngine.getInstance().vertificateLogout();
            }
        });
    }



    /**
     * Verifies logout immediately rather than after the delay. Any timer already scheduled by
     * checkTokenIsRight is left running.
     */
    @Override
    public void onDisconnect(int reason) {
        Log.i(TAG, "onDisconnect" + reason);
        checkTokenState();
    }

    private void checkTokenState() {
        TokenEngine.getInstance().vertificateLogout();
    }

    /**
     * Shows a hint dialog titled with the value; empty values show nothing. Cancel dismisses it.
     * The submit button's handler does nothing, so the dialog stays open after that press.
     */
    private void showEnterNight(String value) {

        if (TextUtils.isEmpty(value))
            return;
        final CustomHintDialog dialog = new CustomHintDialog(appApla, -1);
        dialog.setTitle(value);
        dialog.setCancleButton(appApla.getString(R.string.common_cancle),
                new CustomHintDialog.IButtonOnClickLister() {

                    @Override
                    public void onClickLister() {
                        dialog.dismiss();
                    }
                });

        dialog.setSubmitButton(appApla.getString(R.string.enter_video),
                new CustomHintDialog.IButtonOnClickLister() {

                    @Override
                    public void onClickLister() {
                    }
                });
        dialog.show();

    }

    /**
     * Runs only when NetUtil reports a network. A minimal UiView supplies this listener's context
     * to the presenter, which logs in with its stored sid key. On success the bind listener, if
     * set, is notified; failures are only logged.
     */
    public void userLogin() {
        if (NetUtil.checkNet(appApla)) {
            try {
                UiView ad = new UiView() {
                    @Override
                    public Context getContext() {
                        return appApla;
                    }
                };
                UserPresenter mp = new UserPresenter<>(ad);
                mp.userLogin(mp.getSidKey(), new ControlPresenter.OnNetResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        L.e("=====>>", "jpush 登录成功：：：：" + result);
                        if (mOnBindSuccessLister != null) {
                            mOnBindSuccessLister.bindSuccess();
                        }
                    }

                    @Override
                    public void onFail(int code, String result) {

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
     * Requires a network and a default robot in the database. It fetches that robot's info from
     * the cloud and writes the returned RobotBean back to the local database. Failures are
     * ignored.
     */
    public void RefreshRobotInfo() {
        if (NetUtil.checkNet(appApla)) {
            try {
                RobotBean bean = mModel.getDefaultInDB();
                if (bean != null) {
                    UiView ad = new UiView() {
                        @Override
                        public Context getContext() {
                            return appApla;
                        }
                    };
                    RobotPresenter presenter = new RobotPresenter<>(ad);
                    presenter.sendCloudGetRobotInfo(appApla, bean, new ControlPresenter.OnNetResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            if (result != null) {
                                final RobotBean bean = (RobotBean) result;
                                L.e("--->>>", "ConnectionListenerImpl   purifier=" + bean.purifier);
                                // 本地保存
                                mModel.updateRobotInDB(bean);
                            }
                        }

                        @Override
                        public void onFail(int code, String errorMessage) {

                        }

                        @Override
                        public void sending(int total, int current) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Public, and also assigned by the setter below. While it is null, connect events update
     * neither a listener nor mqttConnectStatus.
     */
    public OnMqttConnectStatusListener mmOnMqttConnectStatusListener;

    public void setOnMqttConnectStatusListening(OnMqttConnectStatusListener mOnMqttConnectStatusListener) {
        this.mmOnMqttConnectStatusListener = mOnMqttConnectStatusListener;
    }

    public interface OnMqttConnectStatusListener {
        void isMqttConnect(boolean t);
    }

    /**
     * Receives the reason for code 7003 and the finish signal for code 9003; both calls are
     * skipped while this is null.
     */
    public OnPlaySpeechContextResultLister mOnPlaySpeechContextResultLister;

    public void setOnPlaySpeechContextResultLister(OnPlaySpeechContextResultLister onPlaySpeechContextResultLister) {
        mOnPlaySpeechContextResultLister = onPlaySpeechContextResultLister;
    }

    public interface OnPlaySpeechContextResultLister {
        void playSpeechResult(String result);

        void playSpeechFinish();
    }

    /**
     * Notified after each successful userLogin, whatever code triggered the login.
     */
    public OnBindSuccessLister mOnBindSuccessLister;

    public void setOnBindSuccessLister(OnBindSuccessLister onBindSuccessLister) {
        mOnBindSuccessLister = onBindSuccessLister;
    }


    public interface OnBindSuccessLister {
        void bindSuccess();
    }
}
