package com.belvelio.library.net.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * Network state and URL pieces for NetClient.
 */
public class NetUtil {

    /** True when a network is connected. */
    public static boolean checkNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    /** The URL up to its last "/", e.g. "http://h/a/b.apk" gives "http://h/a". */
    public static String getAddressFromUrl(String url) {
        return url.substring(0, url.lastIndexOf('/'));
    }

    /** The URL's last segment, e.g. "http://h/a/b.apk" gives "b.apk". */
    public static String getFileNameFromUrl(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** The name to save a download under in dir: name if given, else the URL's last segment. */
    public static String getFileName(String url, String dir, String name) {
        return TextUtils.isEmpty(name) ? getFileNameFromUrl(url) : name;
    }
}
