/*
 * Runs a background Android service that owns one shared messaging and call engine and exposes it
 * to the rest of the app through static methods. On creation it picks a messaging factory and
 * builds the engine. It then initialises the SDK and logs in on worker threads, handling each
 * result on the main thread. Failed steps are retried by delayed messages posted to a Handler and
 * routed into handleMessage. Engine callbacks arrive through CommunicationTaskCallBack and are
 * forwarded to the single registered VideoListener, most of them also posted to a remote log. All
 * state is static, so static callers depend on the service having been created and on
 * onStartCommand having set up the handler.
 */
package com.belvelio.control.services;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.belvelio.control.CustomConstant;
import com.belvelio.control.bind.bindengine.TokenEngine;
import com.belvelio.control.utils.ALiYunLog;
import com.belvelio.control.utils.AppManager;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.Utils;
import com.belvelio.control.video.IMessageSendCallBack;
import com.belvelio.control.video.VideoActivity;
import com.belvelio.control.video.VideoCommActivity;
import com.belvelio.control.video.VideoDataManager;
import com.belvelio.control.video.speech.IMessgaListener;
import com.belvelio.library.im.engine.ICommunicationInterface;
import com.belvelio.library.im.engine.ImEngine;
import com.belvelio.library.im.factory.ButeManagerFactory;
import com.belvelio.library.im.factory.HxManagerFactory;
import com.belvelio.library.im.factory.ImFactory;
import com.belvelio.library.im.stream.ImResult;
import com.belvelio.tencentlibrary.debug.GenerateTestUserSig;
import com.belvelio.tencentlibrary.tencent.IMessageCallBack;
import com.belvelio.tencentlibrary.tencent.TencentCommunicationImp;
import com.belvelio.tencentlibrary.tencent.TencentManagerFactory;
import com.belvelio.tencentlibrary.trtccalling.TencentLog;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

/**
 * Implements the engine's task callback, so the engine built in initImEngine reports init, login,
 * call and message events back to this instance.
 */
public class VideoService extends Service implements ICommunicationInterface.CommunicationTaskCallBack {

    /**
     * Shared engine, null until initImEngine builds it and again after onDestroy. Many static
     * methods test it before use and fall back to -1, false or a queued rebuild.
     */
    private static ImEngine mImEngine;

    /**
     * Created in onStartCommand, not onCreate, so anything that would post before the first start
     * command is skipped by the null checks. tryLogin and the retry paths expect it to exist.
     */
    private static BaseHandler mHandler;

    /**
     * Message codes handled by handleMessage: 101 rebuilds the engine, 100 reruns SDK init, 2 logs
     * in, and 5 re-runs init after a network change when the last init code was 3.
     */
    private static final int WHAT_INIT_ENGINE = 101;

    private static final int WHAT_INIT_SDK = 100;

    private static final int WHAT_VIDEO_LOGIN = 2;

    private static final int WHAT_WIFI_CONNECTED = 5;

    /**
     * Remote party of the current call. call sets it for outgoing calls and onNewCall for incoming
     * ones; it is read only for logging.
     */
    private static String szCallerNum;

    /**
     * Only one listener is held, so registering a new one replaces any earlier one.
     */
    public static VideoListener mVideoListener;

    private static String TAG = VideoService.class.getSimpleName();

    private static ImFactory mImFactory;

    public static final String WHAT_ERROR_MESSAGE_ACTIVITY = "com.belvelio.error.alert.dialog";

    /**
     * Call type of the latest incoming call, stored by onNewCall and used by the no-argument
     * answerCall. It stays -1 until a call arrives.
     */
    private static int callType = -1;

    /**
     * Receives raw voice bytes from the factory callback set in initImEngine. When it is null,
     * that data is dropped.
     */
    private static IMessgaListener videoMessageCallBack;

    /**
     * Last code reported by onInit: 0 triggers login, and WHAT_WIFI_CONNECTED retries only when it
     * is 3. call also logs this value as its error code.
     */
    private static int onIniCode = 0;

    /**
     * Retry delay for failed init or login: 10 * 1000 = 10000 ms.
     */
    private static final long tryAgainTime = 10 * 1000;

    /**
     * Read from VideoDataManager in initImEngine. A blank value stops setup before SDK init.
     */
    public static String loginId;

    /**
     * Paired with loginId as the credentials passed to the engine in login().
     */
    private String loginValue;

    public static final int TYPE_IM = 2;

    public static VideoService instance;

    //是否是自己主动挂断的通话
    private static boolean isHangUpBySelf = false;

    /**
     * While this is false, the delayed retries in onInit, handleInitResult and handleLoginResult
     * always run; setting it true disables all three.
     */
    private static final boolean DEBUG = false;

    public static void setVideoMessageCallBack(IMessgaListener videoMessageCallBack) {
        VideoService.videoMessageCallBack = videoMessageCallBack;
        // The logged flag is true when the callback was cleared by passing null.
        TencentLog.getInstance().show(TAG, "setVideoMessageCallBack  == " + (videoMessageCallBack == null));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable, so it is driven only by startService and
        // the static methods.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Engine setup starts at creation; init and login then follow asynchronously.
        initImEngine();
    }

    private void initImEngine() {
        L.d(TAG, "SDK_INT:" + Build.VERSION.SDK_INT);
        //检测服务是否已经启动，若没启动，等待启动后直接返回
        if (!AppManager.serviceIsWorked(this.getApplicationContext(), VideoService.class.getName())) {
            this.getApplicationContext().startService(new Intent(this.getApplicationContext(), VideoService.class));
            // Returning here leaves mImEngine null; a later WHAT_INIT_ENGINE message runs this
            // method again.
            return;
        }
        // TYPE_IM is the constant 2, so the case-2 branch is the one taken; the other cases select
        // alternative factories.
        switch (TYPE_IM) {
            case 0:
                mImFactory = new ButeManagerFactory();
                break;
            case 1:
                mImFactory = new HxManagerFactory();
                break;
            case 2:
                // When isCanUse() is false, setup stops with no engine built and no retry
                // scheduled from here.
                if (!GenerateTestUserSig.isCanUse()) {
                    L.d(TAG, "不满足条件退出");
                    return;
                }
                mImFactory = new TencentManagerFactory();
                TencentManagerFactory curent = (TencentManagerFactory) mImFactory;
                // Reads videoMessageCallBack each time data arrives, so a callback set after
                // engine setup still receives voice data. onExitRoom ignores its data.
                curent.setVoiceCllBack(new IMessageCallBack() {
                    @Override
                    public void callBack(byte[] data) {
                        if (videoMessageCallBack != null) {
                            videoMessageCallBack.onListener(data);
                        }
                    }

                    @Override
                    public void onExitRoom(byte[] data) {

                    }
                });
                break;
            default:
                mImFactory = new ButeManagerFactory();
                break;
        }

        // Connect timeout given to the engine: 30 * 1000 = 30000 ms.
        int maxCallTime = 30 * 1000;
        // Folder on external storage handed to the engine as its save path.
        String savePath = Environment.getExternalStorageDirectory() + "/belvelio/pictures";

        //获取引擎对象
        mImEngine = new ImEngine.Builder(this)
                .setImFactory(mImFactory)
                .setConnectTimeout(maxCallTime)
                .setSavePath(savePath)
                .setTaskCallBack(this)
                .build();

        // Credentials are read after the engine is built. A blank id therefore still leaves an
        // engine that the static init method can initialise later.
        loginId = VideoDataManager.getLoginId(this);
        loginValue = VideoDataManager.getLoginValue(this);
        // trim() means a whitespace-only id counts as blank.
        if (loginId == null || loginId.trim().length() == 0) {
            return;
        }

        if (null != mImEngine) {
            initSDK();
        }
    }

    private void initSDK() {
        // Runs engine init on a new thread and delivers the result to handleInitResult on the main
        // thread. The engine's onInit callback is what triggers login.
        Observable.create(initImSdk()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(handleInitResult());
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.d(TAG, "onStartCommand");
        // Each start command clears the self-hangup flag and replaces the handler. Messages
        // already queued on an earlier handler stay on that handler, so removeMessages on the new
        // one does not reach them.
        isHangUpBySelf = false;
        mHandler = new BaseHandler(this);
        // START_STICKY asks the system to recreate the service after it is killed, which reruns
        // onCreate and engine setup.
        return Service.START_STICKY;
    }

    public static void unInit() {
        if (null != mImEngine) {
            mImEngine.unInit(); //释放对象
        }
    }

    public static void logout() {
        if (null != mImEngine) {
            mImEngine.logout(); //解除登录
        }
    }

    public static boolean isCommuncation() {
        return mImEngine != null && mImEngine.isCommunication();
    }

    public static boolean isHasLogin() {
        return mImEngine != null && mImEngine.isLogin();
    }

    /**
     * Besides answering, a missing engine queues a WHAT_INIT_ENGINE message on every call. Only
     * updateVideoViewRotate first checks whether one is already pending.
     */
    public static boolean isHasInit() {
        if (null == mImEngine) {
            if (null != mHandler)
                mHandler.sendEmptyMessage(WHAT_INIT_ENGINE);
            return false;
        } else {
            return mImEngine.isInit();
        }
    }

    /**
     * Returns -1 when the engine is missing or not initialised, otherwise the code from makeCall.
     * The self-hangup flag is set even when no call is made.
     */
    public static int call(String targetNumber, int callType, String cad) {
        szCallerNum = targetNumber;
        isHangUpBySelf = true;
        int code = -1;
        if (mImEngine != null && mImEngine.isInit()) {
            ImResult makeCall = mImEngine.makeCall(targetNumber, callType, cad);
            L.d(TAG, "MakeCall:" + makeCall.getReason() + ",targetNumber:" + targetNumber + ",callType:" + callType);
            // The logged error code is onIniCode, the last init result, not the makeCall result.
            ALiYunLog.getInstance(ALiYunLog.getContext()).create(CustomConstant.LOG_TOPIC).add(CustomConstant.TAG_ID, loginId).add("METHOD", "makeCall").add("ERROR_CODE", onIniCode + "").add("TARGET_NUMBER", targetNumber).add("CALL_TYPE", callType + "").post();
            code = makeCall.getCode();
        }
        return code;
    }

    public static void init() {
        if (null != mImEngine) {
            mImEngine.init(); //初始化
        }
    }

    public static String getImNumber() {
        return loginId;
    }

    public static void hangupCall() {
        hangupCall(0);
    }

    /**
     * With no engine it only queues a rebuild. Otherwise it hangs up and stops the remote view
     * through the preview path that CustomConstant.isTencentControl() selects.
     */
    public static void hangupCall(int nReason) {
        L.d(TAG, "hangupCall  nReason:" + nReason);
        if (null == mImEngine) {
            Log.e(TAG, "hangupCall error mImEngine == null");
            if (null != mHandler) {
                mHandler.sendEmptyMessage(WHAT_INIT_ENGINE);
            }
        } else {
            mImEngine.hangupCall(nReason);
            if (CustomConstant.isTencentControl()) {
                stopRemoteCameraPreview();
            } else {
                stopRemotePreview();
            }
        }
    }

    /**
     * Answers with the type stored by the latest onNewCall, -1 if none has arrived. The log entry
     * is posted even when no engine exists.
     */
    public static void answerCall() {
        L.d(TAG, "answerCall callType:" + callType);
        if (null != mImEngine) {
            mImEngine.answerCall(callType);
        }
        ALiYunLog.getInstance(ALiYunLog.getContext()).create(CustomConstant.LOG_TOPIC).add("METHOD", "answerCall").add("ERROR_CODE", "0").add("CALL_TYPE", callType + "").post();

    }

    /**
     * Same as answerCall() but with an explicit type. The parameter shadows the static field,
     * which stays unchanged.
     */
    public static void answerCall(int callType) {
        L.d(TAG, "answerCall callType:" + callType);
        if (null != mImEngine) {
            mImEngine.answerCall(callType);
        }
        ALiYunLog.getInstance(ALiYunLog.getContext()).create(CustomConstant.LOG_TOPIC).add("METHOD", "answerCall").add("ERROR_CODE", "0").add("CALL_TYPE", callType + "").post();
    }

    /**
     * Synchronous send that returns -1 when there is no engine; sendMessageForce follows the same
     * rule.
     */
    public static int sendMessage(String targetNumber, String message) {
        return mImEngine == null ? -1 : mImEngine.sendMessage(targetNumber, message);
    }

    public static int sendMessageForce(String targetNumber, String message) {
        return mImEngine == null ? -1 : mImEngine.sendMessageForce(targetNumber, message);
    }

    /**
     * Returns nothing, and a missing engine silently drops the message.
     */
    public static void asyncSendMessage(String targetNumber, String message) {
        if (mImEngine != null) mImEngine.asyncSendMessage(targetNumber, message);
    }

    /**
     * True from call until onDisconnect or the next onStartCommand clears it.
     */
    public static boolean getIsHangUpBySelf() {
        return isHangUpBySelf;
    }

    public static int switchCamera(int cameraId) {
        return mImEngine.switchCamera(cameraId);
    }

    /**
     * Returns -1 when there is no engine (also queuing a rebuild) or when no call is in progress;
     * otherwise returns the engine's result.
     */
    public static int setMute(boolean bIsMute) {
        int result = -1;
        if (null == mImEngine) {
            Log.e(TAG, "hangupCall error mImEngine == null");
            if (null != mHandler) {
                mHandler.sendEmptyMessage(WHAT_INIT_ENGINE);
            }
        } else {
            Log.d(TAG, "set Mute is connect:" + mImEngine.isCommunication());
            if (mImEngine.isCommunication()) {
                result = mImEngine.setMute(bIsMute);
            }
        }
        return result;
    }

    /**
     * The return value of setMute is discarded.
     */
    public static void enableMuteReleaseMic(boolean bIsMute) {
        TencentLog.getInstance().show(TAG, "enableMuteReleaseMic:" + bIsMute);
        setMute(bIsMute);
    }

    /**
     * Callbacks forwarded from the engine to the registered screen. Some are reduced:
     * onNetStateChange gets only the video parameter, and onTakePicture gets the path before the
     * code.
     */
    public interface VideoListener {
        void onLogin(int code);

        void onNewCall(String szCallerNum, String szCallerNickname, String Sid, int CallType, String szExtendSignalInfo);

        void onConnect(int mediaFormat, String Sid);

        void onDisconnect(int nReason, String Sid);

        void onSendMessage(int nReason, String Cookie);

        void onReceiveMessage(String Sid, String szMessage);

        void onNetStateChange(int nReason);

        void onTakePicture(String path, int errorCode);

        void onRecord(String szDstMediaFileName);

        void onFirstIFrameArrive();

        void onDoIperfDetect(int nRes, String szServerFeedbackIP);

    }

    public static void setCameraEnable(boolean enable) {
        mImEngine.setEnableCamera(enable);
    }

    public static void registerVideoListener(VideoListener mListener) {
        mVideoListener = mListener;
    }

    public static void unRegisterVideoListener(VideoListener mListener) {
        // Clears the field only when the given listener's hash code matches the stored one.
        // Unregistering a listener whose hash code differs leaves the current one registered.
        if (mVideoListener != null && mListener != null && mVideoListener.hashCode() == mListener.hashCode()) {
            mVideoListener = null;
        }
    }

    public static void setSpeaker(boolean isOpen) {
        mImEngine.setSpeaker(isOpen);
    }

    public static String getSerialNum() {
        return Build.SERIAL;
    }

    public static void startCameraPreview(SurfaceView mSurfaceView) {
        mImEngine.startCameraPreview(mSurfaceView);
    }

    public static void stopCameraPreview() {
        mImEngine.stopCameraPreview();
    }

    public static void startRemotePreview(SurfaceView mSurfaceView) {
        mImEngine.startRemotePreview(mSurfaceView);
    }

    public static void stopRemotePreview() {
        mImEngine.stopRemotePreview();
    }

    /**
     * This method and the three below it call TencentCommunicationImp statically with a
     * TRTCVideoLayout, so they do not depend on mImEngine.
     */
    public static void startLocalCameraPreview(TRTCVideoLayout mSurfaceView) {
        TencentCommunicationImp.setLocalCameraPreview(mSurfaceView);
    }

    public static void stopLocalCameraPreview() {
        TencentCommunicationImp.stopLocalCameraPreview();
    }

    public static void startRemoteCameraPreview(TRTCVideoLayout mSurfaceView) {
        TencentCommunicationImp.startRemoteCameraPreview(mSurfaceView);
    }

    public static void stopRemoteCameraPreview() {
        TencentCommunicationImp.stopRemoteCameraPreview();
    }

    /**
     * Overload that sends through TencentCommunicationImp with a result callback, independent of
     * mImEngine.
     */
    public static void sendMessage(String targetNumber, String message, IMessageSendCallBack messageSendCallBack) {
        TencentCommunicationImp.sendCustomMessage(targetNumber, message, messageSendCallBack);
    }

    public static boolean getInitCode() {
        return mImEngine.isInit();
    }

    /**
     * Holds the service weakly, so queued delayed messages do not keep a destroyed service
     * reachable. Once the service is collected, its messages are dropped.
     */
    protected static class BaseHandler extends Handler {

        /**
         * 将Presenter弱引用传入
         *
         * @param mPresenter Presenter
         */
        public BaseHandler(VideoService mPresenter) {
            mObjects = new WeakReference<VideoService>(mPresenter);
        }

        private final WeakReference<VideoService> mObjects;

        @Override
        public void handleMessage(Message msg) {
            VideoService object = mObjects.get();
            if (object != null) {
                object.handleMessage(msg);
            }
        }

    }

    /**
     * Runs on the thread whose looper the handler was built on, the one that ran onStartCommand,
     * which is the main thread for a service.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_INIT_ENGINE:
                initImEngine();
                break;
            case WHAT_VIDEO_LOGIN:
                // Removes other queued login requests before acting, so several tryLogin calls
                // lead to one attempt.
                mHandler.removeMessages(WHAT_VIDEO_LOGIN);
                // Without an engine it rebuilds it instead, and login then follows through onInit.
                if (mImEngine == null) {
                    initImEngine();
                } else {
                    login();
                }
                break;
            case WHAT_INIT_SDK:
                initSDK();
                break;
            case WHAT_WIFI_CONNECTED:
                // After a network change, init is retried 1000 ms later, but only when the last
                // onInit code was 3.
                if (onIniCode == 3) {
                    mHandler.sendEmptyMessageDelayed(WHAT_INIT_SDK, 1000);
                }
                break;
        }
    }

    /**
     * 引擎初始化
     *
     * @param nReason
     */
    @Override
    public void onInit(ImResult nReason) {
        // The code is stored so WHAT_WIFI_CONNECTED and call can read it. Any non-zero code
        // retries SDK init after tryAgainTime (10000 ms).
        onIniCode = nReason.getCode();
        if (onIniCode == 0) {//当初始化成功时去登录
            L.d(TAG, "OnInit success, nReason:" + nReason.getReason() + " code :" + onIniCode);
            login();
        } else {
            if (!DEBUG) {
                mHandler.sendEmptyMessageDelayed(WHAT_INIT_SDK, tryAgainTime);
            }
            L.e(TAG, "OnInit error, nReason:" + nReason);
        }

        ALiYunLog.getInstance(this).create(CustomConstant.LOG_TOPIC).add(CustomConstant.TAG_ID, loginId).add("METHOD", "onInit").add("ERROR_CODE", nReason.getCode() + "").post();

    }

    /**
     * Login is delayed by 1000 ms; handleMessage removes duplicates, and onLogin cancels any
     * request still queued.
     */
    public static void tryLogin() {
        mHandler.sendEmptyMessageDelayed(WHAT_VIDEO_LOGIN, 1000);
    }

    @Override
    public void onUnInit(ImResult nReason) {
    }

    @Override
    public void onLogout(ImResult nReason) {
        //退出登录
        Log.d(TAG, "onLogout: " + nReason.getCode());
    }

    /**
     * 引擎登录
     *
     * @param nReason
     */
    @Override
    public void onLogin(ImResult nReason) {
        // A pending WHAT_VIDEO_LOGIN is removed so a queued tryLogin does not log in again after
        // the engine has answered.
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_VIDEO_LOGIN);
        }
        if (mVideoListener != null) {
            mVideoListener.onLogin(nReason.getCode());
        }
        ALiYunLog.getInstance(this).create(CustomConstant.LOG_TOPIC).add(CustomConstant.TAG_ID, loginId).add("METHOD", "onLogin").add("ERROR_CODE", nReason.getCode() + "").post();

    }

    /**
     * 引擎分配会话sid
     *
     * @param Sid   分配会话sid
     */
    @Override
    public void onRing(String Sid) {
        // Only logs the assigned session id, using the target and type from the last calls
        // recorded in the static fields.
        L.e(TAG, "OnRing Sid:" + Sid);
        ALiYunLog.getInstance(this).create(CustomConstant.LOG_TOPIC).add("METHOD", "onRing").add("ERROR_CODE", "0").add("CALL_TYPE", callType + "").add("TARGET_NUMBER", szCallerNum).add("SID", Sid).post();

    }

    /**
     * 引擎收到新呼叫
     *
     * @param szCallerNum       呼叫方uid
     * @param szCallerNickname  呼叫方昵称
     * @param Sid               会话sid
     * @param CallType          呼叫类型
     * @param szExtendSignalInfo 第三方其他信息
     */
    @Override
    public void onNewCall(String szCallerNum, String szCallerNickname, String Sid, int CallType, String szExtendSignalInfo) {
        // Unless TokenEngine reports the token valid, an incoming call is ignored completely: no
        // listener call, no activity and no log.
        boolean tokenRight = TokenEngine.getInstance().isTokenRight();
        if (tokenRight) {
            callType = CallType;

            //檢查是否需要解鎖屏幕
            wakeupScreen(callType);

            L.e(TAG, "OnNewcall szCallerNum:" + szCallerNum + ",szCallerNickname:" + szCallerNickname + ",Sid" + Sid + ",CallType: " + CallType + ",szExtendSignalInfo:" + szExtendSignalInfo);
            VideoService.szCallerNum = szCallerNum;
            if (null != mVideoListener) {
                mVideoListener.onNewCall(szCallerNum, szCallerNickname, Sid, CallType, szExtendSignalInfo);
            }
            Bundle mBundle = new Bundle();
            mBundle.putInt("chatType", CallType);
            mBundle.putString("callName", szCallerNum);
            // Type 0 opens VideoActivity and any other type opens VideoCommActivity.
            // FLAG_ACTIVITY_NEW_TASK is required because a service context has no activity task to
            // start into.
            if (CallType != 0) {
                Intent intent = new Intent(getApplicationContext(), VideoCommActivity.class);
                intent.putExtras(mBundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                intent.putExtras(mBundle);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            ALiYunLog.getInstance(this).create(CustomConstant.LOG_TOPIC).add("METHOD", "onNewCall").add("ERROR_CODE", "0").add("CALL_TYPE", callType + "").add("CALL_NUMBER", szCallerNum).add("SID", Sid).post();
        }
    }

    private void wakeupScreen(int callType) {
        // Only non-zero call types wake a locked screen; type 0 leaves it locked.
        if (callType != 0 && AppManager.isScreenLocked(this)) {
            AppManager.wakeupScreen(this);//解锁屏幕
        }
    }

    /**
     * 引擎呼叫接通
     *
     * @param mediaFormat
     * @param Sid
     */
    @Override
    public void onConnect(int mediaFormat, String Sid) {
        L.e(TAG, "OnConnect mediaFormat:" + mediaFormat + ",Sid:" + Sid);
        // Forwarded only when a listener is registered; otherwise the connect event is only
        // logged.
        if (mVideoListener != null) {
            mVideoListener.onConnect(mediaFormat, Sid);
        }
    }

    public static void takePicture() {
        mImEngine.takePicture();
    }


    public static int startRecord() {
        return mImEngine.startRecord();
    }

    public static void stopRecord() {
        mImEngine.stopRecord();
    }


    /**
     * Returns false when the engine is missing and queues a rebuild only if none is already
     * pending.
     */
    public static boolean updateVideoViewRotate() {
        if (null == mImEngine) {
            Log.e(TAG, "hangupCall error mImEngine == null");
            if (null != mHandler) {
                if (!mHandler.hasMessages(WHAT_INIT_ENGINE))
                    mHandler.sendEmptyMessage(WHAT_INIT_ENGINE);
            }
            return false;
        } else {
            return mImEngine.updateVideoViewRotate();
        }
    }


    /**
     * Stops the local preview through the engine, then through the path
     * CustomConstant.isTencentControl() selects, before releasing the engine. The engine reference
     * stays assigned, so later static calls still reach it.
     */
    public static void releaseIM() {
        if (mImEngine != null) {
            mImEngine.stopCameraPreview(); //停止预览
            if (CustomConstant.isTencentControl()) {
                VideoService.stopLocalCameraPreview();
            } else {
                GalnefenConnEvtAdapter.instance().stopCamera_();
            }

            mImEngine.release();
        }
    }

    public void onSDKAbnormal() {

    }

    /**
     * 引擎呼叫结束
     *
     * @param nReason
     * @param Sid
     */
    @Override
    public void onDisconnect(ImResult nReason, String Sid) {
        L.e(TAG, "OnDisconnect nReason:" + nReason + ",Sid:" + Sid);
        // Logs the full ImResult together with the last call type, own id and target.
        ALiYunLog.getInstance(this).create(CustomConstant.LOG_TOPIC).add("METHOD", "onDisconnect").add("ERROR_CODE", nReason + "").add("CALL_TYPE", callType + "").add(CustomConstant.TAG_ID, loginId).add("TARGET_NUMBER", szCallerNum).post();


        if (null != mVideoListener) {
            mVideoListener.onDisconnect(nReason.getCode(), Sid);
        }

        // Code -6031 additionally sends the cancel broadcast.
        if (-6031 == nReason.getCode()) {
            Intent intent = new Intent("com.ren001.VIDEO_CANCEL");
            sendBroadcast(intent);
        }
        // Reset before releasing, so getIsHangUpBySelf reads false once the call has ended.
        isHangUpBySelf = false;

        // Every disconnect releases camera and engine resources, whoever ended the call.
        releaseIM();
    }


    public static boolean hasConnect() {
        return mImEngine.isCommunication();
    }


    /**
     * 引擎收到消息
     *
     * @param Sid
     * @param szMessage
     */
    @Override
    public void onReceiveMessage(String Sid, String szMessage) {
        if (mVideoListener != null) {
            mVideoListener.onReceiveMessage(Sid, szMessage);
        }
    }

    @Override
    public void onNeglectMessage(String Sid, String szMessage) {

    }

    /**
     * 引擎收到第一帧码流通知
     */
    @Override
    public void onFirstIFrameArrive() {
        L.e(TAG, "OnFirstIFrameArrive");
        if (null != mVideoListener) {
            mVideoListener.onFirstIFrameArrive();
        }
    }

    @Override
    public void onSendMessage(int nReason, String Cookie) {
        if (mVideoListener != null) {
            mVideoListener.onSendMessage(nReason, Cookie);
        }
    }

    /**
     * 引擎参数变化通知
     *
     * @param NetworkVideoParam
     * @param NetworkReceiveRate
     */
    @Override
    public void onNetStateChange(int NetworkVideoParam, int NetworkReceiveRate) {
        // Only NetworkVideoParam is forwarded; NetworkReceiveRate is dropped.
        if (mVideoListener != null) {
            mVideoListener.onNetStateChange(NetworkVideoParam);
        }
    }

    /**
     * 引擎拍照结果通知
     *
     * @param nReason
     * @param nReqId
     * @param szDstPicFileName
     */
    @Override
    public void onTakePicture(ImResult nReason, int nReqId, String szDstPicFileName) {
        // Passes the file path first and the result code second, the order VideoListener declares.
        if (mVideoListener != null) {
            mVideoListener.onTakePicture(szDstPicFileName, nReason.getCode());
        }
        String info = "OnTakePicture=" + nReason + ";" + nReqId + ";" + szDstPicFileName;
        L.e(TAG, "" + info);
    }

    /**
     * 引擎视频录制结果通知
     *
     * @param nReason
     * @param nRecType
     * @param szDstMediaFileName
     */
    @Override
    public void onRecord(int nReason, int nRecType, String szDstMediaFileName) {
        if (null != mVideoListener) {
            // Only the file name is forwarded; nReason and nRecType appear only in the log.
            mVideoListener.onRecord(szDstMediaFileName);
        }
        String info = nReason + ";" + nRecType + ";" + szDstMediaFileName;
        L.e(TAG, "OnRecord=" + info);
    }

    @Override
    public void onDoIperfDetect(int nRes, String szServerFeedbackIP) {
        // When no listener is registered, the detection result is neither forwarded nor logged.
        if (Utils.isNotNone(mVideoListener)) {
            mVideoListener.onDoIperfDetect(nRes, szServerFeedbackIP);
            Log.d(TAG, "video doIperf detect : " + szServerFeedbackIP + " " + nRes);
        }
    }

    @Override
    public void onDestroy() {
        // Announces destruction by broadcast before teardown. The engine is then un-initialised
        // and cleared, so static methods see no engine.
        Intent intent = new Intent();
        intent.setAction("com.belvelio.control.action.VIDEOSERVICE_ONDES");
        getApplicationContext().sendBroadcast(intent);
        unInit();
        mImEngine = null;
        super.onDestroy();
    }

    /**
     * Emits the result of one init call. With no engine it emits nothing, so handleInitResult does
     * not run and no retry is queued.
     */
    private ObservableOnSubscribe<ImResult> initImSdk() {
        return new ObservableOnSubscribe<ImResult>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ImResult> e) throws Exception {
                L.d(TAG, "initImSdk");
                if (null != mImEngine) {
                    ImResult mReuslt = mImEngine.init();
                    e.onNext(mReuslt);
                }
            }
        };

    }


    private Consumer<ImResult> handleInitResult() {
        return new Consumer<ImResult>() {
            @Override
            public void accept(ImResult result) throws Exception {
                Log.d(TAG, "init code : " + result.getCode() + " result" + result.getReason());
                // Codes 0 and -2 end the cycle. Any other code queues WHAT_INIT_SDK after 10000
                // ms, repeating until init returns one of those two.
                switch (result.getCode()) {
                    case 0:
                    case -2:
                        break;
                    default:
                        if (!DEBUG) { //当在测试时  不需要循环初始化
                            mHandler.sendEmptyMessageDelayed(WHAT_INIT_SDK, tryAgainTime);
                        }
                        break;
                }
                ALiYunLog.getInstance(VideoService.this.getApplicationContext()).create(CustomConstant.LOG_TOPIC).add(CustomConstant.TAG_ID, loginId).add("METHOD", "init").add("ERROR_CODE", result.getCode() + "").post();
            }
        };
    }

    /**
     * Runs the blocking login on a new thread. It reads loginId and loginValue when it runs and
     * expects mImEngine to be set.
     */
    private void login() {
        Observable.create(new ObservableOnSubscribe<ImResult>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<ImResult> e) throws Exception {
                Log.d(TAG, "start login:" + loginId);
                e.onNext(mImEngine.login(loginId, loginValue));  // 开始登录
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(handleLoginResult());
    }

    private Consumer<ImResult> handleLoginResult() {
        return new Consumer<ImResult>() {
            @Override
            public void accept(ImResult result) throws Exception {
                Log.d(TAG, "login result code : " + result.getCode() + " reason : " + result.getReason());
                // Code -2 rebuilds the whole engine, code 3 retries SDK init after 10000 ms, and
                // other codes need no action here. Success is reported separately through onLogin.
                switch (result.getCode()) {

                    case -2:
                        initImEngine();
                        break;
                    case 3:
                        if (!DEBUG) {
                            mHandler.sendEmptyMessageDelayed(WHAT_INIT_SDK, tryAgainTime);
                        }
                        break;
                    default:
                        break;
                }
                ALiYunLog.getInstance(VideoService.this.getApplicationContext()).create(CustomConstant.LOG_TOPIC).add(CustomConstant.TAG_ID, loginId).add("METHOD", "login").add("ERROR_CODE", result.getCode() + "").post();

            }
        };
    }

    /**
     * Only logs; the useBackCamera flag is not used.
     */
    public static void clickSwitchCamera(boolean useBackCamera) {
        TencentLog.getInstance().show(TAG, "clickSwitchCamera:");
    }

}
