// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.api.IAdvGalnefenConn_V2_4 (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls or implements.
package com.galnefen.connectevent.api;

import android.content.Context;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;

public interface IAdvGalnefenConn_V2_4 {
    int GalnefenAddMember(String json);
    int GalnefenHold(String json);
    int GalnefenResume(String json);
    int GalnefenMonitor(String json, String json1);
    int GalnefenEnableMedia(String json, int audio_send_channel, int video_send_channel, int audio_recv_channel,int video_recv_channel);
    int GalnefenAdvRedirectCall(String json);
    int GalnefenRemoveMember(String json);
    int GalnefenGetCallInfo();
    int GalnefenSetRemoteVideo(String json, int videoSurface, String json1);
    int GalnefenSetDefaultVideo(String json);
    int GalnefenSetRemoteAudio(String nube, int channelId, String sourceNube);
    int GalnefenSetMonitorCode(int on, String otherCode);
}
