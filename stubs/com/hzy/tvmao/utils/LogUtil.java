// Stand-in for the Kookong IR SDK's LogUtil: writes to android.util.Log.
package com.hzy.tvmao.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String msg) {
        Log.d("tvmao", msg);
    }

    public static void e(String msg) {
        Log.e("tvmao", msg);
    }
}
