/*
 * Contract for the call engine: login and logout, the delegates that receive events, and call
 * control such as inviting, answering and leaving. Media control is here too.
 */
package com.belvelio.tencentlibrary.trtccalling.model;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudDef;

import java.util.List;
import java.util.Map;

/**
 * One-to-one audio/video calls: invitation, answer, hang-up and the media controls.
 */
public interface TRTCCalling {
    /**
     * Type codes carried in invite signals. An invite without a type counts as a video call, and
     * only video calls report video availability when they connect.
     */
    int TYPE_AUDIO_CALL = 1;
    int TYPE_VIDEO_CALL = 2;

    interface ActionCallBack {
        void onError(int code, String msg);

        void onSuccess();
    }

    void addDelegate(TRTCCallingDelegate delegate);

    void removeDelegate(TRTCCallingDelegate delegate);

    /**
     * Number of delegates registered.
     */
    int getTotalSize();

    /**
     * Number of other users in the current call (invited or joined).
     */
    int getCurrentCallSize();

    /**
     * In TRTCCallingImpl, sdkAppId is not used, and signals can be received only after this login
     * succeeds.
     */
    void login(int sdkAppId, String userId, String userSig, ActionCallBack callback);

    void logout(ActionCallBack callback);

    void destroy();

    /**
     * Only the value under the key "data" in data, as its toString, is sent with each invitation.
     * groupId is not sent.
     */
    void groupCall(List<String> userIdList, int type, String groupId, Map<String, Object> data);

    void accept();

    /**
     * The value under "hangupReason" in data is sent as the reason, for reject and hangup alike.
     */
    void reject(Map<String, Object> data);

    void hangup(Map<String, Object> data);

    void openCamera(boolean isFrontCamera, TXCloudVideoView txCloudVideoView);

    void closeCamera();

    void startRemoteView(String userId, TXCloudVideoView txCloudVideoView);

    void stopRemoteView(String userId);

    void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params);

    void setMicMute(boolean isMute);

    void setHandsFree(boolean isHandsFree);

    void switchCamera(boolean isFrontCamera);
}
