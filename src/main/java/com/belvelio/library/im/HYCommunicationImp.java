/*
 * Bridges an app-facing ICommunication API onto an SDK's common connection client and relays
 * selected SDK events to one CommunicationCallBack. Commands pass straight to the common client,
 * or to the record connection taken from it for snapshots and recording, and most return the SDK's
 * int result unchanged. Mute and speaker states are mirrored in fields so the getters answer
 * without asking the SDK, and a disconnect event clears both. The hosting Activity is captured
 * from the first preview view handed in. updateVideoViewRotate needs it to read the screen
 * rotation and push camera and preview rotations to the SDK adapter.
 */
package com.belvelio.library.im;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

import com.galnefen.connectevent.api.CommonGalnefenConnSDKAPI_V2_4;
import com.galnefen.connectevent.api.IAdvGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.IAdvGalnefenConn_V2_4;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.ICommonGalnefenConn_V2_4;
import com.galnefen.connectevent.api.IGroupGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.IGroupGalnefenConn_V2_4;
import com.galnefen.connectevent.api.IRecordGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.IRecordGalnefenConn_V2_4;
import com.galnefen.connectevent.api.ITopicGalnefenConn_V2_4;
import com.galnefen.connectevent.base.GalnefenStatus;
import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.galnefen.global.api.business.GalnefenGlobalClientImp;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * Adapts the Galnefen SDK to ICommunication. It registers itself for common, record, advanced and
 * group callbacks. Only some events are forwarded to communicationCallBack; the rest are logged or
 * ignored.
 */
public class HYCommunicationImp implements ICommunication, ICommonGalnefenConnCB_V2_4, IRecordGalnefenConnCB_V2_4, IAdvGalnefenConnCB_V2_4, IGroupGalnefenConnCB_V2_4 {

    private static final String TAG = "HYCommunicationImp";

    /**
     * Constant true, so the closing rotation log in updateVideoViewRotate always prints.
     */
    private static final boolean DEBUG = true;


    /**
     * Last speaker state requested through setSpeaker, stored whatever the SDK returned; reset to
     * false by OnDisconnect.
     */
    private boolean isSpeaker;

    /**
     * Last mute state requested through setMute; reset to false by OnDisconnect.
     */
    private boolean isMute;

    /**
     * Common connection created in the constructor with this object as its event callback; most
     * call and preview commands go through it.
     */
    private final ICommonGalnefenConn_V2_4 client;

    /**
     * Record connection obtained from client, also reporting back to this object; used for
     * snapshots and recording.
     */
    private IRecordGalnefenConn_V2_4 clientR;

    private IAdvGalnefenConn_V2_4 mClientAdv;
    private IGroupGalnefenConn_V2_4 mClientGroup;
    private ITopicGalnefenConn_V2_4 mClientTopic;
    private GalnefenGlobalClientImp mGlobalClient;
    private Context mContext = null;
    /**
     * Receiver of forwarded events; each forwarding handler checks it for null, so events are
     * dropped silently when none was given.
     */
    private ICommunication.CommunicationCallBack communicationCallBack;


    /**
     * Activity that hosts the preview views. Set by startCameraPreview or startRemotePreview only
     * when null, and cleared by makeCall and release; while null, updateVideoViewRotate does
     * nothing and returns false.
     */
    private Activity mActivity = null;


    /**
     * Passed as the application key on every Login call.
     */
    private String appKey = "YOUR_APP_KEY";

    public HYCommunicationImp(Context mContext, CommunicationCallBack communicationCallBack) {

        this.communicationCallBack = communicationCallBack;
        this.mContext = mContext;

        // Registers this object as the common callback, so events such as OnInit and OnNewcall are
        // delivered to the handlers below.
        client = CommonGalnefenConnSDKAPI_V2_4.CreateCommonGalnefenConn(mContext, this);

        // The record connection is requested from the common client, so this must follow its
        // creation; this object becomes the record callback too.
        clientR = client.getRecordConn(this);
    }

    @Override
    public int init() {
        return client.Init("");
    }


    @Override
    public int init(JSONObject json) {
        // The serialised JSON is logged at debug level and passed to the SDK as its configuration
        // text; a null json throws NullPointerException here.
        String string = json.toString();

        Log.d(TAG, string);
        return client.Init(string);
    }


    @Override
    public void unInit() {
        client.Uninit();
    }

    /**
     * The fixed appKey precedes the user's credentials; the two trailing arguments are always
     * empty.
     */
    @Override
    public int login(String userId, String passWord) {
        return client.Login(appKey, userId, passWord, "", "");
    }

    @Override
    public int makeCall(String targetNumber, int callType, String cad) {

        // Clearing the Activity here means rotation updates during this call return false until a
        // preview start captures the Activity again.
        mActivity = null;

        return client.MakeCall(targetNumber, callType, "", cad, 1, 0);
    }


    @Override
    public int answerCall(int answerType) {
        return client.AnswerCall(answerType);
    }


    @Override
    public int hangupCall(int nReason) {
        return client.HangupCall(nReason);
    }


    @Override
    public int sendMessage(String targetNumber, String notifyInfo) {
        return client.SendOnlineNotify(targetNumber, notifyInfo);
    }


    /**
     * Mute goes through the SDK's event adapter singleton rather than the common client, and this
     * method always returns 0.
     */
    @Override
    public int setMute(boolean onOff) {

        // Recorded first, so getMute reflects the request even if the adapter call throws.
        isMute = onOff;

        GalnefenConnEvtAdapter api = GalnefenConnEvtAdapter.getInstance();
        api.enableMuteReleaseMic(onOff);

        return 0;
    }

    @Override
    public int setSpeaker(boolean isOpen) {
        this.isSpeaker = isOpen;
        // Returns the SDK's result unchanged; isSpeaker was already updated whether or not it
        // succeeds.
        int handsfree = client.handsfree(isOpen);

        return handsfree;
    }


    /**
     * Delegates to the record connection obtained in the constructor and returns its result
     * unchanged.
     */
    @Override
    public int takePicture(int seqNum, int picType, String picPath) {

        int result = clientR.TakePicture(seqNum, picType, picPath);

        return result;
    }


    @Override
    public int startRecord(int recType, boolean filterSmall, String recPath) {
        return clientR.StartRecord(recType, filterSmall, recPath);
    }


    @Override
    public int stopRecord(int recType) {
        return clientR.StopRecord(recType);
    }


    /**
     * Reads a status snapshot from the client and returns only its current call status field.
     */
    @Override
    public int getUserStatus() {

        GalnefenStatus status = client.GetGalnefenConnStatus();
        int statusInt = status.getCurCallStatus();

        return statusInt;
    }


    @Override
    public void startLoacalAndRemotePreview(SurfaceView localPreviwView, SurfaceView remotePreviwView) {
        client.initVideoSurface(localPreviwView, remotePreviwView);
    }


    /**
     * Captures the Activity from the view's context for later rotation work; the cast throws
     * ClassCastException if the view's context is not an Activity.
     */
    @Override
    public void startCameraPreview(SurfaceView cameraPreviewView) {
        // Only the first preview view after the Activity is cleared sets it; later calls keep the
        // held Activity even if a different one hosts the view.
        if (mActivity == null) {
            mActivity = (Activity) cameraPreviewView.getContext();
        }
        client.startCameraView(cameraPreviewView);
    }


    /**
     * Only drops the Activity reference; it makes no SDK call.
     */
    @Override
    public void release() {
        mActivity = null;
    }


    @Override
    public void enableCamera(boolean enable) {
        client.enableCamera(enable);
    }


    @Override
    public int logout() {
        return client.Logout();
    }


    @Override
    public String doIperfDetect(int nBandWidth, int nTmLen, int nPktSize) {
        return client.DoIperfDetect(nBandWidth, nTmLen, nPktSize);
    }

    @Override
    public int switchCamera(int cameraId) {

        return client.SwitchCamera(cameraId);
    }

    @Override
    public boolean updateVideoViewRotate() {
        // Needs both the Activity, for the display rotation, and a camera the adapter has open;
        // without either it changes nothing and returns false.
        if (mActivity == null) {
            return false;
        }
        int cameraIDType = GalnefenConnEvtAdapter.instance().getCameraType();
        Camera camera = GalnefenConnEvtAdapter.instance().getCurOpenCamera();
        // The camera object is required because its display orientation is set directly further
        // down.
        if (camera == null) {
            return false;
        }
        Camera.CameraInfo info =
                new Camera.CameraInfo();
        // An out-of-range id, such as -1, falls back to camera 0 so getCameraInfo gets a valid
        // index.
        if (cameraIDType < 0 || cameraIDType >= Camera.getNumberOfCameras()) {
            cameraIDType = 0;
        }
        Camera.getCameraInfo(cameraIDType, info);
        // Screen rotation comes from the Activity's default display, as one of the
        // Surface.ROTATION_* constants.
        int rotation = mActivity.getWindowManager().getDefaultDisplay()
                .getRotation();
        Log.d(TAG, "rotation:" + rotation);
        short degrees = 0;
        // Maps the screen rotation to degrees and sets provisional local and remote rotations in
        // the adapter; ROTATION_270, for example, gives degrees 270, local 180 and remote 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                GalnefenConnEvtAdapter.instance().setLocalRotate(90);
                GalnefenConnEvtAdapter.instance().setRemotePreviewUIRotate(90);
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                GalnefenConnEvtAdapter.instance().setLocalRotate(0);
                GalnefenConnEvtAdapter.instance().setRemotePreviewUIRotate(0);
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                GalnefenConnEvtAdapter.instance().setLocalRotate(90);
                GalnefenConnEvtAdapter.instance().setRemotePreviewUIRotate(90);
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                GalnefenConnEvtAdapter.instance().setLocalRotate(180);
                GalnefenConnEvtAdapter.instance().setRemotePreviewUIRotate(0);
                break;
        }
        Log.e(TAG, "orientation " + info.orientation + "    degrees " + degrees);
        int result;
        // Front camera: add the display rotation to the sensor orientation, then mirror it. For
        // example, orientation 270 with ROTATION_90 gives (270+90)%360 = 0, then (360-0)%360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;// compensate the mirror
        } else {
            // Back camera: subtract, adding 360 first so the result stays non-negative. For
            // example, orientation 90 with ROTATION_270 gives (90-270+360)%360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }
        // Camera.setDisplayOrientation exists from API 14, so older devices skip it; the call goes
        // through reflection and its success flag is ignored here, so the method still returns
        // true.
        if (Build.VERSION.SDK_INT >= 14) {
            setDisplayOrientation(camera, result);
        }
        // For sensors mounted at 90 degrees, the computed result replaces the rotations set in the
        // switch; with a back camera at ROTATION_0, both become 90.
        if (info.orientation == 90) {
            Log.e(TAG, "MODEL" + Build.MODEL);
            GalnefenConnEvtAdapter.instance().setLocalRotate(result);
            GalnefenConnEvtAdapter.instance().setRemotePreviewUIRotate(result);
        }
        if (DEBUG) {
            Log.d(TAG, "updateVideoViewRotate  degrees: " + degrees + " result: " + result);
        }
        return true;
    }

    /**
     * Calls Camera.setDisplayOrientation through reflection and reports whether the call went
     * through; any lookup or invocation exception is logged and turned into false.
     */
    private boolean setDisplayOrientation(Camera camera, int degree) {
        boolean isSuccess = true;
        Class<?> classType = camera.getClass();
        Method mtd = null;
        try {
            // getMethod throws when no such public method exists, which the catch below turns into
            // false.
            mtd = classType.getMethod("setDisplayOrientation", Integer.TYPE);
            if (mtd != null)
                mtd.invoke(camera, degree);
        } catch (Exception e) {
            // Failure is only logged; callers see it only through the return value.
            isSuccess = false;
            Log.e("updateVideoViewRotate", "图像出错");
        }
        return isSuccess;

    }

    @Override
    public boolean getSpeaker() {
        return isSpeaker;
    }

    @Override
    public boolean getMute() {
        return isMute;
    }


    @Override
    public void stopCameraPreview() {
        client.stopCameraView();
    }

    /**
     * Like startCameraPreview, this captures the Activity from the view only if none is held, with
     * the same cast requirement.
     */
    @Override
    public void startRemotePreview(SurfaceView remotePreviewView) {
        if (mActivity == null) {
            mActivity = (Activity) remotePreviewView.getContext();
        }

        client.startRemoteView(remotePreviewView);
    }

    @Override
    public void stopRemotePreview() {
        client.stopRemoteView();
    }


    @Override
    public void OnUploadLog(int result) {
    }

    /**
     * The forwarding handlers below relay SDK events to the callback one to one and skip the call
     * when no callback was given; handlers with empty bodies drop their events.
     */
    @Override
    public void OnInit(int nReason) {
        if (communicationCallBack != null) {
            communicationCallBack.onInit(nReason);
        }
    }

    @Override
    public void OnUninit(int nReason) {
        if (communicationCallBack != null) {
            communicationCallBack.onUnInit(nReason);
        }
    }

    @Override
    public void OnRegister(int nReason, String nubeNumber) {
    }

    /**
     * The reason code goes into the callback's first parameter, which the interface names
     * nBandWidth.
     */
    @Override
    public void OnDoIperfDetect(int reason, final String report) {
        if (communicationCallBack != null) {
            communicationCallBack.onDoIperfDetect(reason, report);
        }

    }

    @Override
    public void OnUnregister(int nReason) {
    }

    @Override
    public void OnLogin(int nReason) {
        if (communicationCallBack != null) {
            communicationCallBack.onLogin(nReason);
        }
    }

    @Override
    public void OnLogout(int nReason) {
        Log.d(TAG, "OnLogoutnReason" + nReason);
        if (communicationCallBack != null) {
            communicationCallBack.onLogout(nReason);
        }
    }

    @Override
    public void OnRing(String ringInfo) {
        if (communicationCallBack != null) {
            communicationCallBack.onRing(ringInfo);
        }
    }

    @Override
    public void OnNewcall(String caller, String callerNickname, String sessionID, int callType, String extendSignalInfo) {
        if (communicationCallBack != null) {
            communicationCallBack.onNewCall(caller, callerNickname, sessionID, callType, extendSignalInfo);
        }

    }

    @Override
    public void OnConnect(int nReason, String sessionID) {
        if (communicationCallBack != null) {
            communicationCallBack.onConnect(nReason, sessionID);
        }

        Log.d(TAG, "OnConnectnReason" + nReason + "Sid" + sessionID);
    }


    /**
     * State flags are cleared before notifying, so a callback that queries getMute or getSpeaker
     * already sees false.
     */
    @Override
    public void OnDisconnect(int nReason, String sessionID, String interBizInfo) {

        isMute = false;
        isSpeaker = false;

        if (communicationCallBack != null) {
            communicationCallBack.onDisconnect(nReason, sessionID);
        }
    }

    /**
     * Queue and agent events are only logged, not forwarded.
     */
    @Override
    public void OnMakeCallQueuePos(String info, int position) {
        Log.e(TAG, "OnMakeCallQueuePos  s: " + info + "  i: " + position);
    }

    @Override
    public void OnOccupyingAgentQueuePos(String info, int position) {
        Log.e(TAG, "OnOccupyingAgentQueuePos  s: " + info + "  i: " + position);
    }

    @Override
    public void OnAgentDisconnect(String info, int value, String extra) {
        Log.e(TAG, "OnAgentDisconnect  s: " + info + "  i: " + value + " s1: " + extra);
    }

    @Override
    public void OnOccupyingAgent(String info, int value, String extra) {
        Log.e(TAG, "OnOccupyingAgent  s: " + info + "  i: " + value + " s1: " + extra);
    }

    @Override
    public void OnEnableCamera(int result, boolean enabled) {
        Log.d(TAG, "OnEnableCamera " + result + "  " + enabled);
    }

    @Override
    public void OnRemoteCameraEnabled(boolean enabled) {
        Log.d(TAG, "OnRemoteCameraEnabled   " + enabled);
    }

    @Override
    public void OnStartCameraPreview(int result) {
        Log.d(TAG, "OnStartCameraPreview   " + result);
    }

    @Override
    public void OnStopCameraPreview() {
        Log.d(TAG, "OnStopCameraPreview ");
    }

    @Override
    public void OnIM_Upload(String msgId, String info) {
    }

    @Override
    public void OnIM_UpLoadFileProcess(String msgId, int progress) {
    }

    @Override
    public void OnIM_SendMessage(String msgid, int result, long serverTime) {
    }

    @Override
    public void OnIM_SendMessageComb(String msgid, int result, long serverTime) {
    }

    @Override
    public void OnIM_NewMsgArrive(String msgId, String sender, String receiver, String title, String content, String fileName, String fileUrl, String thumbUrl, int msgType, long timestamp, String extInfo, String appUri) {
    }

    @Override
    public void OnImHistoryMsgArrive(String info, int count, String extra) {
    }

    /**
     * Send result for sendMessage: the reason fills the callback's msgID parameter, and seqId is
     * passed as its decimal string.
     */
    @Override
    public void OnSendOnlineNotify(int reason, int seqId) {
        if (communicationCallBack != null) {
            communicationCallBack.onSendMessage(reason, String.valueOf(seqId));
        }
    }

    @Override
    public void OnNewOnlineNotify(String sender, String message) {
        if (communicationCallBack != null) {
            communicationCallBack.onReceiveMessage(sender, message);
        }
    }

    @Override
    public void OnNewPermitUserCall(String guid, String agentNum, int callType) {
        Log.e(TAG, "OnNewPermitUserCall s: " + guid + " s1: " + agentNum + " i: " + callType);
    }

    @Override
    public void OnNewUnPermitUserCall(String guid, String agentNum, int callType) {
    }

    @Override
    public void OnCdrNotify(String cdr) {
        Log.e(TAG, "OnCdrNotify s: " + cdr);
    }

    @Override
    public void OnTakePicture(int seqNum, int reason, String picFile) {
        if (communicationCallBack != null) {
            communicationCallBack.onTakePicture(seqNum, reason, picFile);
        }
    }

    @Override
    public void OnRecord(int seqNum, int reason, String recFile) {
        if (communicationCallBack != null) {
            communicationCallBack.onRecord(seqNum, reason, recFile);
        }
    }

    @Override
    public void OnRemoteRotate(int rotate) {
    }

    @Override
    public void OnSDKDebugInfo(String debugInfo) {
    }

    @Override
    public void OnSendShortMsg(int msgID, int result) {
    }

    @Override
    public void OnNewShortMsgArrive(String senderDeviceCode, String message) {
    }

    @Override
    public void OnNewMonicall(String callerNum, String callerNickname, String sessionID, int callType, String extendSignalInfo) {
    }

    @Override
    public void OnLoginWithToken(int nReason, String token) {
        String loginWithToken = nReason + ";" + token;
    }

    @Override
    public void OnFirstIFrameArrive() {


        Log.d(TAG, "received a first  frame");
        if (communicationCallBack != null) {
            communicationCallBack.OnFirstIFrameArrive();
        }

    }

    @Override
    public void X1AlarmNotify(String alarmInfo) {
    }

    @Override
    public void OnSetExclusiveQueue(int result) {
    }

    @Override
    public void OnRedirectCall(int result) {
    }

    @Override
    public void OnDetectDevice(String deviceInfo) {
    }

    @Override
    public void OnUpDownNetQosNotify(int up, int down, String sid) {
    }

    @Override
    public void onMarkMsgRead(int seqID, String msgIDs, int result) {
    }

    @Override
    public void onGetHistoryMsg(int seqID, int handle ,String content) {
    }

    public void OnMediaReady() {
    }

    @Override
    public void OnSDKAbnormal() {
    }

    @Override
    public void OnSet4Gwifi(int mode) {
    }

    @Override
    public void OnForceDetectBW(int reason, int bandwidth) {
    }

    @Override
    public void OnRedirectCallProcessing(String info) {
    }

    @Override
    public void OnMakecallEnd() {
    }

    @Override
    public void OnNetQosNotify(int netQos) {
        if (communicationCallBack != null) {
            communicationCallBack.onNetStateChange(netQos);
        }
    }

    /**
     * Advanced-call and group events are accepted but ignored.
     */
    @Override
    public void OnAdvCreateCall(int result) {

    }

    @Override
    public void OnAdvAddMember(int result, String info) {
    }

    @Override
    public void OnAdvHold(int result, String info) {
    }

    @Override
    public void OnAdvReusume(int result, String info) {
    }

    @Override
    public void OnAdvMonitor(int result, String info) {
    }

    @Override
    public void OnAdvEnableMedia(int result, String info) {
    }

    @Override
    public void OnAdvRedirectCall(int result, String info) {
    }

    @Override
    public void OnAdvRemoveMember(int result, String info) {
    }

    @Override
    public void OnAdvGetCallInfo(int result, String info) {
    }

    @Override
    public void OnAdvSetRemoteVideo(int result, String info) {
    }

    @Override
    public void OnAdvSetDefaultVideo(int result, String info) {
    }

    @Override
    public void OnBroadCastMsgArrived(String broadCastContent) {
    }

    @Override
    public void OnSetRemoteAudio(int result, String info) {
    }

    @Override
    public void OnDetectCallResultNotify(int result, String info) {
    }

    @Override
    public void OnGroupOperateCallBack(int nReason, int type, String groupUrl, int context) {
    }

    @Override
    public void OnNewGroupEventNotify(int nMsgType, String group_url, int context) {
    }

    @Override
    public void OnGroupSendMsg(String msgId, long serverTime, int result) {
    }

    @Override
    public void OnGroupNewMsgArrive(String nMsgID, String groupUrl, String sndMemUrl, String content, String recvMemUrl,
                                    String fileName, String fileUrl, int nType, String thumbUrl,
                                    long timestamp, String pszBlog, String pszAppUri) {
    }

    @Override
    public void OnGroupSendMsgComb(String msgId, long serverTime, int result) {
    }


}
