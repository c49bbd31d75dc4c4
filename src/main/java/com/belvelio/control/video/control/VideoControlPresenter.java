/*
 * Runs a remote-control video session with one robot. onCreate runs a chain of RxJava startup
 * checks, then places an IM call that carries a connect request and starts a 45-second timeout,
 * which onConnect cancels. Outgoing commands (wheel and head motion, chat, text-to-speech, media,
 * charging-pile, volume and wing orders) are built as JSON messages, stamped with request_time and
 * a growing message_id, and sent to the robot's call number through VideoService. Incoming robot
 * messages are parsed off the main thread and routed by module_id to IControlLogic handlers that
 * share one RemoteRobotState. A Handler runs the timed work: the 5-second heartbeat, 2-second
 * wheel resends with speed ramping, and call retries.
 */
package com.belvelio.control.video.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.easemob.util.NetUtils;
import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.CustomConstant;
import com.belvelio.control.NetSendRequestionListener;
import com.belvelio.control.StatisticalInfo;
import com.belvelio.control.authorization.AuthorInfo;
import com.belvelio.control.network.RobotFileMessage;
import com.belvelio.control.network.RobotTextMessage;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.ui.CustomView.CharginPileButton;
import com.belvelio.control.ui.RudderDirectView;
import com.belvelio.control.utils.ALiYunLog;
import com.belvelio.control.utils.DelayTaskUtils;
import com.belvelio.control.utils.JsonUtil;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.PermissionUtils;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.SystemUtils;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.control.utils.Utils;
import com.belvelio.control.video.VideoActivity;
import com.belvelio.control.video.VideoDataManager;
import com.belvelio.control.video.control.disconnect.ControlResponse;
import com.belvelio.control.video.control.disconnect.DisResult;
import com.belvelio.control.video.control.disconnect.MakeCall;
import com.belvelio.control.video.input.ChatMsgEntity;
import com.belvelio.control.video.input.CustomInputView;
import com.belvelio.control.video.input.InputBean;
import com.belvelio.control.video.logic.CallBackStateLogic;
import com.belvelio.control.video.logic.ControlFeedBackLogic;
import com.belvelio.control.video.logic.ControlStateLogic;
import com.belvelio.control.video.logic.ElectricityOverCurrentLogic;
import com.belvelio.control.video.logic.FaceLogic;
import com.belvelio.control.video.logic.HeartLogic;
import com.belvelio.control.video.logic.IControlLogic;
import com.belvelio.control.video.logic.InspectBatteryLogic;
import com.belvelio.control.video.logic.MediaCompleteLogic;
import com.belvelio.control.video.logic.NavigationStateLogic;
import com.belvelio.control.video.logic.NotifyOrderLogic;
import com.belvelio.control.video.logic.OrderExecuteResultLogic;
import com.belvelio.control.video.logic.RefuseActionLogic;
import com.belvelio.control.video.logic.RemoteRobotState;
import com.belvelio.control.video.logic.RequestConnectRobotLogic;
import com.belvelio.control.video.logic.VideoHangupCallLogic;
import com.belvelio.control.video.respository.IRespository;
import com.belvelio.control.video.respository.RobotRespository;
import com.belvelio.library.mvp.utils.JsonBuilder;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.urlconfig.UrlConstants;
import com.belvelio.tencentlibrary.login.model.ProfileManager;
import com.belvelio.tencentlibrary.trtccalling.TencentLog;
import com.ren001.control.R;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for the control screen and listener for the rudder, the text/voice input view, the
 * head angle dial and the direction buttons. Several methods cast the view or context to
 * ControlFragment or VideoActivity, so it only works when created with those concrete types.
 */
public class VideoControlPresenter extends ControlPresenter<IControlView> implements RudderDirectView.RudderViewListener,
        CustomInputView.OnCallBackResult, HeadView.OnAngleChangeListener, View.OnTouchListener{

    private static final boolean DEBUG = true;
    private static final String HY_TOPIC = "HY_ROBOT";
    private static final String EXTRA_NAME = "data";
    private static final String SEND_SPEECH_CONTENT_ACTION = "com.robot.action.SENG_SPEECH_CONTENT";
    private static final int CONNECT_TIMEOUT = 45 * 1000;
    /**
     * Handlers for incoming robot messages, keyed by the module_id the robot puts in its replies.
     * Filled on a worker thread in initLogicMethod, read on the main thread in parseRobotResponse,
     * and cleared and set to null in onDestroy.
     */
    private ArrayMap<Long, IControlLogic> mControlLogics = new ArrayMap<>();

    private static final int WHAT_RETRY_SEND_MESSAGE = 108;
    private static final int WHAT_RESEND_WHEEL = 3;
    /**
     * Period, in milliseconds, of the wheel resend loop. While a wheel direction other than stop
     * is active, the last action is sent again every 2 seconds, each time at a higher speed.
     */
    private static final int TIME_INTERVAL_SEND_BODY = 2000;

    /**
     * Full connect request built by generateConnectRequestContent. It is kept so that the
     * WHAT_CALL retry can rebuild the same call payload without creating a new request_time or
     * message_id.
     */
    private String connectRequestContent;
    private long thisTime;
    /**
     * Time of the latest connect request; each response handler receives it through setRequestTime
     * before it runs.
     */
    private long thisRequestTime;

    /**
     * Last wheel command sent. sendControlMessage compares against it to drop repeats, and the
     * WHAT_RESEND_WHEEL loop resends and accelerates it.
     */
    private Action lastWheelAction = new Action();
    private long mLastSendWheel = 0;

    private static final int WHEEL_MOVE_FRONT = 1;
    private static final int WHEEL_MOVE_LEFT = 2;
    private static final int WHEEL_MOVE_RIGHT = 3;
    private static final int WHEEL_MOVE_BACK = 4;
    private static final int WHEEL_MOVE_STOP = 5;

    /**
     * Last direction the rudder reported. It is only read on release, so the "backward not
     * supported" toast appears when the stick was last pulled down.
     */
    private int LAST_WHEEL_ACTION = WHEEL_MOVE_STOP;

    private IRespository mRobotDataControl;
    private RemoteRobotState mRobotState;
    private RobotBean mSelectRobot;
    private static final int WHAT_ROBOT_DISCONNECT = 5;
    private BroadcastReceiver mReceiver;
    private long mStartTime;
    private boolean isRegister = false;
    private boolean isEmergencyCall = false;
    /**
     * Counter written into the message_id field of every outgoing message. Some paths increment it
     * only after a successful send, and others increment it unconditionally.
     */
    private long sendMessageId = 0;


    //头部舵机移动方向
    private static final int HEAD_MOVE_LEFT = 1;

    private static final int HEAD_MOVE_RIGHT = 2;

    public static final int HEAD_MOVE_POSITION=3;

    private static final int HEAD_MOVE_STOP = 4;

    private static final int HEAD_MOVE_RESET = 8;

    private static final int HEAD_MOVE_QUERY = 9;

    /**
     * Picks the controlType sent with wheel commands: 0 when false, 1 when true.
     * selectConnectRobot and selectRobot reset it to false.
     */
    private boolean isOpenDwa;

    private static final int WHAT_EXIT_ACTIVITY = 109;

    private final int WHAT_CHECK_HEART = 16;

    private final int WHAT_CALL = 100050;
    public static final int FREE_SPEEK = 0;
    public static final int CONTENT_TO_VOICE = 1;

    private static final int WHAT_MOVE_FRONT=201;

    private static final String SPLIT_MARK = "#";

    private static final int WHAT_FRAME_RECIEVE = 107;

    private static final int BATTERY_UNCHARGING = 0;
    /**
     * Pending 45-second connect timeout, created in reckonConnectTime and disposed by
     * cancelTimeOutTask on connect or destroy.
     */
    private Disposable mDelayConnectTask;
    /**
     * Makes sure the head is reset at most once per connection when movement starts. onConnect
     * clears it, and checkoutHeadAngle(true) sets it.
     */
    private boolean hasCheckoutHeadAnage = false;
    /**
     * Speed preference read just before a wheel action is initialised. It is static because the
     * static nested Action class reads it in init.
     */
    public static String frontSpeed;

    public VideoControlPresenter(IControlView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver and robot state are set up before the init chain starts, so broadcasts and
        // parsed responses have somewhere to go once the call begins.
        super.onCreate(savedInstanceState);
        registerVideoBroadcast();
        mRobotState = new RemoteRobotState();
        initHandler();
        // concatArray subscribes to each step only after the previous one completes, and
        // firstElement takes the first value emitted. A failing step emits its error value and
        // stops the chain, so the later steps never run, and initCommuniticationID emits SUCCESS
        // when every check passes. The order matters: checkIpState and initCommuniticationID read
        // mSelectRobot, which selectConnectRobot sets. The checks run on a new thread, and
        // handleInitEvent runs on the main thread.
        Observable.concatArray(initLogicMethod(), isCameraNormal(), selectConnectRobot(), checkIpState(), initCommuniticationID()).firstElement().
                subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ControlResponse.InitStep>() {
            @Override
            public void accept(ControlResponse.InitStep initStep) throws Exception {
                handleInitEvent(initStep);
            }
        });
    }

    /**
     * Registers one handler per incoming module id and completes without emitting anything, so the
     * chain moves on to the camera check.
     */
    private Observable<ControlResponse.InitStep> initLogicMethod() {
        return Observable.create(new ObservableOnSubscribe<ControlResponse.InitStep>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ControlResponse.InitStep> e) throws Exception {
                mControlLogics.put(ControlCommond.REQUEST_CONNECT_ROBOT, new RequestConnectRobotLogic(mView));
                mControlLogics.put(ControlCommond.CONTROL_FEED_BACK, new ControlFeedBackLogic(mView));
                mControlLogics.put(ControlCommond.HANGUP_CALL, new VideoHangupCallLogic(mView));
                mControlLogics.put(ControlCommond.HEART_COMMOND, new HeartLogic(mView));
                mControlLogics.put(ControlCommond.FACE_SHOW_HIDE, new FaceLogic(mView));
                mControlLogics.put(ControlCommond.ELECTRICITY_OVERLOAD, new ElectricityOverCurrentLogic(mView));
                mControlLogics.put(ControlCommond.CONTROL_MOVE, new ControlStateLogic(mView));
                mControlLogics.put(ControlCommond.CALL_ROBOT_STATE, new CallBackStateLogic(mView));
                mControlLogics.put(ControlCommond.BAN_ACTION, new RefuseActionLogic(mView));
                mControlLogics.put(ControlCommond.MEDIA_COMPLETE, new MediaCompleteLogic(mView));
                mControlLogics.put(ControlCommond.NAVI_INSPECT_BATTERY_STATE, new InspectBatteryLogic(mView));
                mControlLogics.put(ControlCommond.NAVI_STATE,new NavigationStateLogic(mView));
                mControlLogics.put(ControlCommond.MOBILE_CONTROL_ORDER,new OrderExecuteResultLogic(mView));
                mControlLogics.put(ControlCommond.NOTIFY_ORDER_COMMOND,new NotifyOrderLogic(mView));
                e.onComplete();
            }
        });
    }

    /**
     * The camera permission probe runs only on devices whose brand matches
     * SystemUtils.BRAND_SMARTISAN. Every other device passes this step at once.
     */
    private Observable<ControlResponse.InitStep> isCameraNormal() {
        return Observable.create(new ObservableOnSubscribe<ControlResponse.InitStep>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ControlResponse.InitStep> e) throws Exception {
                if (SystemUtils.getDeviceBrand().equals(SystemUtils.BRAND_SMARTISAN)) {
                    if (!PermissionUtils.checkCameraEnable()) {
                        e.onNext(ControlResponse.InitStep.CAMERA_ERROR);
                        Log.d(TAG, "rx check camera is error ");
                    } else {
                        e.onComplete();
                        Log.d(TAG, "rx check camera normal");
                    }
                } else {
                    e.onComplete();
                    Log.d(TAG, "rx check camera normal");
                }
            }
        });
    }

    /**
     * Opens the robot repository, then picks the robot from the fragment arguments or from stored
     * data. A null result ends startup with NON_ROBOT. Otherwise the robot is registered with the
     * repository as the one being controlled.
     */
    private Observable<ControlResponse.InitStep> selectConnectRobot() {
        return Observable.create(new ObservableOnSubscribe<ControlResponse.InitStep>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ControlResponse.InitStep> e) throws Exception {
                isOpenDwa = false;
                // Needs the view to be a ControlFragment; the arguments may carry a "robot"
                // parcelable and a "from" flag.
                Bundle arguments = ((ControlFragment) mView).getArguments();
                initRobotDb();
                selectRobot(arguments);
                Log.d(TAG, "rx check initRobotDb and select robot ");
                if (mSelectRobot == null) {
                    e.onNext(ControlResponse.InitStep.NON_ROBOT);
                    Log.d(TAG, "rx check connect robot is non");
                } else {
                    mRobotDataControl.setControlRobot(mSelectRobot);
                    e.onComplete();
                    Log.d(TAG, "rx check connect robot complete");
                }
            }
        });
    }

    /**
     * Fills in missing network details. When the selected robot has no ip, its ip, TCP port and
     * UDP port are copied from the repository entry with the same number.
     */
    private Observable<ControlResponse.InitStep> checkIpState() {
        return Observable.create(new ObservableOnSubscribe<ControlResponse.InitStep>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ControlResponse.InitStep> e) throws Exception {
                if (mSelectRobot.ip == null || "".equals(mSelectRobot.ip)) {
                    List<RobotBean> robotList = mRobotDataControl.getRobotBeanList();
                    if (robotList != null && robotList.size() >= 0) {
                        // The loop walks the list from the end, and every match overwrites the
                        // fields, so when numbers repeat, the entry nearest the start of the list
                        // wins.
                        for (int i = robotList.size() - 1; i >= 0; i--) {
                            RobotBean robotBean = robotList.get(i);
                            if (robotBean.number.equals(mSelectRobot.number)) {
                                mSelectRobot.ip = robotBean.ip;
                                mSelectRobot.TCPPort = robotBean.TCPPort;
                                mSelectRobot.UDPPort = robotBean.UDPPort;
                            }
                        }
                        Log.d(TAG, "rx check ip normal");
                        e.onComplete();

                    } else {
                        e.onNext(ControlResponse.InitStep.IP_ERROR);
                        Log.d(TAG, "rx check ip error");
                    }
                } else {
                    e.onComplete();
                    Log.d(TAG, "rx check ip normal");
                }

            }
        });
    }

    /**
     * Last check. Tencent-based control needs no extra id and succeeds at once. Otherwise the
     * robot's hyid must be non-blank, for example "  " fails with HY_ERROR.
     */
    private Observable<ControlResponse.InitStep> initCommuniticationID() {
        return Observable.create(new ObservableOnSubscribe<ControlResponse.InitStep>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ControlResponse.InitStep> e) throws Exception {
                if (CustomConstant.isTencentControl()) {
                    e.onNext(ControlResponse.InitStep.SUCCESS);
                    e.onComplete();
                } else {
                    if (mSelectRobot.hyid == null || mSelectRobot.hyid.trim().length() == 0) {
                        e.onNext(ControlResponse.InitStep.HY_ERROR);
                        Log.d(TAG, "rx check hy id error : " + mSelectRobot.hyid);
                    } else {
                        Log.d(TAG, "rx check hy id normal");
                        e.onNext(ControlResponse.InitStep.SUCCESS);
                        e.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Each error step shows its own toast and closes the screen. Any other value, and in practice
     * only SUCCESS reaches here, starts the call, raises the media volume to its maximum and
     * records the session start time for statistics.
     */
    private void handleInitEvent(ControlResponse.InitStep step) {
        if (step == ControlResponse.InitStep.CAMERA_ERROR) {
            mView.showRobotToast("请您在设置中开启FABO的相机权限");
            mView.exitActivity();
        } else if (step == ControlResponse.InitStep.NON_ROBOT) {
            mView.showRobotToast("您还未选择连接的机器人");
            mView.exitActivity();
        } else if (step == ControlResponse.InitStep.IP_ERROR) {
            mView.showRobotToast("请检查机器人的网络是否正常");
            Log.d(TAG, "init robotList null  : ");
            mView.exitActivity();
        } else if (step == ControlResponse.InitStep.HY_ERROR) {
            mView.showRobotToast("无法获取机器人通讯号码");
            mView.exitActivity();
        } else {
            connectRemoteRobot();
            SystemUtils.setAudioVolumeMax(getParentActivity());
            mStartTime = System.currentTimeMillis();
            statisticalInfo(StatisticalInfo.FABO_ANDROID_CONTROL_BEGIN_TIME, "开始时间是：" + mStartTime);
        }
    }


    /**
     * Starts the 45-second timer. If it is not disposed by onConnect first, timeOutConnect alerts
     * the user and hangs up.
     */
    private void reckonConnectTime() {
        mDelayConnectTask = DelayTaskUtils.timer(CONNECT_TIMEOUT, timeOutConnect());
    }

    /**
     * Guards one-shot error handling: once set by the timeout or by showErr, later showErr calls
     * do nothing.
     */
    private boolean isShowErr = false;
    private DelayTaskUtils.IDelayTask timeOutConnect() {
        return new DelayTaskUtils.IDelayTask() {
            @Override
            public void execute(Object value) {
                // Set before alerting so that a later showErr call from a response handler does
                // not show a second alert for the same failed session.
                isShowErr = true;
                ALiYunLog.getInstance(getParentActivity()).create(HY_TOPIC).add("METHOD","TIME_OUT").post();
                mView.startJPushAlertView("抱歉，网络异常没能和机器人建立通讯，请您稍后再试");
                VideoService.hangupCall();
                getHandler().removeMessages(WHAT_CHECK_HEART);
            }
        };

    }

    /**
     * With a "robot" argument, "from" equal to 1 marks an emergency call, and the robot is
     * reloaded from the repository by its number so stored fields are used. Without it, the
     * repository's selected robot is used, then its default robot. Any of these lookups may leave
     * mSelectRobot null.
     */
    private void selectRobot(Bundle arguments) {
        if (arguments != null && arguments.getParcelable("robot") != null) {
            int intentForm = arguments.getInt("from", 0);
            isEmergencyCall = intentForm == 1;
            isOpenDwa = false;
            mSelectRobot = arguments.getParcelable("robot");
            mSelectRobot = mRobotDataControl.getSelectRobot(mSelectRobot.number);
            Log.d(TAG, "init get db selectRobot : " + mSelectRobot);
        } else {
            mSelectRobot = mRobotDataControl.getSelectRobot();
            Log.d(TAG, "init get  selectRobot default : " + mSelectRobot);
            if (mSelectRobot == null) {
                mSelectRobot = mRobotDataControl.getDefaultRobotBean();
                Log.d(TAG, "init get  selectRobot default from db: " + mSelectRobot);
            }
        }

    }

    /**
     * Records the attempt time and starts the timeout before anything else, so a slow call still
     * times out. If VideoService is not logged in, the screen exits and hangs up.
     */
    private void connectRemoteRobot() {
        thisTime = System.currentTimeMillis();
        reckonConnectTime();
        if (!VideoService.isHasLogin()) {
            mView.showRobotToast("机器人网络异常，请稍后再试。");
            exitActivity();
            Log.d(TAG, "video control login  false ");
        } else {
            // The full request is kept in connectRequestContent. The call payload is a copy
            // without the four routing keys and with video_type "tencent". If parsing fails, the
            // unstripped content is sent instead.
            String checkMsg = generateConnectRequestContent();
            connectRequestContent = checkMsg;
            try {
                JSONObject jsonObject = new JSONObject(checkMsg);
                jsonObject.remove("action_name");
                jsonObject.remove("data_extra_name");
                jsonObject.remove("data");
                jsonObject.remove("module_name");
                jsonObject.put("video_type", "tencent");
                checkMsg = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callConnectRobot(checkMsg);
        }
    }

    /**
     * 注册云视频服务广播
     */
    private void registerVideoBroadcast() {
        // The receiver is registered on the application context, so onDestroy must unregister it
        // from that same context.
        mReceiver = new VideoServiceBroadcast();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.belvelio.mobile.action.EMERGENCY_CALL");
        mFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        mFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mFilter.addAction(SEND_SPEECH_CONTENT_ACTION);
        mFilter.addAction("android.net.wifi.STATE_CHANGE");
        /* 注册广播 */
        // RECEIVER_NOT_EXPORTED exists from API 33; before it, the app's signature permission keeps
        // other apps from sending the app's own actions here. System broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().getApplicationContext().registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().getApplicationContext().registerReceiver(mReceiver, mFilter,
                    getContext().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Lets onDestroy know the receiver is registered, so it is unregistered only once.
        isRegister = true;
    }

    private void initRobotDb() {
        mRobotDataControl = new RobotRespository(getContext());
    }

    /**
     * Places the call on a worker thread and handles the MakeCall result on the main thread. The
     * payload is the stripped connect request. Exceptions inside the task are printed and nothing
     * is emitted, so no result handler runs.
     */
    private void callConnectRobot(final String checkMsg) {
        Observable.create(new ObservableOnSubscribe<MakeCall>(){

            @Override
            public void subscribe(@NonNull final ObservableEmitter<MakeCall> e){
                try {
                    final String number = VideoDataManager.getCallNumber(mSelectRobot);
                    // UN_ENTER_IM holds markers made of UN_ENTER_IM_SPLIT followed by a call
                    // number. onDisconnect adds one on reason 20003. A marker for this number
                    // means the IM session must be renewed before calling.
                    String value = PreferencesUtils.getString(getContext(), CustomConstant.UN_ENTER_IM, "");
                    boolean isNeedReLogin = value.contains(CustomConstant.UN_ENTER_IM_SPLIT + number);
                    if (!isNeedReLogin) {
                        int call = VideoService.call(number, 2, checkMsg);
                        MakeCall makeCall = ControlResponse.makeCall(call);
                        e.onNext(makeCall);
                    }else {
                        // The marker is removed before the relogin, so only the next attempt after
                        // a 20003 disconnect goes through logout and login.
                        PreferencesUtils.putString(getContext(), CustomConstant.UN_ENTER_IM,
                                value.replace(CustomConstant.UN_ENTER_IM_SPLIT + number, ""));

                        TencentLog.getInstance().show("存储的" + com.belvelio.library.mvp.utils.PreferencesUtils.getString(getContext(), CustomConstant.UN_ENTER_IM,""));

                        // Credentials for the relogin come from the stored user profile. The call
                        // is placed only inside the login success callback, so it never runs with
                        // a stale session.
                        final String userId = ProfileManager.getInstance().getUserModel().userId;
                        final String userSig = ProfileManager.getInstance().getUserModel().userSig;
                        Log.d(TAG, "login: "+userId+" "+ userSig);
                        //退出
                        V2TIMManager.getInstance().logout(new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                Log.d(TAG, "logout: onSuccess");
                                //再登录
                                V2TIMManager.getInstance().login(
                                        userId, userSig, new V2TIMCallback() {
                                            @Override
                                            public void onSuccess() {
                                                int call = VideoService.call(number, 2, checkMsg);
                                                MakeCall makeCall = ControlResponse.makeCall(call);
                                                e.onNext(makeCall);
                                            }

                                            @Override
                                            public void onError(int code, String desc) {
                                                Log.e(TAG,"登录IM失败，所有功能不可用[" + code + "]" + desc);
                                                // Logout and login failures are turned into MakeCall
                                                // values through ControlResponse.makeCall with fixed
                                                // codes, so they reach the same result switch as a
                                                // real call result.
                                                MakeCall makeCall = ControlResponse.makeCall(-10003);
                                                e.onNext(makeCall);
                                            }
                                        });
                            }

                            @Override
                            public void onError(int code, String desc) {
                                //错误码code和错误描述desc，可用于定位请求失败原因
                                //错误码含义请参见错误码表
                                Log.d(TAG, "onError: ");
                                MakeCall makeCall = ControlResponse.makeCall(2);
                                e.onNext(makeCall);

                            }
                        });

                    }
                }catch(Exception names){
                    names.printStackTrace();
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MakeCall>() {
            @Override
            public void accept(MakeCall makeCall) throws Exception {
                MakeCall.RESULT result = makeCall.getResult();

                // DELAY_CALL retries through WHAT_CALL after 2 seconds. The hasMessages check
                // keeps repeated results from stacking several retries.
                if (result == MakeCall.RESULT.DELAY_CALL) {
                    if (!getHandler().hasMessages(WHAT_CALL)) {
                        getHandler().sendEmptyMessageDelayed(WHAT_CALL, 2000);
                    }
                } else if (result == MakeCall.RESULT.EXIT) {
                    mView.showRobotToast("服务器繁忙，请您稍后再试");
                    mView.exitActivity();
                } else if (result == MakeCall.RESULT.UN_LOGIN) {
                    VideoService.tryLogin();
                    mView.showRobotToast("网络异常，请您稍后再试");
                    mView.exitActivity();
                } else if (result == MakeCall.RESULT.SUCCESS) {
                    mView.showNotifyMessageNoCancel("正在建立音频连接 ...");
                }
            }
        });

    }

    /**
     * Heartbeat sent every 5 seconds while connected. It goes through asyncSendMessage instead of
     * sendContentToRobotByIM, so a failed send shows no toast, and the message id is always used
     * up.
     */
    private void sendHeart() {
        try {
            RobotTextMessage message = new RobotTextMessage();
            message.setRequestAction(ControlCommond.HEART_COMMOND, "video", "com.belvelio.VIDEO_MENU", "orderJson");
            message.append("message", "心跳检测");
            message.getBox().put("message_id", sendMessageId);
            long request_time = System.currentTimeMillis();
            message.getBox().put("request_time", request_time);
            message.getBox().put("message_id", sendMessageId);
            sendMessageId++;
            String newCallNumber = VideoDataManager.getCallNumber(mSelectRobot);
            VideoService.asyncSendMessage(newCallNumber, message.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes a pending WHAT_FRAME_RECIEVE. Once the first video frame arrives, the poor-network
     * hangup in handleMessage can no longer fire.
     */
    private void recieveRobotFrame() {
        if (getHandler().hasMessages(WHAT_FRAME_RECIEVE)) {
            getHandler().removeMessages(WHAT_FRAME_RECIEVE);
            Log.d(TAG, "video frame recieve");
        }
    }
    /**
     * Broadcasts a media-complete notice within the app, with the item name and model as extras.
     */
    public void completeMedia(String name,String model) {
        String action = "com.belvelio.media.complete";
        Intent intent = new Intent(action);
        intent.putExtra("complete", name);
        intent.putExtra("model", model);
        getContext().sendBroadcast(intent);
    }
    /**
     * @return 连接机器人所发送的数据内容
     */
    private String generateConnectRequestContent() {
        // Builds the connect request with the emergency flag, the current time (also kept in
        // thisRequestTime), the current message id and protocol version "2.0". Returns null if
        // building the JSON fails.
        String content = null;
        try {
            long requestTime = System.currentTimeMillis();
            thisRequestTime = requestTime;
            TextMessage message = new TextMessage();
            message.setRequestAction(ControlCommond.REQUEST_CONNECT_ROBOT, "video", "com.belvelio.VIDEO", EXTRA_NAME);
            message.getBox().put("isEmergencyCall", isEmergencyCall);
            message.getBox().put("request_time", requestTime);
            message.getBox().put("message_id", sendMessageId);
            message.getBox().put("version", "2.0");
            sendMessageId++;
            content = message.getContent();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Parsing runs on a new thread. Dispatch runs on the main thread, where the filter drops
     * responses that arrive after onDestroy has cleared the handler map.
     */
    private void parseRobotResponse(final String responseContent) {
        try {
            Observable.create(handleRobotResponse(responseContent)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).filter(new Predicate<RobotResponse>() {
                @Override
                public boolean test(RobotResponse robotResponse) throws Exception {
                    return mControlLogics != null;
                }
            }).subscribe(new
                                                                                                                                                                  Consumer<RobotResponse>
                                                                                                                                                                          () {
                                                                                                                                                              @Override
                                                                                                                                                              public void accept
                                                                                                                                                                      (RobotResponse robotResponse) throws Exception {
                                                                                                                                                                  // The handler is chosen by module_id. Responses
                                                                                                                                                                  // whose id has no handler are ignored. The handler
                                                                                                                                                                  // gets the last connect request time and then the
                                                                                                                                                                  // shared robot state together with the full response
                                                                                                                                                                  // JSON.
                                                                                                                                                                  IControlLogic
                                                                                                                                                                          logic = mControlLogics
                                                                                                                                                                          .get(robotResponse
                                                                                                                                                                                  .getModuleId());
                                                                                                                                                                  if (logic !=
                                                                                                                                                                          null) {
                                                                                                                                                                      logic.setRequestTime
                                                                                                                                                                              (thisRequestTime);
                                                                                                                                                                      logic.executeLogic
                                                                                                                                                                              (mRobotState,
                                                                                                                                                                                      robotResponse
                                                                                                                                                                                              .getResponseJson());
                                                                                                                                                                  }
                                                                                                                                                              }
                                                                                                                                                          });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @android.support.annotation.NonNull
    private ObservableOnSubscribe<RobotResponse> handleRobotResponse(final String responseContent) {
        return new ObservableOnSubscribe<RobotResponse>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<RobotResponse> e) throws Exception {
                // Text that is not valid JSON completes the stream with no value, so nothing is
                // dispatched.
                JSONObject responseJsonObj;
                try {
                    responseJsonObj = new JSONObject(responseContent);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    e.onComplete();
                    return;
                }
                // Missing fields default to 0, and module id 0 has no registered handler unless
                // ControlCommond maps one to it. request_time is only logged here.
                long requestTime = responseJsonObj.optLong("request_time", 0);
                long moduleId = responseJsonObj.optLong("module_id", 0);
                long messageId = responseJsonObj.optLong("message_id", 0);
                L.e(TAG, "parse robot message request time  : " + requestTime + " thisTime : " + thisTime);
                RobotResponse reponse = new RobotResponse(responseJsonObj, moduleId, messageId);
                e.onNext(reponse);
                e.onComplete();
            }
        };
    }


    /**
     * rid must equal the selected robot's number in decimal text. For example, number 1024 matches
     * only "1024". On a mismatch the user is told the robot is not online and the call is hung up.
     */
    public boolean confirmIsBindRobot(String rid) {
        if (!rid.equals("" + mSelectRobot.number)) {
            mView.showRobotToast("机器人端不在线，请您查看绑定的机器人是否正确");
            VideoService.hangupCall();
            return false;
        }
        return true;
    }

    /**
     * Copies the robot's reported state into mRobotState and, when a media list is present, passes
     * it to the view.
     */
    public void parseRobotState(JSONObject responseJsonObj) {
        //版本号不小于5的使用新版协议，小于5的使用老版协议
        int versionCode = responseJsonObj.optInt("versionCode");

        int defaultVideoVersion = 5;
        int lowVideoVersion = 4;
        int mCurrentProjectorState = responseJsonObj.optInt("projector_state");
        mRobotState.setProjectorState(mCurrentProjectorState);
        mRobotState.setHeadAngel(responseJsonObj.optInt("head_angle"));

        mRobotState.setBindChargingPile(responseJsonObj.optBoolean("isBindChargingPile"));

        // Protocol by versionCode: 5 and above report battery_state, older versions report
        // charging_state. A missing versionCode reads as 0 and takes the older field.
        if (versionCode >= defaultVideoVersion) {

            mRobotState.setBatteryState(responseJsonObj.optInt("battery_state"));

        } else {
            mRobotState.setBatteryState(responseJsonObj.optInt("charging_state"));
        }

        // The upgrade alert needs the key to be present and below 4. So versionCode 4 uses the old
        // fields without an alert, 3 triggers showErr, and a missing key does neither.
        if (responseJsonObj.has("versionCode") && versionCode < lowVideoVersion) {
            showErr("远程遥控功能已经升级，您绑定的机器人版本过低，请您赶紧先升级机器人版本，再来体验远程遥控哦");
        }

        //判断广播内容无配置中是否有media字段
        if (responseJsonObj.has("media")) {
            JSONObject mMediaJson = responseJsonObj.optJSONObject("media");
            Log.d(TAG, " rx media music : " + mMediaJson.toString());
            if (mMediaJson.has("music")) {
                String music = mMediaJson.optString("music");
                if (music != null && music.trim().length() != 0) {
                    // The music list is one string split on "#". For example, "a#b#c" gives three
                    // entries. A blank string is skipped, so the view never gets a list holding
                    // one empty name.
                    String[] mParseMusic = mMediaJson.optString("music").split(SPLIT_MARK);
                    mView.parseMusicData(mParseMusic);
                }
            }
        }

    }

    private static final String HEAD_RUDDER_POSITON = "rudder_position";

    /**
     * Moves the rudder to the left only when the stored position is exactly "left". Any other
     * stored value, or none, keeps the default layout.
     */
    public void changeHeadRudderPosition() {
        if (PreferencesUtils.hasString(getContext(), HEAD_RUDDER_POSITON)) {
            if ("left".equals(PreferencesUtils.getString(getContext(), HEAD_RUDDER_POSITON))) {
                mView.changeLayoutParams(ControlFragment.Position.LEFT);
            }
        }
    }

    /**
     * Reports a remote error once per session: logs it remotely, shows an alert and hangs up.
     * Observable.just runs the consumer at once on the calling thread.
     */
    public void showErr(final String response_message) {
        if (!isShowErr) {
            isShowErr = true;
            ALiYunLog.getInstance(getParentActivity()).create(HY_TOPIC).add("METHOD","REPONSE").add("ERROR_CODE",response_message).post();
            Observable.just(response_message).subscribe(new Consumer<String>() {
                @Override
                public void accept(@NonNull String s) throws Exception {
                    Log.d(TAG, "video remote  errror : " + s);
                    mView.startJPushAlertView(s);
                    VideoService.hangupCall();
                }
            });
        }
    }

    /**
     * Entry point for text messages from the robot. The sender is ignored, and routing happens by
     * the module_id inside msg.
     */
    public void onReceiveMessage(String sender, String msg) {
        L.d(TAG, "onReceiveMessage: " + msg);
        parseRobotResponse(msg);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // One step of the wheel resend loop. sendControlMessage(Action) raises the speed,
            // sends the message and schedules the next step 2 seconds later.
            case WHAT_RESEND_WHEEL: {
                sendControlMessage(lastWheelAction);
                break;
            }
            // Handles a robot disconnect message: alerts the user and hangs up.
            case WHAT_ROBOT_DISCONNECT: {
                mView.startJPushAlertView("连接断开");
                VideoService.hangupCall();
                break;
            }
            case WHAT_EXIT_ACTIVITY: {
                exitActivity();
                break;
            }

            // Schedules itself again before sending, so heartbeats repeat every 5 seconds until
            // the message is removed by the timeout, startCheckHeart or onDestroy.
            case WHAT_CHECK_HEART: {
                getHandler().sendEmptyMessageDelayed(WHAT_CHECK_HEART, 5 * 1000);
                sendHeart();
                break;
            }
            // Fires when no video frame arrived in time. It hangs up with code 100024 and shows
            // the control view again.
            case WHAT_FRAME_RECIEVE: {
                mView.showRobotToast("当前网络情况比较糟糕，请您稍后连接");
                VideoService.hangupCall(100024);
                getParentActivity().setControlViewVisiable(View.VISIBLE);
                break;
            }
            case WHAT_MOVE_FRONT: {
                getHandler().removeMessages(WHAT_MOVE_FRONT);
                sendControlMessage(WHEEL_MOVE_FRONT, (int) msg.obj);
                getHandler().sendEmptyMessageDelayed(WHAT_MOVE_FRONT, 3000);
                break;
            }
            //尚未建立通讯时重新发起连接
            case WHAT_CALL: {
                // Retries the connect only while no communication is established. The payload is
                // rebuilt from connectRequestContent with the same stripping as
                // connectRemoteRobot, and the same request_time and message_id are kept.
                try {
                    if (!VideoService.isCommuncation()) {
                        JSONObject jsonObject = new JSONObject(connectRequestContent);
                        jsonObject.remove("action_name");
                        jsonObject.remove("data_extra_name");
                        jsonObject.remove("data");
                        jsonObject.remove("module_name");
                        jsonObject.put("video_type", "tencent");
                        String checkMsg = jsonObject.toString();
                        callConnectRobot(checkMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Only battery state 1 counts as charging here. onTouch's forward check instead treats any
     * state other than 0 as needing to leave the pile.
     */
    private boolean isCharging() {
        return mRobotState.getBatteryState() == 1;
    }

    /**
     * Tells the robot to show the user's face (cancel order 2), then turns the camera on and
     * unmutes. Returns 1, or 0 if a VideoService call throws. hideFace mirrors this with order 3.
     */
    public int showFace() {
        sendCancelMessage(2);
        try {
            VideoService.setCameraEnable(true);
            VideoService.setMute(false);
            statisticalInfo(StatisticalInfo.FABO_ANDROID_OPEN_RMOTECONTROL_SHOWME_COUNT, "showFace");
        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    public int hideFace() {
        sendCancelMessage(3);
        try {
            VideoService.setCameraEnable(false);
            VideoService.setMute(true);
            statisticalInfo(StatisticalInfo.FABO_ANDROID_OPEN_RMOTECONTROL_SHOWME_COUNT, "hideFace");
        } catch (Exception e) {
            return 0;
        }
        return 1;
    }

    /**
     * CONTENT_TO_VOICE mutes and FREE_SPEEK unmutes; other values change nothing.
     */
    public void convertVoiceType(int type) {
        if (type == CONTENT_TO_VOICE) {
            VideoService.setMute(true);
        } else if (type == FREE_SPEEK) {
            VideoService.setMute(false);
        }
    }

    /**
     * Sends a CONTROL_MENU order under module 110000013. The value selects the order: this file
     * uses 2 and 3 for the face and 5 when an emergency-call broadcast arrives.
     */
    private void sendCancelMessage(int order) {
        try {
            RobotTextMessage message = new RobotTextMessage(mSelectRobot);
            message.setRequestAction(110000013L, "video", "com.belvelio.action.CONTROL_MENU", "orderJson");
            message.append("order", order);
            sendMessageToRobot(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the IM message id from sendMessageForce, or -1 if the message cannot be built or
     * sent.
     */
    public int sendPushVideoMessage(int order) {
        TextMessage textMessage = new TextMessage();
        textMessage.setRequestAction(ControlCommond.PUSH_VIDEO_STREAM, "push_video_frame", "xx", "data");
        try {
            textMessage.append("action", order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendMessageToRobotReturnId(textMessage);
    }

    /**
     * With onlyOnce true, the reset is sent only the first time per connection. With false, it is
     * always sent and the once-only flag is left unchanged.
     */
    private void checkoutHeadAngle(boolean onlyOnce) {
        if (!hasCheckoutHeadAnage || !onlyOnce) {
            sendResetHeadMessage();
            if (onlyOnce) {
                hasCheckoutHeadAnage = true;
            }
        }
    }

    /**
     * Sends a MOBILE_CONTROL_ORDER "head" message whose body is {"order":"reset"}.
     */
    private void sendResetHeadMessage() {
        try {
            TextMessage textMessage = new TextMessage();
            textMessage.setRequestAction(ControlCommond.MOBILE_CONTROL_ORDER, "order", "head", "data");
            JsonBuilder builder = new JsonBuilder();
            builder.append("order", "reset");
            textMessage.setBody(builder.builder().toString());
            sendMessageToRobot(textMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the front, left and right buttons. Returning false on a refused press means later
     * events of that gesture do not reach this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Releasing a button sends a wheel stop. That also ends the 2-second resend loop,
            // because sendControlMessage schedules no resend for a stop.
            case MotionEvent.ACTION_UP: {
                if (!mView.haveAccessOfButton()) {
                    return false;
                }
                mView.setDirectViewDrawable(v, MotionEvent.ACTION_UP);
                sendControlMessage(WHEEL_MOVE_FRONT, WHEEL_MOVE_STOP);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                sendControlMessage(WHEEL_MOVE_FRONT, WHEEL_MOVE_STOP);
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                if (!mView.haveAccessOfButton()) {
                    return false;
                }
                int action = 0;

                if (v.getId() == R.id.img_control_front) {
                    // Forward is refused in any battery state other than 0 unless the user has
                    // already chosen to leave the pile. For example, state 3 blocks forward and
                    // asks to leave the pile, while left and right are only blocked in state 1.
                    if (mRobotState.getBatteryState() != BATTERY_UNCHARGING) {
                        if (mRobotState.isHandleCp()) {
                        } else {
                            mView.showOutChargingPileDialog("机器人正在充电，是否要离开充电桩？");
                            return false;
                        }
                    }
                    checkoutHeadAngle(true);
                    action = WHEEL_MOVE_FRONT;
                    sendControlMessage(WHEEL_MOVE_FRONT, action);
                } else if (v.getId() == R.id.img_control_left) {
                    if (robotIsCharging()) {
                        return false;
                    }
                    checkoutHeadAngle(true);
                    action = WHEEL_MOVE_LEFT;
                    sendControlMessage(WHEEL_MOVE_FRONT, action);
                } else if (v.getId() == R.id.img_control_right) {
                    if (robotIsCharging()) {
                        return false;
                    }
                    checkoutHeadAngle(true);
                    action = WHEEL_MOVE_RIGHT;
                    sendControlMessage(WHEEL_MOVE_FRONT, action);
                }
                mView.setDirectViewDrawable(v, MotionEvent.ACTION_DOWN);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!mView.haveAccessOfButton()) {
                    return false;
                }
                int action = 0;
                if (v.getId() == R.id.img_control_front) {
                    if (robotMoveFrontIsCharging()) {
                        return false;
                    }
                    action = WHEEL_MOVE_FRONT;
                } else if (v.getId() == R.id.img_control_left) {
                    if (robotIsCharging()) {
                        return false;
                    }
                    action = WHEEL_MOVE_LEFT;
                } else if (v.getId() == R.id.img_control_right) {
                    if (robotIsCharging()) {
                        return false;
                    }
                    action = WHEEL_MOVE_RIGHT;
                }
                mView.setDirectViewDrawable(v, MotionEvent.ACTION_MOVE);
                Message message = new Message();
                message.what = WHAT_MOVE_FRONT;
                message.obj = action;
                getHandler().sendMessageDelayed(message, 3000);
                break;
            }
            default:
                break;
        }
        getHandler().removeMessages(WHAT_MOVE_FRONT);
        return true;
    }

    /**
     * Returns true, after warning the user, when the robot reports battery state 1. Callers then
     * refuse the movement.
     */
    public boolean robotIsCharging() {
        if (isCharging()) {
            mView.showNotifyMessage("机器人正在充电,不能乱动。\n如果要运动，请先出充电桩");
            return true;
        }
        return false;
    }

    /**
     * Same check as robotIsCharging, with a different notice.
     */
    private boolean robotMoveFrontIsCharging() {
        if (isCharging()) {
            mView.showNotifyMessage("");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 摇控方向盘改变
     *
     * @param direction 方向 left up right down
     * @param distance  摇杆移动的距离
     * @param action    未屏蔽的 MotionEvent 动作（抬起、滑动、取消等）
     */
    @Override
    public void onSteeringWheelChanged(RudderDirectView view, int direction, int distance, int action) {
        // Lock and permission are checked first. A locked robot is sent a stop, and if sending is
        // not allowed the rudder is disabled and the event is ignored.
        if(robotIsLockedDown()){
            showToast("无法移动，机器人已经锁定。");
            return;
        }

        if (!mRobotState.isCanSendControlState()) {
            mView.setRudderEnable(false);
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Pulling down only records WHEEL_MOVE_BACK and sends nothing. On release the user
                // is told backward is not supported, and a stop is still sent.
                if (LAST_WHEEL_ACTION == WHEEL_MOVE_BACK) {
                    mView.showRobotToast("该版本暂不支持机器人后退");
                }
                sendControlMessage(WHEEL_MOVE_FRONT, WHEEL_MOVE_STOP);
                break;
            case MotionEvent.ACTION_MOVE:
                switch (direction) {
                    case RudderDirectView.RudderViewListener.DIRECTION_LEFT:
                        sendControlMessage(WHEEL_MOVE_FRONT, WHEEL_MOVE_LEFT);
                        LAST_WHEEL_ACTION = WHEEL_MOVE_LEFT;
                        break;
                    case RudderDirectView.RudderViewListener.DIRECTION_RIGHT:
                        sendControlMessage(WHEEL_MOVE_FRONT, WHEEL_MOVE_RIGHT);
                        LAST_WHEEL_ACTION = WHEEL_MOVE_RIGHT;
                        break;
                    case RudderDirectView.RudderViewListener.DIRECTION_UP:
                        // In an emergency call, driving forward resets the view's charging
                        // indicator to uncharging if it showed any other state.
                        if (isEmergencyCall) {
                            if (mView.getChargingState() != BATTERY_UNCHARGING) {
                                L.e(TAG + " wind", "isEmergencyCall getChargingState != 0");
                                mView.updateChargingView(BATTERY_UNCHARGING);
                            }
                        }
                        sendControlMessage(WHEEL_MOVE_FRONT, WHEEL_MOVE_FRONT);
                        LAST_WHEEL_ACTION = WHEEL_MOVE_FRONT;
                        break;
                    case RudderDirectView.RudderViewListener.DIRECTION_DOWN:
                        LAST_WHEEL_ACTION = WHEEL_MOVE_BACK;
                        break;
                    default:
                        break;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                sendControlMessage(WHEEL_MOVE_FRONT, WHEEL_MOVE_STOP);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a stop whenever the view reports a move lock, then returns true so the caller can
     * refuse the movement.
     */
    private boolean robotIsLockedDown() {
        if(mView.isMoveLock()){
            sendControlMessage(WHEEL_MOVE_FRONT, WHEEL_MOVE_STOP);
            return true;
        }
        return false;
    }

    /**
     * Sends a new wheel command only when it differs from lastWheelAction, so repeated move events
     * in one direction send nothing new and the resend loop handles repetition. Every caller here
     * passes WHEEL_MOVE_FRONT as movePart; its value 1 equals Action.MOVE_PART_WHEEL, so the wheel
     * is selected.
     */
    private void sendControlMessage(int movePart, int direction) {
        if (!mRobotState.isCanSendControlState()) {
            Log.d(TAG, " send control commond failure mCandSenControlState is : " + mRobotState.isCanSendControlState());
        } else {
            Log.d(TAG, " send control commond success mCandSenControlState is : " + mRobotState.isCanSendControlState());
            if (!lastWheelAction.isSame(movePart, direction)) {
                boolean isHead = movePart == Action.MOVE_PART_HEAD;
                TextMessage textMessage = null;
                // For the head move part, textMessage stays null and nothing is sent.
                if (!isHead) {
                    // The speed preference must be read before init, because init picks the
                    // starting forward speed from it.
                    frontSpeed = PreferencesUtils.getString(getContext(), "frontSpeed", "");
                    lastWheelAction.init(movePart, direction);
                    textMessage = lastWheelAction.fillMessage();
                    try {
                        textMessage.getBox().put("controlType", !isOpenDwa ? 0 : 1);
                        textMessage.getBox().put("overcurrent_time", mRobotState.getOverloadTime());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Any pending resend is removed first, so changing direction never leaves the
                    // old direction's resend queued. Only a moving direction starts a new one.
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.removeMessages(WHAT_RESEND_WHEEL);
                    }

                    if (direction != WHEEL_MOVE_STOP) {
                        getHandler().sendEmptyMessageDelayed(WHAT_RESEND_WHEEL, TIME_INTERVAL_SEND_BODY);
                    }

                    L.d(TAG, String.valueOf(System.currentTimeMillis() - mLastSendWheel));
                    mLastSendWheel = System.currentTimeMillis();
                }
                if (textMessage != null) {
                    sendMessageToRobot(textMessage);
                }
            }
        }
    }

    /**
     * Resend step: accelerate, then send with a fresh request_time and message_id. Unlike the
     * first send, this message carries no overcurrent_time.
     */
    private void sendControlMessage(Action action) {
        if (!mRobotState.isCanSendControlState()) {
            Log.d(TAG, " send control commond failure mCandSenControlState is : " + mRobotState.isCanSendControlState());
        } else {
            action.update();
            TextMessage textMessage = action.fillMessage();
            try {
                textMessage.getBox().put("controlType", isOpenDwa ? 1 : 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            L.d(TAG, String.valueOf(System.currentTimeMillis() - mLastSendWheel));
            mLastSendWheel = System.currentTimeMillis();
            asyncMessageToRobot(textMessage);
            // Wheel actions schedule the next step, so the loop goes on until
            // sendControlMessage(int, int) removes it or onDestroy clears the handler.
            if (action.movePart == Action.MOVE_PART_WHEEL) {
                getHandler().sendEmptyMessageDelayed(WHAT_RESEND_WHEEL, TIME_INTERVAL_SEND_BODY);
            }
        }
    }


    /**
     * Stamps the current time and message id, sends through IM and returns the non-negative IM id.
     * The counter increases only on success, so a failed send leaves the id free for reuse.
     */
    private int sendMessageToRobotReturnId(TextMessage textMessage) {
        if (textMessage == null) {
            L.e(TAG, "sendMessageToRobot textMessage is null or  mCanSendControlState is : " +
                    mRobotState.isCanSendControlState());
            return -1;
        }
        try {
            textMessage.getBox().put("request_time", System.currentTimeMillis());
            textMessage.getBox().put("message_id", sendMessageId);
            int msgId = sendContentToRobotReturnId(textMessage.getContent());
            if (msgId >= 0) {
                sendMessageId++;
                return msgId;
            } else {
                return -1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }


    /**
     * Fire-and-forget send: the counter increases whether or not delivery succeeds, and there is
     * no failure toast.
     */
    private void asyncMessageToRobot(TextMessage textMessage) {
        if (textMessage == null) {
            L.e(TAG, "sendMessageToRobot textMessage is null or  mCanSendControlState is : " +
                    mRobotState.isCanSendControlState());
            return;
        }
        try {
            textMessage.getBox().put("request_time", System.currentTimeMillis());
            textMessage.getBox().put("message_id", sendMessageId);
            String newCallNumber = VideoDataManager.getCallNumber(mSelectRobot);
            VideoService.asyncSendMessage(newCallNumber, textMessage.getContent());
            sendMessageId++;
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 0 on success and -1 on a null message, JSON error or failed send. Callers in this
     * file ignore the result.
     */
    private int sendMessageToRobot(TextMessage textMessage) {
        if (textMessage == null) {
            L.e(TAG, "sendMessageToRobot textMessage is null or  mCanSendControlState is : " +
                    mRobotState.isCanSendControlState());
            return -1;
        }
        try {
            textMessage.getBox().put("request_time", System.currentTimeMillis());
            textMessage.getBox().put("message_id", sendMessageId);
            if (sendContentToRobot(textMessage.getContent())) {
                sendMessageId++;
                return 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Success means sendMessageForce returned a value of 0 or more.
     */
    private boolean sendContentToRobot(String content) {
        return sendContentToRobotByIM(content) >= 0;
    }

    private int sendContentToRobotReturnId(String content) {
        return sendContentToRobotByIM(content);
    }

    public void onLogin(int nReason) {
        L.d(TAG, "onLogin : " + nReason);
    }

    /**
     * Called when the call is established. It cancels the connect timeout and resets the
     * once-per-connection head reset.
     */
    public void onConnect(int mediaFormat, String sid) {
        cancelTimeOutTask();
        hasCheckoutHeadAnage = false;
        // The loudspeaker is used unless wired headphones are plugged in. The headset broadcast
        // keeps this routing up to date after the call starts.
        AudioManager localAudioManager = (AudioManager) getParentActivity().getSystemService(Context.AUDIO_SERVICE);
        Log.d(TAG, "is wired head set on : " + localAudioManager.isWiredHeadsetOn());
        if (!localAudioManager.isWiredHeadsetOn()) {
            VideoService.setSpeaker(true);
        }else{
            VideoService.setSpeaker(false);
        }

        if (VideoService.hasConnect()) {
            if (NetUtils.isWifiConnection(getContext())) {
                mView.showNotifyMessage("连接成功，当前处于WIFI网络环境");
            } else {
                mView.showNotifyMessage("连接成功，当前处于移动网络环境");
            }
            // Mute state is applied one second after connecting: muted for Tencent-based control,
            // unmuted otherwise.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!CustomConstant.isTencentControl()) {
                        VideoService.setMute(false);
                    } else {
                        VideoService.setMute(true);
                    }
                }
            }, 1000);
        }
        // The first heartbeat goes out 5 seconds after connecting. The WHAT_CHECK_HEART handler
        // then repeats it.
        startCheckHeart();

        // For emergency calls, the server is told that this user took over the robot, through an
        // encrypted HTTP request. The result is only logged.
        if (isEmergencyCall) {
            try {
                AuthorInfo info = new AuthorInfo(getContext());
                TextMessage string = new TextMessage();
                string.setEncryption(true);
                string.setUrl(UrlConstants.Mobile.getHost() + "/api/v2/interface/emergencyalarm/takeOver");
                string.append("targetnum", mSelectRobot.number);
                string.append("uniquenum", info.getUserId());
                string.append("infoType", "all");
                sendNetMessage(string, new NetSendRequestionListener<TextMessage>() {
                    @Override
                    public void onSuccess(TextMessage message, String result) {
                        L.e(TAG, "接管通知======成功");
                    }

                    @Override
                    public void onFail(TextMessage message, int errorCode, String errorMessage) {
                        L.e(TAG, "接管通知======失败 errorCode " + errorCode);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mView.showNotifyMessage("您可以语音聊天啦...");
    }

    public boolean isEmergencyCall() {
        return isEmergencyCall;
    }


    /**
     * Disposes the connect timeout if it exists and is still pending. It is safe to call
     * repeatedly.
     */
    private void cancelTimeOutTask() {
        if(Utils.isNotNone(mDelayConnectTask) && !mDelayConnectTask.isDisposed()){
            mDelayConnectTask.dispose();
        }
    }

    public void showNotifyMessage(String content) {
        mView.showNotifyMessage(content);
    }

    /**
     * Any pending heartbeat is removed first, so calling this again does not run two heartbeat
     * loops.
     */
    private void startCheckHeart() {
        if (getHandler().hasMessages(WHAT_CHECK_HEART)) {
            getHandler().removeMessages(WHAT_CHECK_HEART);
        }
        getHandler().sendEmptyMessageDelayed(WHAT_CHECK_HEART, 5 * 1000);
    }

    public void sendHeadControl(int angle, String speed) {
        sendMessageToRobot(generateHeadMessage(angle, speed));
    }

    /**
     * Builds a head "move" command to an absolute angle. speed is added only when not null;
     * onAngleChange passes null.
     */
    private TextMessage generateHeadMessage(int angle, String speed) {
        TextMessage message = new TextMessage(ControlCommond.CONTROL_MOVE, "control", "com.belvelio.action.CONTROL", "robotControl");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("direction", "move");
            jsonObject.put("angle", angle);
            if (speed != null) {
                jsonObject.put("speed", speed);
            }
            message.append("head", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Sends synchronously to the robot's call number and returns the IM result, showing a failure
     * notice when it is negative.
     */
    private int sendContentToRobotByIM(String content) {
        String newCallNumber = VideoDataManager.getCallNumber(mSelectRobot);
        L.d(TAG, "sendContentToRobotByIM : " + content + "  to : " + newCallNumber);
        int sendMessageResult = VideoService.sendMessageForce(newCallNumber, content);
        if (sendMessageResult < 0) {
            showToast("抱歉，消息发送失败了..");
        }
        return sendMessageResult;
    }

    public void onSendMessage(final int reason, String seqId) {
        Log.d(TAG, "remote control send message reason : " + reason);
    }


    /**
     * Clears a pending retry and decides how to leave the session based on the reason code.
     */
    public void onDisconnect(final int nReason, String sid) {
        if (getHandler().hasMessages(WHAT_CALL)) {
            getHandler().removeMessages(WHAT_CALL);
        }
        mView.closeKeyBoard();
        // Reason -10002 hangs up explicitly before the common handling below.
        if (nReason == -10002) {
            VideoService.hangupCall();
        } else if (nReason == 20003) {
            String newCallNumber = VideoDataManager.getCallNumber(mSelectRobot);
            if (!TextUtils.isEmpty(newCallNumber)) {
                String value = PreferencesUtils.getString(ControlApplication.from(null), CustomConstant.UN_ENTER_IM, "");
                if (!value.contains(CustomConstant.UN_ENTER_IM_SPLIT + newCallNumber)) {
                    PreferencesUtils.putString(getContext(), CustomConstant.UN_ENTER_IM, value
                            + CustomConstant.UN_ENTER_IM_SPLIT + newCallNumber);
                }
            }

        }

        ALiYunLog.getInstance(getContext()).add(CustomConstant.TAG_ID, VideoService.loginId).create(CustomConstant.LOG_TOPIC).add
                ("METHOD","onRefuses").add("ERROR_CODE",nReason + "").add("CALL_TYPE", "2").post();
        // A null result closes the screen at once. A DIALOG result only shows an alert and leaves
        // the screen open. Any other type shows a toast and closes the screen; neither closing
        // path hangs up again.
        DisResult disResult = ControlResponse.generateDisResult(nReason);
        if(disResult == null){
            exitAcitivtyWithoutHangupCall();
        }else{
            switch (disResult.getType()) {
                case DIALOG:
                    mView.startJPushAlertView(disResult.getResult());
                    break;
                default:
                    mView.showRobotToast(disResult.getResult());
                    exitAcitivtyWithoutHangupCall();
                    break;
            }
        }

    }

    /**
     * Sends overcurrent order 2 under module 110000021, then allows control commands again.
     */
    public void sendOverCurrentMsgToRobot() {
        RobotTextMessage message = new RobotTextMessage(mSelectRobot);
        try {
            message.setRequestAction(110000021L, "video", "com.belvelio.action.CONTROL_MENU", "orderJson");
            message.append("overcurrent", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageToRobot(message);
        mRobotState.setCanSendControlState(true);
    }

    /**
     * Resets the head, then sends navigation order 2 ("outCharge").
     */
    public void sendOutChangingPileMessage() {
        checkoutHeadAngle(false);
        RobotTextMessage message = new RobotTextMessage(mSelectRobot);
        message.setRequestAction(ControlCommond.NAVI, "video", "com.belvelio.action.CONTROL_MENU", "orderJson");
        try {
            message.append("order", 2);
            message.append("des", "outCharge");
            sendMessageToRobot(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Battery state is set to 0 locally at once, so forward presses pass onTouch's pile check
     * while the robot leaves the pile. The handle-pile flag is cleared after 3 seconds.
     */
    public void outChargingPileTask() {
        mRobotState.setBatteryState(0);
        sendOutChangingPileMessage();
        mView.setCpViewState(CharginPileButton.CpState.OUTING);
        mView.updateChargingView(3);
        DelayTaskUtils.timer(3 * 1000, new DelayTaskUtils.IDelayTask() {
            @Override
            public void execute(Object value) {
                mRobotState.setHandleCp(false);
            }
        });
    }

    public void notOutChargingPile() {
        mRobotState.setHandleCp(false);
    }

    /**
     * robotIsLockedDown runs first and sends a stop whenever the robot is locked. The event is
     * dropped only when the robot is also locked and the battery state is not 0.
     */
    @Override
    public void onAngleChange(int angle) {
        if(robotIsLockedDown() && mRobotState.getBatteryState() != 0){
            showToast("无法移动，机器人已经锁定。");
            return;
        }
        // Rotates the dial angle by 120 degrees. For example, 300 becomes 60, 0 becomes 120 and
        // 239 becomes 359, so values from 0 to 359 stay in that range.
        if (angle >= 240) {
            angle = angle - 240;
        } else {
            angle = angle + 120;
        }

        //添加转头信息
        sendHeadControl(angle, null);
    }

    public void takePicture() {
        VideoService.takePicture();
    }

    /**
     * Video 服务收到第一个I帧视频数据，取消帧超时检测
     */
    public void onFirstIFrameArrive() {
        recieveRobotFrame();
    }

    @Override
    public boolean onBackPressed() {
        getParentActivity().finish();
        return true;
    }

    /**
     * Turns one chat entry into a robot message. Text and stop entries go as TTS text, voice
     * entries as a file message, and face entries as an expression id.
     */
    public void setonResultListen(ChatMsgEntity msgBean) {
        L.d("send", msgBean.toString());
        // A STOP entry differs from TEXT only by modelType "stopTTS". Both are stamped directly
        // and increment the message id even if sending fails.
        if (msgBean.getType() == ChatMsgEntity.STOP) {
            try {
                Map<String, Object> map = new HashMap<>(10);
                map.put("content", msgBean.getText());
                map.put("modelType", "stopTTS");
                //将map转换成json字符串
                RobotTextMessage msr = new RobotTextMessage(getSelectRobot(), JsonUtil.getJsonString(map));
                L.d("content", JsonUtil.getJsonString(map));
                msr.setRequestAction(110000014, "voice", "com.belvelio.speech.voice.ACTION_TTS", "data");
                msr.getBox().put("request_time", System.currentTimeMillis());
                msr.getBox().put("message_id", sendMessageId);
                sendContentToRobot(msr.getContent());
                sendMessageId++;

                // Content containing "@#" is counted as an expression-style use; anything else is
                // counted as chat.
                if (msr.getContent().contains("@#")) {
                    statisticalInfo(StatisticalInfo.FABO_ANDROID_OPEN_RMOTECONTROL_USE_LOOK_COUNT, "@#");
                } else {
                    statisticalInfo(StatisticalInfo.FABO_ANDROID_OPEN_RMOTECONTROL_USE_CHAT_COUNT, "text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msgBean.getType() == ChatMsgEntity.TEXT) {
            try {
                Map<String, Object> map = new HashMap<>(10);
                map.put("content", msgBean.getText());
                RobotTextMessage msr = new RobotTextMessage(getSelectRobot(), JsonUtil.getJsonString(map));
                L.d("content", JsonUtil.getJsonString(map));
                msr.setRequestAction(110000014, "voice", "com.belvelio.speech.voice.ACTION_TTS", "data");
                msr.getBox().put("request_time", System.currentTimeMillis());
                msr.getBox().put("message_id", sendMessageId);
                sendContentToRobot(msr.getContent());
                sendMessageId++;

                if (msr.getContent().contains("@#")) {
                    statisticalInfo(StatisticalInfo.FABO_ANDROID_OPEN_RMOTECONTROL_USE_LOOK_COUNT, "@#");
                } else {
                    statisticalInfo(StatisticalInfo.FABO_ANDROID_OPEN_RMOTECONTROL_USE_CHAT_COUNT, "text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (msgBean.getType() == ChatMsgEntity.VOICE) {
            Map<String, Object> map = new HashMap<>(10);
            //设置请求技能包 moduleId ，请求目标端编号，host 端的 aciton  和 extra_name 和下面设置的文件扩展字段名称必须对应
            RobotFileMessage msg = new RobotFileMessage(getSelectRobot());
            msg.setRequestAction(110000014, "audio", "com.belvelio.speech.action.AUDIO_PLAY", "data", "file");
            //添加需要发送的文件
            msg.addFile(msgBean.getVoicePath());
            try {
                msg.append("name", msgBean.getName());
                msg.append("audiopath", msgBean.getVoicePath());
                map.put("timelength", 3000);
                msg.append("audiolength", msgBean.getVoiceLength());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendNetMessage(msg);
            sendMessageId++;
        } else if (msgBean.getType() == ChatMsgEntity.FACE) {
            // Expressions are refused while the user's face is being shown.
            if (((ControlFragment) mView).isShowFace()) {
                showToast("请您关闭露脸，再发送表情");
            } else {
                try {
                    Map<String, Object> map = new HashMap<>(10);
                    map.put("ID", msgBean.getText());
                    RobotTextMessage msr = new RobotTextMessage(getSelectRobot(), JsonUtil.getJsonString(map));
                    L.d("content", JsonUtil.getJsonString(map));
                    msr.setRequestAction(110000014, "expression", "com.belvelio.speech.action.EXPRESSION_PLAY", "data");
                    msr.getBox().put("request_time", System.currentTimeMillis());
                    msr.getBox().put("message_id", sendMessageId);
                    statisticalInfo(StatisticalInfo.FABO_ANDROID_OPEN_RMOTECONTROL_USE_LOOK_COUNT, "ID");
                    sendContentToRobot(msr.getContent());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendMessageId++;
            }
        }
    }

    /**
     * Teardown. The timeout is cancelled, and the handler map is cleared and set to null so late
     * responses are dropped by the filter in parseRobotResponse.
     */
    @Override
    public void onDestroy() {
        cancelTimeOutTask();
        try {
            if (mControlLogics != null) {
                mControlLogics.clear();
                mControlLogics = null;
            }
            // Removing every callback and message stops the heartbeat, wheel resend, call retry
            // and frame timeout.
            Handler handler = getHandler();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            ControlApplication.from(getParentActivity()).setControlRobot(null);
            if (mReceiver != null && isRegister) {
                Log.d(TAG, "unregister receiver : " + mReceiver);
                isRegister = false;
                getContext().getApplicationContext().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Wraps the input view's result in a ChatMsgEntity stamped with the current time and hands it
     * to setonResultListen.
     */
    @Override
    public void onCallBack(InputBean bean) {
        L.d("send", bean.toString());
        ChatMsgEntity msgBean = new ChatMsgEntity(bean.getType(), "昵称",
                bean.getContent(), bean.getVoicePath(), bean.getVoiceLength(), TimeUtils.getTime(System.currentTimeMillis(),
                TimeUtils.DEFAULT_DATE_FORMAT
        ), false);
        setonResultListen(msgBean);
    }

    /**
     * Sends the text as a TEXT chat entry; its length fills the voice length field.
     */
    public void sendTTsMessage(String content) {
        ChatMsgEntity msgBean = new ChatMsgEntity(ChatMsgEntity.TEXT, "昵称",
                content, "", content.length() , TimeUtils.getTime(System.currentTimeMillis(),
                TimeUtils.DEFAULT_DATE_FORMAT
        ), false);
        setonResultListen(msgBean);
    }


    private VideoActivity getParentActivity() {
        return (VideoActivity) getContext();
    }

    /**
     * Closes the screen and hangs up with code 100026.
     */
    private void exitActivity() {
        getParentActivity().finish();
        VideoService.hangupCall(100026);
        Log.d(TAG, "exitActivity Video");
    }

    /**
     * Closes the screen only, for paths where the call is already over.
     */
    private void exitAcitivtyWithoutHangupCall() {
        getParentActivity().finish();
    }

    /**
     * Formats milliseconds as mm:ss, or hh:mm:ss from one hour up. For example, 3725000 ms gives
     * 3725 s, which is hh 1, mm 2, ss 5, so "01:02:05"; 65000 gives "01:05".
     */
    private String getCallTime(long callTime) {
        long time = (callTime / 1000);
        long ss = time % 60;
        long mm = (time % 3600) / 60;
        long hh = time / 3600;

        if(hh == 0) {
            return "mm:ss".replace("mm", getStringValue(mm)).replace("ss", getStringValue(ss));
        }
        return "hh:mm:ss".replace("hh", getStringValue(hh)).replace("mm", getStringValue(mm)).replace("ss", getStringValue(ss));

    }

    /**
     * Pads values below 10 with a leading zero, for example 7 gives "07" and 12 gives "12".
     */
    public String getStringValue(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);

    }

    public void wings(Wing wing) {
        if (Wing.LEFT == wing) {
            moveWing("left");
        } else {
            moveWing("right");
        }
    }


    /**
     * @param order 0 回充， 2 出充电桩
     * @param des   描述，如 goDownCharge
     */
    public void sendChargingPileMessage(int order, String des) {
        // Orders 0 and 2 move the robot to or from the pile, so the head is reset first.
        if (order == 0 || order == 2) {
            checkoutHeadAngle(false);
        }

        RobotTextMessage message = new RobotTextMessage(mSelectRobot);
        message.setRequestAction(ControlCommond.NAVI, "video", "com.belvelio.action.CONTROL_MENU", "orderJson");
        try {
            message.append("des", des);
            message.append("order", order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessageToRobot(message);
    }


    /**
     * Selects the wing for wings(); any value other than LEFT moves the right wing.
     */
    public enum Wing {
        LEFT, RIGHT
    }

    private void moveWing(String whichWing) {
        try {
            RobotTextMessage message = new RobotTextMessage(mSelectRobot);
            message.setRequestAction(ControlCommond.WAVE_WING, "video", "com.belvelio.action.CONTROL_MENU", "orderJson");
            message.append("order", whichWing);
            sendMessageToRobot(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the progress value unchanged as the robot's volume order.
     */
    public void controlSound(int progress) {
        try {
            RobotTextMessage message = new RobotTextMessage(mSelectRobot);
            message.setRequestAction(ControlCommond.SOUND_VOLUMN, "video", "com.belvelio.action.CONTROL_MENU", "orderJson");
            message.append("order", progress);
            sendMessageToRobot(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reacts to app and system broadcasts during the call: emergency-call cancel, headset plug,
     * home key, screen off, Wi-Fi changes and speech text to forward.
     */
    private class VideoServiceBroadcast extends BroadcastReceiver {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.belvelio.mobile.action.EMERGENCY_CALL":
                    // 发送取消紧急呼叫的 Action
                    sendCancelMessage(5);
                    break;

                case Intent.ACTION_HEADSET_PLUG:
                    if (intent.hasExtra("state")) {
                        // Headset state 0 means unplugged and 1 means plugged in; other values
                        // leave the audio route unchanged.
                        int state = intent.getIntExtra("state", 0);
                        if (state == 0) {
                            // 未插入头戴设备，切换到扬声器模式
                            VideoService.setSpeaker(true);
                        } else if (state == 1) {
                            // 插入了头戴设备，关闭扬声器
                            VideoService.setSpeaker(false);
                        }

                    }
                    break;

                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    // Only the home-key reason ends the call, with code 100024. Recent apps and
                    // global actions are ignored.
                    String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                    if (reason != null) {
                        //点击主页按钮
                        if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                            //挂断电话
                            VideoService.hangupCall(100024);
                            //退出界面
                            mView.exitActivity();
                            mView.showRobotToast("通讯已断开");
                        }
                    }
                    break;
                // Turning the screen off ends the call and closes the screen.
                case Intent.ACTION_SCREEN_OFF:
                    VideoService.hangupCall(100024);
                    mView.exitActivity();
                    break;
                case "android.net.wifi.STATE_CHANGE":
                    // wifi状态改变的广播
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        showToast("断开WIFI连接");
                    } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                        showToast("WIFI已经重新连接");
                    }
                    break;
                case SEND_SPEECH_CONTENT_ACTION: {
                    try {
                        // Forwards the extra "diy_speech_content" to the robot as a
                        // BUSINESS_COMMOND order.
                        String speechContent = intent.getStringExtra("diy_speech_content");
                        RobotTextMessage message = new RobotTextMessage(mSelectRobot);
                        message.setRequestAction(ControlCommond.BUSINESS_COMMOND, "video", "com.belvelio.action.CONTROL_MENU", "orderJson");
                        message.append("order", speechContent);
                        sendMessageToRobot(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends a PLAY_MUSIC command with the media url, action, model and replay mode.
     */
    public void operationMediaPlay(long action, long model, String url, String replay) {
        try {
            Log.d(TAG,"发送了音乐命令");
            TextMessage textMessage = new TextMessage();
            textMessage.setRequestAction(ControlCommond.PLAY_MUSIC, "expression", "com.belvelio.speech.action.EXPRESSION_PLAY", "data");
            textMessage.append("path", url);
            textMessage.append("action", action);
            textMessage.append("model", model);
            textMessage.append("replay", replay);
            sendMessageToRobot(textMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses replay mode "old" when the caller gives none.
     */
    public void operationMediaPlay(long action, long model, String url) {
        operationMediaPlay(action, model, url, "old");
    }

    /**
     * One head or wheel command with its current speed, ramped up by update() on each resend.
     */
    private static class Action {
        private static final int SPEED_START_HEAD = 50;
        private static final int SPEED_START_TRANSVERSE = 200;
        private static final int SPEED_START_VERTICAL = 200;
        private static final int SPEED_START_LOW_VERTICAL = 100;
        private static final int SPEED_START_MEDIUM_VERTICAL = 200;
        private static final int SPEED_START_HIGH_VERTICAL = 400;

        private static final int SPEED_ACCELERATED = 10;

        private static final int SPEED_MAX_TRANSVERSE = 200;
        private static final int SPEED_MAX_VERTICAL = 300;

        private static final int MOVE_PART_HEAD = 0;
        private static final int MOVE_PART_WHEEL = 1;

        /**
         * All three start at -1, a value no caller passes, so the first isSame check after
         * creation never matches.
         */
        private int direction = -1;
        private int speed = -1;
        private int movePart = -1;

        /**
         * Upper bound for ramping: 200 for turning and 300 for forward or back. update() adds
         * nothing once speed reaches it.
         */
        private int speedMax = 0;

        public boolean isSame(int movePart, int direction) {
            return this.movePart == movePart && this.direction == direction;
        }

        /**
         * Sets the part and direction and picks the starting speed. Turning starts at 200. Forward
         * and back start at 100 for "lowSpeed", 400 for "highSpeed", and 200 for "mediumSpeed" or
         * no setting.
         */
        public void init(int movePart, int direction) {
            this.movePart = movePart;
            this.direction = direction;
            switch (movePart) {
                case MOVE_PART_HEAD: {
                    speed = SPEED_START_HEAD;
                    break;
                }
                case MOVE_PART_WHEEL: {
                    if (direction == WHEEL_MOVE_LEFT || direction == WHEEL_MOVE_RIGHT) {
                        speed = SPEED_START_TRANSVERSE;
                        speedMax = SPEED_MAX_TRANSVERSE;
                    } else if (direction == WHEEL_MOVE_FRONT || direction == WHEEL_MOVE_BACK) {
                        //获取速度设置
                        if ("lowSpeed".equals(frontSpeed)) {
                            // Any other frontSpeed text leaves speed at its previous value.
                            speed = SPEED_START_LOW_VERTICAL;
                        } else if (TextUtils.isEmpty(frontSpeed) || "mediumSpeed".equals(frontSpeed)) {
                            speed = SPEED_START_MEDIUM_VERTICAL;
                        } else if ("highSpeed".equals(frontSpeed)) {
                            speed = SPEED_START_HIGH_VERTICAL;
                        }
                        speedMax = SPEED_MAX_VERTICAL;
                    }
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Speed ramp. While below speedMax, speeds from 200 to 209 (and 100 to 109 or 400 to 409
         * when moving forward or back) grow by 2, others by 10. Medium forward: 200, 202 ... 210,
         * 220 ... 300, then it stays. A high start of 400 is already above 300 and stays at 400.
         */
        public void update() {
            if (movePart == MOVE_PART_HEAD) {
                return;
            }
            if (speed < speedMax)
                if (direction == WHEEL_MOVE_LEFT || direction == WHEEL_MOVE_RIGHT) {
                    if (speed / 10 == 20) {
                        speed += 2;
                    } else {
                        speed += SPEED_ACCELERATED;
                    }
                } else if (direction == WHEEL_MOVE_FRONT || direction == WHEEL_MOVE_BACK) {
                    if ((speed / 10 == 20) || (speed / 10 == 10) || (speed / 10 == 40)) {
                        speed += 2;
                    } else {
                        speed += SPEED_ACCELERATED;
                    }
                }
        }

        /**
         * Builds a CONTROL_MOVE message with {"direction", "speed"} under "head" or "wheel".
         * Unknown directions map to null.
         */
        public TextMessage fillMessage() {
            TextMessage message = new TextMessage(ControlCommond.CONTROL_MOVE, "control", "com.belvelio.action.CONTROL", "robotControl");
            try {
                JSONObject jsonObject = new JSONObject();
                String directionStr;
                boolean ishHead = isHead();
                if (ishHead) {
                    directionStr = getHeadDirectionStr(direction);
                } else {
                    directionStr = getWheelDirectionStr(direction);
                }
                jsonObject.put("direction", directionStr);
                jsonObject.put("speed", speed);
                Log.e(" ==========", " speed :::: " + speed);
                message.append(isHead() ? "head" : "wheel", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return message;
        }

        public boolean isHead() {
            return movePart == MOVE_PART_HEAD;
        }


        /**
         * Maps the wheel constants to protocol words; unknown values give null.
         */
        public String getWheelDirectionStr(int direction) {
            String directionStr;
            switch (direction) {
                case WHEEL_MOVE_LEFT: {
                    directionStr = "left";
                    break;
                }
                case WHEEL_MOVE_FRONT: {
                    directionStr = "front";
                    break;
                }

                case WHEEL_MOVE_BACK: {
                    directionStr = "back";
                    break;
                }

                case WHEEL_MOVE_RIGHT: {
                    directionStr = "right";
                    break;
                }

                case WHEEL_MOVE_STOP: {
                    directionStr = "stop";
                    break;
                }
                default:
                    directionStr = null;
            }
            return directionStr;
        }

        /**
         * Head constants have their own values: 1 left, 2 right, 4 stop, 8 reset, 9 query. Any
         * other value, including HEAD_MOVE_POSITION (3), gives null.
         */
        public String getHeadDirectionStr(int direction) {
            String directionStr;
            switch (direction) {
                case HEAD_MOVE_LEFT: {
                    directionStr = "left";
                    break;
                }
                case HEAD_MOVE_RIGHT: {
                    directionStr = "right";
                    break;
                }
                case HEAD_MOVE_STOP: {
                    directionStr = "stop";
                    break;
                }
                case HEAD_MOVE_RESET: {
                    directionStr = "reset";
                    break;
                }
                case HEAD_MOVE_QUERY: {
                    directionStr = "query";
                    break;
                }

                default:
                    directionStr = null;
            }
            return directionStr;
        }
    }

    boolean isShowFaceState() {
        return mRobotState.isShowFaceState();
    }

    void setShowFaceState(boolean isShowFace) {
        mRobotState.setShowFaceState(isShowFace);
    }

    public void onNetStateChange(int state) {
        Log.d(TAG, "video control net state ： " + state);
    }

    @Override
    public void showToast(String toastValue) {
        mView.showNotifyMessage(toastValue);
    }

    /**
     * One parsed robot message: the full JSON plus the module_id used to choose its handler.
     */
    private static class RobotResponse {
        private JSONObject mResponseJson;
        private long moduleId;

        private long mRequestTime;

        /**
         * The third argument is the message_id from the response, stored as mRequestTime.
         */
        private RobotResponse(JSONObject responseJson, long moduleId, long requestTime) {
            mResponseJson = responseJson;
            this.moduleId = moduleId;
            mRequestTime = requestTime;
        }

        private JSONObject getResponseJson() {
            return mResponseJson;
        }

        private long getModuleId() {
            return moduleId;
        }
    }
}
