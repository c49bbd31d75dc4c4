/*
 * Adapts the Easemob chat SDK to the ICommunication interface, turning SDK broadcasts and
 * call-state events into CommunicationCallBack calls. init() or login() registers a broadcast
 * receiver for incoming calls and new messages, and registers this object as the SDK's call-state
 * listener; unInit() removes both. Voice calls are dialed at once by makeCall, but video calls are
 * only stored and dialed when the remote SurfaceView passed to startRemotePreview creates its
 * surface. The flags isCaller, isConnect and isHangUp are set by makeCall, the incoming-call
 * broadcast, the ACCEPTED state and hangupCall. On disconnect they are combined to choose the code
 * passed to onDisconnect, then reset.
 */
package com.belvelio.library.im;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMVideoCallHelper;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EMNetworkUnconnectedException;
import com.easemob.exceptions.EMNoActiveCallException;
import com.easemob.exceptions.EMServiceNotReadyException;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Becomes the SDK's call-state listener in init() or login(), which is how onCallStateChanged
 * starts receiving events.
 */
public class HXCommunicationImp implements ICommunication, EMCallStateChangeListener {

    private static final String TAG = "HXCommunicationImp";

    /**
     * Only some error output is gated by this flag; the Log.d calls and several printStackTrace
     * calls run whatever its value.
     */
    private static final boolean DEBUG = true;

    /**
     * Fetched lazily by setMute and openSpeakerOn; closeSpeakerOn does nothing until one of those
     * has fetched it.
     */
    protected AudioManager audioManager;

    private CommunicationCallBack communicationCallBack;

    private Context mContext;

    private HXMessageBroadcast mHXMessageBroadcast;

    /**
     * The SDK's shared video helper, used by RemoteViewCallBack for rendering and handed to each
     * CameraHelper.
     */
    private final EMVideoCallHelper callHelper;

    /**
     * Stays null until startCameraPreview runs, and surfaceChanged and stopCameraPreview call it
     * directly, so startCameraPreview must come before either.
     */
    private CameraHelper cameraHelper = null;

    /**
     * Set by startRemotePreview and given to callHelper each time the remote surface is created.
     */
    private SurfaceView remoteView;

    private boolean isSpeaker;

    private boolean isMute;

    /**
     * A video callee waiting for the remote surface; non-null means surfaceCreated should dial,
     * and makeCall() clears it after dialing succeeds.
     */
    private String targetNumber;

    /**
     * 1 means voice and any other value video, matching the incoming broadcast, which maps "video"
     * to 2 and every other type to 1.
     */
    private int callType;

    /**
     * Set only by the ACCEPTED state; tells a disconnect whether the call was ever answered.
     */
    private boolean isConnect = false;

    /**
     * True after makeCall, false after an incoming-call broadcast; selects reject versus end in
     * hangupCall.
     */
    private boolean isCaller = false;

    /**
     * Set once hangupCall reaches the SDK, so a disconnect can be attributed to the local side and
     * a second hangup skips the SDK.
     */
    private boolean isHangUp = false;

    /**
     * Registers nothing with the SDK; init() or login() must run before calls or messages produce
     * callbacks.
     */
    public HXCommunicationImp(Context context, CommunicationCallBack communicationCallBack) {
        mContext = context;
        this.communicationCallBack = communicationCallBack;
        callHelper = EMVideoCallHelper.getInstance();
    }


    private class HXMessageBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);

            // An incoming call clears isCaller so hangupCall rejects rather than ends it; a
            // "video" type gives callType 2, anything else (e.g. "voice") gives 1, and the unused
            // arguments are passed as empty strings.
            if (EMChatManager.getInstance().getIncomingCallBroadcastAction().equals(action)) {
                isCaller = false;
                String from = intent.getStringExtra("from");
                String type = intent.getStringExtra("type");
                int callType;
                if ("video".equals(type)) {
                    callType = 2;
                } else {
                    callType = 1;
                }
                if (communicationCallBack != null) {
                    communicationCallBack.onNewCall(from, "", "", callType, "");
                }
            } else if (EMChatManager.getInstance().getNewMessageBroadcastAction().equals(action)) {
                // The broadcast carries only the message id, so the message is read back from the
                // SDK; only text bodies reach onReceiveMessage, voice and image are ignored, and
                // any other type falls through the switch.
                String msgId = intent.getStringExtra("msgid");
                EMMessage message = EMChatManager.getInstance().getMessage(msgId);

                Log.d(TAG, "new message id: " + msgId + " from: "
                        + message.getFrom() + " type: " + message.getType());
                switch (message.getType()) {
                    case TXT :
                        TextMessageBody body = (TextMessageBody) message.getBody();
                        Log.d(TAG, "new message: " + body.getMessage());
                        if (communicationCallBack != null) {
                            communicationCallBack.onReceiveMessage(message.getFrom(), body.getMessage());
                        }
                        break;
                    case VOICE:
                        break;
                    case IMAGE:
                        break;
                }
            }
        }
    }

    @Override
    public int init() {
        // The SDK must initialise only in the app's main process, whose name equals the package
        // name. For example, a service process named "pkg:remote" yields 3. An exception during
        // setup yields 2 without onInit, and success yields 0 plus onInit(0).
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // 默认的app会在以包名为默认的process name下运行，如果查到的process name不是app的process name就立即返回
        int result = 0;
        // getAppName returns null when no running process matches this pid or the match failed its
        // package lookup.
        if (processAppName == null || !processAppName.equalsIgnoreCase(mContext.getPackageName())) {
            if(DEBUG) {
                Log.e(TAG, "enter the service process!");
            }
            result = 3;
        } else {
            try {
                EMChat.getInstance().init(mContext.getApplicationContext());

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(EMChatManager.getInstance().getIncomingCallBroadcastAction());
                intentFilter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
                mHXMessageBroadcast = new HXMessageBroadcast();
                mContext.registerReceiver(mHXMessageBroadcast, intentFilter);

                // Without this registration onCallStateChanged never runs and no connect or
                // disconnect callbacks are sent.
                EMChatManager.getInstance().addVoiceCallStateChangeListener(this);

            } catch (Exception e) {
                e.printStackTrace();

                return 2;

            }

            if(communicationCallBack != null) {
                communicationCallBack.onInit(0);
            }
        }

        return result;
    }

    @Override
    public int init(JSONObject json) {
        return 0;
    }

    @Override
    public void unInit() {
        // Guarded by the receiver field, so a second call is a no-op; clearing it lets a later
        // login() register again.
        if(mHXMessageBroadcast != null) {
            mContext.unregisterReceiver(mHXMessageBroadcast);
            EMChatManager.getInstance().removeCallStateChangeListener(this);
            mHXMessageBroadcast = null;
        }
    }

    @Override
    public int login(String name, String passwd) {

        final int result = 0;
        try {

            // Registers the receiver and listener only if init() did not, or after unInit(). The
            // chat options (no sound, vibration, speaker, background notification or automatic
            // invitation acceptance) are also applied only here, so after a successful init() they
            // keep the SDK's own values.
            if (mHXMessageBroadcast == null) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(EMChatManager.getInstance().getIncomingCallBroadcastAction());
                intentFilter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
                mHXMessageBroadcast = new HXMessageBroadcast();
                mContext.registerReceiver(mHXMessageBroadcast, intentFilter);
                EMChatManager.getInstance().addVoiceCallStateChangeListener(this);
                EMChatOptions options = EMChatManager.getInstance().getChatOptions();

                options.setNotifyBySoundAndVibrate(false);
                options.setNoticeBySound(false);
                options.setNoticedByVibrate(false);
                options.setUseSpeaker(false);
                options.setShowNotificationInBackgroud(false);
                options.setAcceptInvitationAlways(false);
            }
        } catch (Exception e) {
            if(DEBUG) {
                e.printStackTrace();
            }
            return 2;
        }

        // Login is asynchronous: returning 0 means only that the request was issued; onLogin later
        // reports 0 on success or the SDK's error code.
        try {
            EMChatManager.getInstance().login(name, passwd, new EMCallBack() {//回调
                @Override
                public void onSuccess() {
                    if (communicationCallBack != null) {
                        communicationCallBack.onLogin(result);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    if (communicationCallBack != null) {
                        communicationCallBack.onLogin(code);
                    }
                }

                @Override
                public void onProgress(int progress, String status) {
                }
            });
        } catch (Exception e) {
            return 2;
        }

        return result;
    }

    @Override
    public int logout() {
        // Passes the SDK's own int result straight to the caller.
        return EMChatManager.getInstance().logout(true);
    }

    @Override
    public int sendMessage(String toNumber, String message) {

        // Builds a single-chat text message addressed to toNumber and stores it in the local
        // conversation before sending. It returns 0 at once, and onSendMessage later reports 0 or
        // the SDK error code together with the message id.
        EMConversation conversation = EMChatManager.getInstance().getConversation(toNumber);
        final EMMessage _message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        _message.setChatType(EMMessage.ChatType.Chat);
        TextMessageBody txtBody = new TextMessageBody(message);
        _message.addBody(txtBody);
        _message.setReceipt(toNumber);

        conversation.addMessage(_message);
        EMChatManager.getInstance().sendMessage(_message, new EMCallBack() {
            @Override
            public void onSuccess() {
                if(communicationCallBack != null) {
                    communicationCallBack.onSendMessage(0,
                            _message.getMsgId());
                }
            }

            @Override
            public void onError(int code, String error) {
                if(communicationCallBack != null) {
                    communicationCallBack.onSendMessage(code, _message.getMsgId());
                }
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });

        return 0;
    }

    /**
     * Ties the remote video surface to the SDK: creation enables rendering and dials a pending
     * video call, size changes are forwarded and start the camera, and destruction stops
     * rendering.
     */
    private class RemoteViewCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.d(TAG, "RemoteViewCallBack surfaceCreated ");
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            callHelper.setRenderFlag(true);
            // Once dialing succeeds the target is cleared, so a recreated surface (for example
            // after rotation) does not dial again; if dialing fails it stays set and the next
            // creation retries.
            if (targetNumber != null) {
                makeCall();
            }
            callHelper.setSurfaceView(remoteView);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.d(TAG, "RemoteViewCallBack surfaceChanged width: " + width + " height: " + height);
            // The new width, height and format go to the SDK before the camera is allowed to start
            // sending frames.
            callHelper.onWindowResize(width, height, format);
            cameraHelper.setStartFlag(true);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "RemoteViewCallBack surfaceCreated ");
            callHelper.setRenderFlag(false);
        }
    }

    @Override
    public int makeCall(String targetNumber, int callType, String p2pkey) {
        // p2pkey is ignored. Type 1 dials now and returns 2 if the service is not ready; any other
        // type only records the target and returns 0, and the call is placed later from
        // surfaceCreated.
        this.targetNumber = targetNumber;
        this.callType = callType;
        isCaller = true;
        // 视频呼叫在远端画面创建后才发起
        if (callType == 1) {
            try {
                EMChatManager.getInstance().makeVoiceCall(targetNumber);
            } catch (EMServiceNotReadyException e) {
                return 2;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Dials the stored target by callType and clears it only on success; a not-ready service
     * returns 2 and keeps the target.
     */
    public int makeCall() {
        isCaller = true;
        if (callType == 1) {
            try {
                EMChatManager.getInstance().makeVoiceCall(targetNumber);
            } catch (EMServiceNotReadyException e) {
                return 2;
            }
        } else {
            try {
                EMChatManager.getInstance().makeVideoCall(targetNumber);
            } catch (EMServiceNotReadyException e) {
                return 2;
            }
        }
        targetNumber = null;
        return 0;
    }

    @Override
    public void release() {
        // Only drops the callback; every callback site checks for null, so later events are
        // discarded while the receiver and listener stay registered.
        communicationCallBack = null;
    }

    @Override
    public int hangupCall(int reason) {
        // reason is ignored. A callee that never connected rejects the call; otherwise the call is
        // ended. Once isHangUp is set, repeat calls return 0 without reaching the SDK. If the SDK
        // throws, isHangUp stays false and 2 is returned.
        Log.d(TAG, "hangupCall  isCaller " + isCaller + " isConnect " + isConnect);
        try {
            if (!isCaller && !isConnect && !isHangUp) {
                EMChatManager.getInstance().rejectCall();
            } else if (!isHangUp){
                EMChatManager.getInstance().endCall();
            }
            isHangUp = true;
        } catch (EMNoActiveCallException e) {
            e.printStackTrace();
            return 2;
        }
        return 0;
    }

    @Override
    public int switchCamera(int type) {
        // Camera switching is not implemented here and always reports 0.
        return 0;
    }

    @Override
    public int answerCall(int callType) {
        // callType is ignored; 2 means no active call and 3 means no network.
        try {
            EMChatManager.getInstance().answerCall();
        } catch (EMNoActiveCallException e) {
            e.printStackTrace();
            return 2;
        } catch (EMNetworkUnconnectedException e) {
            e.printStackTrace();
            return 3;
        }

        return 0;
    }

    @Override
    public int setMute(boolean isMute) {
        // The flag is stored before the audio call, so getMute reports the request even if muting
        // the microphone throws.
        this.isMute = isMute;
        try {
            if(audioManager == null) {
                audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            }
            audioManager.setMicrophoneMute(isMute);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int setSpeaker(boolean isSpeaker) {
        // The flag is stored whether or not the speaker change succeeds, since both helpers
        // swallow exceptions.
        this.isSpeaker = isSpeaker;
        if(isSpeaker) {
            openSpeakerOn();
        } else {
            closeSpeakerOn();
        }
        return 0;
    }

    @Override
    public int takePicture(int type, int count, String path) {
        // -1 marks unsupported operations here, as in startRecord and stopRecord; doIperfDetect
        // returns null instead.
        return -1;
    }

    @Override
    public int startRecord(int type, boolean isFront, String path) {
        return -1;
    }

    @Override
    public int stopRecord(int type) {
        return -1;
    }

    @Override
    public String doIperfDetect(int bwType, int time, int streamType) {
        return null;
    }

    @Override
    public int getUserStatus() {
        return 0;
    }

    @Override
    public void startLoacalAndRemotePreview(SurfaceView localPreview,
                                            SurfaceView remotePreview) {

    }

    @Override
    public void enableCamera(boolean isEnabled) {

    }

    @Override
    public void stopRemotePreview() {
        // Only stops SDK rendering; the surface callback stays attached and the next surface
        // creation enables rendering again.
        callHelper.setRenderFlag(false);
    }

    @Override
    public void startRemotePreview(SurfaceView remotePreview) {
        // The callback reads remoteView when the surface is created, so the field must be set
        // before that event arrives.
        remotePreview.getHolder().addCallback(new RemoteViewCallBack());
        remoteView = remotePreview;
    }

    @Override
    public void stopCameraPreview() {
        cameraHelper.stopCapture();
    }

    @Override
    public void startCameraPreview(SurfaceView localPresive) {
        // Each call creates a new CameraHelper bound to the given local view, replacing any
        // earlier one.
        cameraHelper = new CameraHelper(mContext, callHelper, localPresive);
    }

    /**
     * Enables the speakerphone only if it is off, then always puts the audio mode into
     * MODE_IN_COMMUNICATION; failures are printed and ignored.
     */
    protected void openSpeakerOn() {
        try {
            if(audioManager == null) {
                audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            }

            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if no audio manager has been fetched yet; otherwise it turns the speakerphone
     * off and keeps the communication mode.
     */
    protected void closeSpeakerOn() {
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn())
                    audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean updateVideoViewRotate() {
        if (cameraHelper != null) {
            cameraHelper.updateVideoViewRotate();
        } else {
            if (DEBUG) {
                Log.d(TAG, "cameraHelper is null ");
            }
        }
        return true;
    }

    @Override
    public boolean getSpeaker() {
        return isSpeaker;
    }

    @Override
    public boolean getMute() {
        return isMute;
    }

    /**
     * Finds the running process with this pid and returns its name only if that name resolves as
     * an installed package. A name such as "pkg:remote" makes getApplicationInfo throw, so the
     * scan continues and null is returned. The label itself is looked up only as that check and
     * then discarded.
     */
    private String getAppName(int pID) {
        String processName = null;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = mContext.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == pID) {
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
                // 查询失败时继续检查下一个进程
            }
        }
        return processName;
    }

    @Override
    public void onCallStateChanged(CallState callState, CallError error) {
        // Only ACCEPTED and DISCONNNECTED change state; every other call state is only logged.
        Log.d(TAG, "callState : " + callState + "  callError:" + error);

        switch (callState) {
            case ACCEPTED:
                isConnect  = true;
                if (communicationCallBack != null) {
                    communicationCallBack.onConnect(0, "");
                }
                break;
            case DISCONNNECTED:
                // Maps SDK errors to codes: INAVAILABLE gives -4850, NORESPONSE -6032, REJECTED 0,
                // NONE depends on the flags, and any other error gives 0 for the caller and -10000
                // for the callee.
                if (error == EMCallStateChangeListener.CallError.ERROR_INAVAILABLE) {
                    if (communicationCallBack != null) {
                        communicationCallBack.onDisconnect(-4850, "hx");
                    }
                } else if (error == EMCallStateChangeListener.CallError.ERROR_NORESPONSE) {
                    if (communicationCallBack != null) {
                        communicationCallBack.onDisconnect(-6032, "hx");
                    }
                } else if (error == EMCallStateChangeListener.CallError.REJECTED) {
                    Log.d(TAG, "对方拒绝");
                    if (communicationCallBack != null) {
                        communicationCallBack.onDisconnect(0, "hx");
                    }
                } else if (error == EMCallStateChangeListener.CallError.ERROR_NONE) {
                    // All four ERROR_NONE branches reduce to one rule and differ only in log text:
                    // 0 if the local side hung up, otherwise -6035. For example, a connected
                    // caller whose peer hangs up gets -6035, while a callee who rejects through
                    // hangupCall gets 0.
                    if (communicationCallBack != null) {
                        if (isCaller) {
                            if (isConnect) {
                                if (isHangUp) {
                                    Log.d(TAG, "自己挂断");
                                    if (communicationCallBack != null) {
                                        communicationCallBack.onDisconnect(0, "hx");
                                    }
                                } else {
                                    Log.d(TAG, "对方挂断");
                                    if (communicationCallBack != null) {
                                        communicationCallBack.onDisconnect(-6035, "hx");
                                    }
                                }
                            } else {
                                if (isHangUp) {
                                    Log.d(TAG, "取消呼叫");
                                    if (communicationCallBack != null) {
                                        communicationCallBack.onDisconnect(0, "hx");
                                    }
                                } else {
                                    Log.d(TAG, "对方拒绝");
                                    if (communicationCallBack != null) {
                                        communicationCallBack.onDisconnect(-6035, "hx");
                                    }
                                }
                            }
                        } else {
                            if (isConnect) {
                                if (isHangUp) {
                                    Log.d(TAG, "自己挂断");
                                    if (communicationCallBack != null) {
                                        communicationCallBack.onDisconnect(0, "hx");
                                    }
                                } else {
                                    Log.d(TAG, "对方挂断");
                                    if (communicationCallBack != null) {
                                        communicationCallBack.onDisconnect(-6035, "hx");
                                    }
                                }
                            } else {
                                if (isHangUp) {
                                    Log.d(TAG, "拒绝来电");
                                    if (communicationCallBack != null) {
                                        communicationCallBack.onDisconnect(0, "hx");
                                    }
                                } else {
                                    Log.d(TAG, "对方取消呼叫");
                                    if (communicationCallBack != null) {
                                        communicationCallBack.onDisconnect(-6035, "hx");
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (communicationCallBack != null) {
                        communicationCallBack.onDisconnect(isCaller ? 0 : -10000, "hx");
                    }
                }
                // Reset after every disconnect so the next call starts unconnected and not hung
                // up; makeCall or the incoming broadcast sets isCaller again.
                isConnect = false;
                isCaller = false;
                isHangUp = false;
                break;
            default:
                break;
        }
    }
}
