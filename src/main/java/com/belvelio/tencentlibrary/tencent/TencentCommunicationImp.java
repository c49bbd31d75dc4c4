/*
 * Adapts a TRTC-based calling layer to the generic ICommunication interface. Outgoing requests
 * such as login, call, answer, hang-up, messaging and device control are forwarded to a single
 * TRTCCallingEntrance. Events coming back through the delegate methods are translated into
 * CommunicationCallBack calls. The entrance is held in a static field, so every instance and the
 * static preview and message helpers share it, and whichever instance last ran init() is its
 * registered listener. Failures, timeouts, cancellations, rejections and busy lines are each
 * reported as onDisconnect with a fixed or passed-through code.
 */
package com.belvelio.tencentlibrary.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceView;

import com.belvelio.control.video.IMessageSendCallBack;
import com.belvelio.library.im.ICommunication;
import com.belvelio.tencentlibrary.login.ITencentLoginCallback;
import com.belvelio.tencentlibrary.login.TencentLoginTask;
import com.belvelio.tencentlibrary.login.model.UserModel;
import com.belvelio.tencentlibrary.trtccalling.TencentLog;
import com.belvelio.tencentlibrary.trtccalling.ui.ISendTencentMessage;
import com.belvelio.tencentlibrary.trtccalling.ui.TRTCCallingEntrance;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.ThreadUtil;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;
import com.tencent.trtc.TRTCCloudDef;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类释义:
 * 腾讯模块
 */

public class TencentCommunicationImp implements ICommunication, ITencentLoginCallback, ITencentTRTCCallingDelegate {
    private static final String TAG = "TencentCommunicationImp";
    /**
     * Static, so it outlives instances and is shared by all of them. The first init() creates it
     * and later calls reuse it.
     */
    private static TRTCCallingEntrance mTRTCCallingEntrance;
    /**
     * Receives every translated event; each use of it is null-checked.
     */
    private CommunicationCallBack  communicationCallBack;
    private Context                mContext;
    /**
     * Kept here so that init() can hand the data callback to the entrance even when it was set
     * before the entrance existed.
     */
    private IMessageCallBack       iVideoMessageCallBack;

    /**
     * Created without an explicit Looper, so it runs on the Looper of the thread that builds this
     * object. It is used only to defer the init report.
     */
    private Handler mHandler;
    private final int INIT = 0;

    public TencentCommunicationImp(Context mContext, CommunicationCallBack communicationCallBack) {
        this.communicationCallBack = communicationCallBack;
        this.mContext = mContext;
        // Handles only INIT, which it reports as onInit(0). Returning false lets the Handler also
        // run its own handleMessage, which does nothing for a plain Handler.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case INIT:
                        if(communicationCallBack != null){
                            communicationCallBack.onInit(0);
                        }
                        break;
                }
                return false;
            }

        });

    }

    @Override
    public int init() {
        // Reuses the static entrance if an earlier init() created it; the listener and data
        // callback are still rebound to this instance on every call.
        if(mTRTCCallingEntrance == null){
            mTRTCCallingEntrance = new TRTCCallingEntrance(mContext);
        }
        mTRTCCallingEntrance.setVoiceCllBack(iVideoMessageCallBack);//设置音视频数据回调
        mTRTCCallingEntrance.setListener(this);
        // Success is reported asynchronously: onInit(0) reaches the callback about 150 ms later
        // through mHandler, while init() itself returns 0 at once.
        mHandler.sendEmptyMessageDelayed(INIT,150);

        showTips("init: 初始化成功");
        return 0;
    }

    @Override
    public int init(JSONObject jsonObject) {
        // Performs the same steps as init() but skips the tips log; the JSON argument is never
        // read.
        if(mTRTCCallingEntrance == null){
            mTRTCCallingEntrance = new TRTCCallingEntrance(mContext);
        }
        mTRTCCallingEntrance.setVoiceCllBack(iVideoMessageCallBack);//设置音视频数据回调
        mTRTCCallingEntrance.setListener(this);
        mHandler.sendEmptyMessageDelayed(INIT,150);

        return 0;
    }

    @Override
    public void unInit() {

    }

    @Override
    public int login(String phone,String passWord) {
        // Each login builds a new task with this object as its listener, so the result arrives in
        // onLogin below. The return value 0 only means the request was started.
        TencentLoginTask mLoginTask = new TencentLoginTask(mContext);
        mLoginTask.setListener(this);
        mLoginTask.login(phone,passWord);
        return 0;
    }

    @Override
    public void onLogin(int code, String msg) {
        // Only the code is passed on; the message text is not forwarded.
        Log.e(TAG, "onLogin: 登陆：code = " + code);
        if(communicationCallBack!=null)
            communicationCallBack.onLogin(code);
    }

    @Override
    public void onNewCall(String sponsor, String userIdList, int callType) {

    }

    @Override
    public void onUserCall(UserModel userModel) {
        // Unpacks the incoming call's phone, name, userSig, call type and custom data into
        // onNewCall; userModel is dereferenced without a null check.
        if(communicationCallBack!=null)
            communicationCallBack.onNewCall(userModel.phone,userModel.userName,userModel.userSig,userModel.callType,userModel.customData);

    }

    @Override
    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {

    }

    @Override
    public void onFirstVideoFrame(String userId) {
        // A null userId stops here without a report. Any other userId triggers
        // OnFirstIFrameArrive, whichever user it belongs to.
        if(userId == null)
            return;
        if(communicationCallBack != null)
            communicationCallBack.OnFirstIFrameArrive();
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean isVideoAvailable) {

    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap) {

    }

    @Override
    public void onReceiveMessage(String sender, String msg) {
        if(communicationCallBack!=null)
            communicationCallBack.onReceiveMessage(sender,msg);

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality) {

    }

    @Override
    public void onExitRoom(int reason) {

    }

    @Override
    public void onAnswerCall(int answerType) {
        // answerType is passed through as onConnect's first argument, tagged with the "tencent"
        // source.
        if(communicationCallBack!=null)
            communicationCallBack.onConnect(answerType,"tencent");
    }



    @Override
    public int makeCall(String targetNumber, int callType, String callMessage) {
        // A missing entrance is only logged, and 0 is still returned.
        if(mTRTCCallingEntrance != null) {
            mTRTCCallingEntrance.searchContactsByPhone(mContext, targetNumber, callType, callMessage);
        }else{
            showTips("makeCall: 为空");

        }
        return 0;
    }

    @Override
    public int answerCall(int answerType) {
        // Needs init() to have run first, because the entrance is used here without a null check.
        mTRTCCallingEntrance.answerCall(answerType);
        return 0;
    }

    @Override
    public int hangupCall(int hangup) {
        // onRing is reported before the hang-up is forwarded to the entrance.
        if(communicationCallBack!=null)
            communicationCallBack.onRing("Tencent");
        mTRTCCallingEntrance.hangupCall(hangup);
        return 0;
    }

    @Override
    public void disConnect(int reason) {
        // Only relays the reason to onDisconnect; nothing is sent to the entrance.
        TencentLog.getInstance().show(TAG,"disConnect = reason " + reason);

        if(communicationCallBack!=null)
            communicationCallBack.onDisconnect(reason,"tencent");
    }

    @Override
    public void onCapturedRawAudioFrame(byte[] bytes) {

    }

    @Override
    public int sendMessage(String remotePhoneNum, String msg) {
        // Supplies no send-result callback; sendCustomMessage is the variant that reports success
        // or failure.
        mTRTCCallingEntrance.sendMessage(remotePhoneNum,msg,null);
        return 0;
    }

    @Override
    public int switchCamera(int index) {
        mTRTCCallingEntrance.switchCamera(index);
        return 0;
    }

    @Override
    public int setMute(boolean isMute) {
        mTRTCCallingEntrance.setMute(isMute);
        return 0;
    }

    @Override
    public int setSpeaker(boolean openSpeaker) {
        mTRTCCallingEntrance.setSpeaker(openSpeaker);
        return 0;
    }

    @Override
    public int takePicture(int seqNum, int quality, String savePath) {
        mTRTCCallingEntrance.takePicture(seqNum,quality,savePath);
        return 0;
    }

    //摄像头采集的本地视频截图，或者对方的视频截图，结果回调到这里，在OnTakePicture回调
    @Override
    public void OnTakePicture(final int reason, final int seqNum, final String picturePath) {

        // The parameters are final so the Runnable can capture them. The report is handed to
        // ThreadUtil.runOnMainThread instead of being made inline.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if(communicationCallBack!=null){
                    communicationCallBack.onTakePicture(reason, seqNum, picturePath);
                }
            }
        });
    }

    @Override
    public int startRecord(int type, boolean recoverReform, String settingPath) {
        return 0;//todo 腾讯没有做录像功能
    }

    @Override
    public int stopRecord(int recordId) {
        return 0;
    }

    @Override
    public int getUserStatus() {
        return 0;
    }

    @Override
    public void startLoacalAndRemotePreview(SurfaceView locateView, SurfaceView remoteView) {

    }

    @Override
    public void stopRemotePreview() {

    }

    @Override
    public void startRemotePreview(SurfaceView remoteView) {

    }

    @Override
    public void stopCameraPreview() {

    }

    @Override
    public void startCameraPreview(SurfaceView locateView) {

    }

    @Override
    public boolean updateVideoViewRotate() {
        return true;
    }

    @Override
    public boolean getSpeaker() {
        return false;
    }

    @Override
    public boolean getMute() {
        // Reads the mute state from the entrance, so it needs init() to have run first.
        return mTRTCCallingEntrance.getMute();
    }

    @Override
    public void release() {
        mTRTCCallingEntrance.release();
    }

    @Override
    public void enableCamera(boolean isOpen) {
        mTRTCCallingEntrance.enableCamera(isOpen);
    }

    @Override
    public int logout() {
        mTRTCCallingEntrance.logout();
        return 0;
    }

    @Override
    public String doIperfDetect(int duration, int maxBandWidth, int maxPacketSize) {//todo 腾讯的iperf没写.
        return null;
    }

    @Override
    public void onError(int errCode, String errMsg) {
        // Every TRTC error is reported as onDisconnect with the fixed code -100009; the original
        // errCode and errMsg reach only the log.
        showTips("onError: code = " + errCode + ", msg = " + errMsg);
        if(communicationCallBack != null)
            communicationCallBack.onDisconnect(-100009,"Tencent");
    }

    @Override
    public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
        showTips("onInvited: sponsor = " + sponsor + ", " + userIdList + ", " + isFromGroup + "," + callType);
    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> userIdList) {
        showTips("onGroupCallInviteeListUpdate: " + userIdList);
    }

    @Override
    public void onUserEnter(String userId) {
        showTips("onUserEnter: " + userId);
        // A remote user entering is reported as onRing followed by onConnect(1), each behind its
        // own null check.
        if(communicationCallBack!=null)
            communicationCallBack.onRing("Tencent");
        if(communicationCallBack!=null)
            communicationCallBack.onConnect(1,"Tencent");
    }

    @Override
    public void onUserLeave(String userId, int errCode) {
        showTips("onUserLeave: " + userId);
    }

    @Override
    public void onReject(String userId, int errCode) {
        showTips("onReject: " + userId + ", rejectReason: " + errCode);
        // Unlike the fixed-code paths, this one passes the reject reason errCode straight through.
        if(communicationCallBack!=null)
            communicationCallBack.onDisconnect(errCode,"Tencent");
    }

    @Override
    public void onNoResp(String userId) {
        showTips("onNoResp: " + userId);
        // A missing response and onCallingTimeout both report the same code, -6035.
        if(communicationCallBack!=null)
            communicationCallBack.onDisconnect(-6035,"Tencent");
    }

    @Override
    public void onLineBusy(String userId) {
        showTips("onLineBusy: " + userId);
        // A busy line is reported with the code -4860.
        if(communicationCallBack!=null)
            communicationCallBack.onDisconnect(-4860,"Tencent");
    }

    /**
     * Each tip is written both to TencentLog and to logcat at debug level.
     */
    private void showTips(String info) {
        TencentLog.getInstance().show(TAG,info);
        Log.d(TAG, info);
    }

    @Override
    public void onCallingCancel() {
        showTips("onCallingCancel: ");
        // A cancelled call is reported with the code -100024.
        if(communicationCallBack!=null)
            communicationCallBack.onDisconnect(-100024,"Tencent");
    }

    @Override
    public void onCallingTimeout() {
        showTips("onCallingTimeout: ");
        if(communicationCallBack!=null)
            communicationCallBack.onDisconnect(-6035,"Tencent");
    }

    @Override
    public void OnNetQosNotify(int qos) {
        // The quality value is passed through unchanged.
        if(communicationCallBack!=null)
            communicationCallBack.onNetStateChange(qos);
    }

    @Override
    public void onCallEnd() {
        showTips("onCallEnd: ");
    }

    /**
     * These static helpers act on the shared entrance and do nothing until the first init() has
     * created it.
     */
    public static void setLocalCameraPreview(TRTCVideoLayout mSurfaceView) {
        if(mTRTCCallingEntrance != null){
            mTRTCCallingEntrance.setLocalCameraPreview(mSurfaceView);
        }
    }

    public static void startRemoteCameraPreview(TRTCVideoLayout mSurfaceView){
        if(mTRTCCallingEntrance != null){
            mTRTCCallingEntrance.startRemoteCameraPreview(mSurfaceView);
        }
    }

    public static void stopRemoteCameraPreview(){
        if(mTRTCCallingEntrance != null){
            mTRTCCallingEntrance.stopRemoteCameraPreview();
        }
    }

    public static void stopLocalCameraPreview(){
        if(mTRTCCallingEntrance != null){
            mTRTCCallingEntrance.stopLocalCameraPreview();
        }
    }

    /**
     * If no entrance exists, nothing is sent and messageSendCallBack is never called. Otherwise
     * the send result becomes onSendEndCallBack(true) on success or onSendEndCallBack(false) on
     * error.
     */
    public static void sendCustomMessage(String phone,String massage,final IMessageSendCallBack messageSendCallBack){
        if(mTRTCCallingEntrance != null){
            mTRTCCallingEntrance.sendMessage(phone,massage, new ISendTencentMessage() {
                @Override
                public void onError(int code, String msg) {
                    if(messageSendCallBack != null){
                        messageSendCallBack.onSendEndCallBack(false);
                    }
                }

                @Override
                public void onSuccess() {
                    TencentLog.getInstance().show(TAG,"消息发送成功");
                    if(messageSendCallBack != null){
                        messageSendCallBack.onSendEndCallBack(true);
                    }
                }
            });
        }

    }

    /**
     * Stored for later init() calls and also pushed to the entrance at once if one already exists,
     * so the callback takes effect whether it is set before or after init().
     */
    public void setVoiceCllBack(IMessageCallBack iVideoMessageCallBack) {
        this.iVideoMessageCallBack = iVideoMessageCallBack;
        if(mTRTCCallingEntrance != null)
            mTRTCCallingEntrance.setVoiceCllBack(iVideoMessageCallBack);
    }
}
