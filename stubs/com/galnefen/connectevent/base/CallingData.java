// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.base.CallingData (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.base;

public class CallingData {
    private static int localrotate;
    private static int remoterotate;
    private static int status;

    public static int getRemoterotate() { return remoterotate; }
    public static void setRemoterotate(int r) { remoterotate = r; }
    public static void setLocalrotate(int r) { localrotate = r; }
    public static void setStatus(int s) { status = s; }
}
