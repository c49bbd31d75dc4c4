// Stand-in for the Galnefen video SDK's com.galnefen.livesdk.ICommonGalnefenConnLive (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.livesdk;

import android.hardware.Camera;

public interface ICommonGalnefenConnLive {
    default int StopLive() { return 0; }
    default int SwitchCamera() { return 0; }
    default Camera getCurCamera() { return null; }
    default boolean isMute() { return false; }
    default void keepBackCamera(boolean p0) { }
    default void setDelayed(boolean p0) { }
    default int setLocalMediaParam(int p0, int p1, int p2, int p3) { return 0; }
    default int setMute(boolean p0) { return 0; }
    default void setOrientation(int p0) { }
    default int startLive(String p0, String p1, String p2, String p3, String p4, String p5, int p6) { return 0; }
}
