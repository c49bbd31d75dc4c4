// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.base.GalnefenConnStatus (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.base;

public class GalnefenConnStatus {
    private static int curConnStatus;

    public static int getCurConnStatus() { return curConnStatus; }
    public static void setCurConnStatus(int s) { curConnStatus = s; }
}
