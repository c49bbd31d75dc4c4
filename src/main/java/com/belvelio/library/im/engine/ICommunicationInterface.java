/*
 * Contract that ImEngine implements for init, login, calls, messaging, audio, preview, photos and
 * recording. The nested CommunicationTaskCallBack is the listener an app hands to
 * ImEngine.Builder. DispatchTask calls its onSendMessage, onRecord and onFirstIFrameArrive
 * directly, while the other events pass through ImEngine's model objects first. Several listener
 * methods take an ImResult where the manager events that DispatchTask receives carry an int.
 * onNetStateChange here carries both a previous and a current state, while DispatchTask receives a
 * single state.
 */
package com.belvelio.library.im.engine;

import android.view.SurfaceView;

import com.belvelio.library.im.stream.ImResult;

import org.json.JSONObject;

public interface ICommunicationInterface {

    ImResult init();

    ImResult init(JSONObject extendParamsJsobObj);

    void unInit();

    ImResult login(String Account, String Password);

    int logout();

    ImResult makeCall(String callNumber, int isPhone, String CustomData);

    int answerCall(int battr);

    ImResult hangupCall(int nReason);

    /**
     * In ImEngine this is synchronous and returns the code of the send model's ImResult.
     */
    int sendMessage(String nSerialNum, String jsonMsg);

    int setMute(boolean isMute);

    int setSpeaker(boolean isOpen);

    boolean getMute();

    boolean getSpeaker();

    int getUserStatus();

    String doIperfDetect(int nCls, int nTmLen, int nPktSize);

    int takePicture(int Seq, int aPictureType, String aPicturePath);

    int startRecord(int RecordTipe, boolean withOutAudio, String aRecordName);

    int stopRecord(int RecordId);

    void startLoacalAndRemotePreview(SurfaceView localView, SurfaceView remoteView);

    void enableCamera(boolean isEnable);

    void startRemotePreview(SurfaceView remoteView);

    void stopRemotePreview();

    void startCameraPreview(SurfaceView localView);

    void stopCameraPreview();

    int switchCamera(int cameraId);

    boolean updateVideoViewRotate();

    void release();

    /**
     * Events delivered to the application; ImEngine stores one instance from its Builder.
     */
    interface CommunicationTaskCallBack {

        void onInit(ImResult result);

        void onUnInit(ImResult result);

        void onLogin(ImResult result);

        void onLogout(ImResult result);

        void onRing(String Sid);

        void onConnect(int result, String Sid);

        void onNewCall(String sCaller, String sCustomData, String nCallType, int nCallID, String extendSignalInfo);

        void onDisconnect(ImResult result, String Sid);

        void onSendMessage(int nReason, String Sid);

        void onReceiveMessage(String sCaller, String sMessage);

        void onNeglectMessage(String msg, String caller);

        void onDoIperfDetect(int nReason, String nRes);

        void onNetStateChange(int lastState, int currentState);

        void onRecord(int nReason, int nType, String fileName);

        void onTakePicture(ImResult nReason, int nSeqNum, String FileName);

        void onFirstIFrameArrive();
    }
}
