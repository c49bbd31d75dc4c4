// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.utils.LogUtil (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.utils;

import android.util.Log;

public class LogUtil {
    public static FileService fileService = new FileService();

    public static void d(String msg) { Log.d("Galnefen", msg); }
}
