/*
 * Defines the operations an IM and video-call backend must offer, from init and login through
 * calls, previews, mute, speaker and recording. A nested callback carries the backend's events and
 * results back to the app. ImManager holds one implementation and forwards to it, and
 * HYCommunicationImp implements it over an SDK.
 */
package com.belvelio.library.im;

import android.view.SurfaceView;

import org.json.JSONObject;

public interface ICommunication {

    int init();

    int init(JSONObject json);

    void unInit();

    int login(String userId , String passWord);

    int makeCall(String targetNumber , int callType , String cad);

    int answerCall(int answerType);

    int hangupCall(int nReason);

    int sendMessage(String targetNumber , String message);

    void startLoacalAndRemotePreview(SurfaceView localPreviewView , SurfaceView remotePreviewView);

    void startCameraPreview(SurfaceView cameraPreviewView);

    void stopCameraPreview();

    void release();

    void enableCamera(boolean isEnable);

    int setMute(boolean isMute);

    int setSpeaker(boolean isOpen);

    boolean getMute();

    boolean getSpeaker();

    void startRemotePreview(SurfaceView remotePreviewView);

    void stopRemotePreview();

    int takePicture(int seqNum, int picType, String picPath);

    int startRecord(int recType, boolean filterSmall, String recPath);

    int stopRecord(int recType);

    int getUserStatus();

    int logout();

    String doIperfDetect(int nBandWidth, int nTmLen, int nPktSize);

    int switchCamera(int cameraId);
    /**
     * Returns false when the rotation could not be applied, as HYCommunicationImp does without an
     * Activity or an open camera.
     */
    boolean updateVideoViewRotate();

    /**
     * ImManager.DefaultImManagerCallBack extends this, and that subtype is what ImManager hands to
     * each backend.
     */
    public interface CommunicationCallBack {

        public void onNewCall(String caller , String callerNickname , String sessionID , int callType , String szExtendSignalInfo);

        public void onConnect(int nReason , String sessionID);

        public void onDisconnect(int nReason , String sessionID);

        public void onReceiveMessage(String senderDeviceCode , String information);

        /**
         * HYCommunicationImp fills msgID with the send reason and reserver with the sequence id as
         * text.
         */
        public void onSendMessage(int msgID , String reserver);

        public void onLogin(int nReason);

        public void onInit(int nReason);

        public void onUnInit(int nReason);

        public void onLogout(int nReason);

        public void onTakePicture(int seqNum, int nReason, String picFile);

        public void onRecord(int seqNum, int nReason, String recFile);

        public void onRing(String s);

        public void onDoIperfDetect(int nBandWidth, String iperfReport);

        public void onNetStateChange(int nNetQos);

        public void OnFirstIFrameArrive();
    }
}
