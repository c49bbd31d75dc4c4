// Stand-in for the Galnefen video SDK's com.galnefen.livesdk.inter.ICommonInterLive (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.livesdk.inter;

import android.hardware.Camera;

public interface ICommonInterLive {
    default int SwitchCamera() { return 0; }
    default int cancelInteractiveLive(String p0, String p1, String p2) { return 0; }
    default Camera getCurCamera() { return null; }
    default boolean isMute() { return false; }
    default void keepBackCamera(boolean p0) { }
    default int sendInteractiveLiveRequest(String p0, String p1, String p2, String p3) { return 0; }
    default int setLocalMediaParam(int p0, int p1, int p2, int p3) { return 0; }
    default int setMute(boolean p0) { return 0; }
    default void setOrientation(int p0) { }
    default int startInteractiveLive(int p0) { return 0; }
    default int stopInteractiveLive(int p0) { return 0; }
}
