// Stand-in for the Galnefen video SDK's com.galnefen.global.api.GalnefenLiveClient (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.global.api;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;

public interface GalnefenLiveClient {
    default int startLive(String pMediaProcessAddress, String token, String pliveChannelNum, String pliveChannelNumOpt, String pLivePushURL, String showdelay, int useBGP) { return 0; }
    default int stopLive() { return 0; }
    default Camera getCurCamera() { return null; }
    default boolean isMute() { return false; }
    default void setOrientation(int orientation) { }
    default int setMute(boolean mute) { return 0; }
    default void keepBackCamera(boolean istrue) { }
    default int switchCamera() { return 0; }
    default int setLocalMediaParam(int isopen, int format, int frame_rate, int bitrate_kb) { return 0; }
    default void enablePushLiveStream(boolean isDelayed) { }
    default int sendOnlineNotify(String dstNum, String NotifyInfo) { return 0; }
    default int Set4gAndWiFi(boolean isopen) { return 0; }
    default String DoIperfDetect(int nBandWidth, int nTmLen, int nPktSize) { return null; }
    default void setFocusMode(AbstractCamera.FocusMode focusMode) { }
    default boolean SupportHardCode() { return false; }
    interface GalnefenLiveClientCb {
        default void OnDoIperfDetect(int p0, String p1) { }
    default void OnRcvFrameFeedback(String p0, int p1, String p2, String p3) { }
    default void OnSet4Gwifi(int p0) { }
    default void onConnect(int p0, String p1) { }
    default void onDisconnect(int p0, String p1) { }
    default void onLiveQosCb(int p0, int p1, String p2) { }
    default void onNewOnlineNotify(String p0, String p1) { }
    default void onSendOnlineNotify(int p0, int p1) { }
}
}
