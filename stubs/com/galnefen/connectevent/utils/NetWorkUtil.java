// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.utils.NetWorkUtil (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {
    public static int checkNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? 0 : info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
    public static int forceSendRequestByMobileData(Context context, ConnectivityManager.NetworkCallback callback) { return -1; }
    public static boolean isGoodNetSupportVideo(Context context) { return isNetworkConnected(context); }
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
