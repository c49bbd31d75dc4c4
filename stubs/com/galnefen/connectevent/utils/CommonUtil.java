// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.utils.CommonUtil (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.utils;

import android.content.Context;
import android.os.Environment;

import java.util.UUID;

public class CommonUtil {
    private static long lastClick;

    public static int getCameraUse() { return 1; }
    public static String getDeviceInfo(Context context) { return android.os.Build.MODEL; }
    public static String getSDPath() { return Environment.getExternalStorageDirectory().getPath(); }
    public static String getSDPath(Context context) { return getSDPath(); }
    public static String getUUID() { return UUID.randomUUID().toString(); }
    public static boolean isFastDoubleClick() { return isFastDoubleClick(500); }
    public static boolean isFastDoubleClick(int interval) {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClick < interval;
        lastClick = now;
        return fast;
    }
    public static boolean isNetworkAvailable(Context context) { return NetWorkUtil.isNetworkConnected(context); }
    public static boolean isRecordUsefull() { return true; }
}
