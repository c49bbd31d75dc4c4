// Stand-in for the Galnefen video SDK's com.galnefen.global.api.GalnefenInteractiveClient (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.global.api;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.galnefen.connectevent.base.GalnefenStatus;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;

public interface GalnefenInteractiveClient {
    default int setLocalMediaParam(int isopen, int format, int frame_rate, int bitrate_kb) { return 0; }
    default int sendInteractiveLiveRequest(String dstNum, String name, String desc, String ext_info) { return 0; }
    default int cancelInteractiveLive(String dstNum, String desc, String ext_info) { return 0; }
    default int startInteractiveLive(int mediaType) { return 0; }
    default int stopInteractiveLive(int handler) { return 0; }
    default void keepBackCamera(boolean istrue) { }
    default int switchCamera() { return 0; }
    default Camera getCurCamera() { return null; }
    default boolean isMute() { return false; }
    default void setOrientation(int orientation) { }
    default int setMute(boolean mute) { return 0; }
    default int sendOnlineNotify(String dstNum, String NotifyInfo) { return 0; }
    default void initVideoSurface(SurfaceView local, SurfaceView remote) { }
    default void setFocusMode(AbstractCamera.FocusMode focusMode) { }
    default int Set4gAndWiFi(boolean isopen) { return 0; }
    default String DoIperfDetect(int nBandWidth, int nTmLen, int nPktSize) { return null; }
    interface GalnefenInteractiveClientCb {
        default void OnDoIperfDetect(int p0, String p1) { }
    default void OnSet4Gwifi(int p0) { }
    default void onConnect(int p0) { }
    default void onDisconnect(int p0) { }
    default void onInteractiveCenterConnect(String p0, int p1, String p2, String p3) { }
    default void onInteractiveCenterDisconnect(String p0, int p1, String p2, String p3) { }
    default void onInteractiveInviteArrive(String p0, String p1, String p2, int p3, String p4) { }
    default void onLiveQosCb(int p0, int p1, String p2) { }
    default void onRemoteVideoOpen(boolean p0) { }
    default void onSendInteractiveLiveRequest(String p0) { }
}
}
