// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.base.CallStatus (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.base;

public class CallStatus {
    private static int status;
    private static boolean mute;

    public static int getStatus() { return status; }
    public static void setStatus(int s) { status = s; }
    public static boolean isMute() { return mute; }
    public static void setMuteStatus(boolean m) { mute = m; }
}
