// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.base.ManageLog (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.base;

import android.util.Log;

public class ManageLog {
    public static String LogDir = "";
    private static boolean bOpenSaveLogToFile = true;

    public static void D(String tag, String msg) { Log.d(tag, msg); }
    public static void E(String tag, String msg) { Log.e(tag, msg); }
    public static void I(String tag, String msg) { Log.i(tag, msg); }
}
