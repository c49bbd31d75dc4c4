package com.belvelio.tencentlibrary.trtccalling.model;

import com.tencent.trtc.TRTCCloudDef;

import java.util.List;
import java.util.Map;

/**
 * Events of a call, delivered on the main thread.
 */
public interface TRTCCallingDelegate {
    void onError(int code, String msg);

    void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType);

    /**
     * An incoming call: the inviter, the data it carries and the call type.
     */
    void onNewCall(String inviter, String info, int callType);

    /**
     * The other side ended the call with this reason.
     */
    void disConnect(int reason);

    void onGroupCallInviteeListUpdate(List<String> userIdList);

    void onUserEnter(String userId);

    void onUserLeave(String userId, int reason);

    void onReject(String userId, int reason);

    void onNoResp(String userId);

    void onLineBusy(String userId);

    void onCallingCancel();

    void onCallingTimeout();

    void onCallEnd();

    void onFirstVideoFrame(String userId);

    void onExitRoom(int reason);

    void onUserVideoAvailable(String userId, boolean isVideoAvailable);

    void onUserAudioAvailable(String userId, boolean isAudioAvailable);

    void onUserVoiceVolume(Map<String, Integer> volumeMap);

    void onCapturedRawAudioFrame(byte[] data);

    void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality);
}
