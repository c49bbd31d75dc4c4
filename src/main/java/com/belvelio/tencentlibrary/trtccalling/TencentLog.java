/*
 * Singleton that writes debug-level messages to the Android log, under the caller's tag or a fixed
 * default.
 */
package com.belvelio.tencentlibrary.trtccalling;

import android.util.Log;

/**
 * Log for the Tencent call layer.
 */
public class TencentLog {
    private static final String TAG = "TencentLog";
    private static final TencentLog INSTANCE = new TencentLog();

    public static TencentLog getInstance() {
        return INSTANCE;
    }

    public void show(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void show(String msg) {
        Log.d(TAG, msg);
    }
}
