package com.belvelio.library.mvp.utils;

import android.content.Context;

/**
 * 行为统计: one record per event (name + content), written to the log.
 */
public class CollectUtil {
    private static final String TAG = "CollectUtil";

    public static void report(Context context, String billName, String billContent) {
        L.i(TAG, billName + ": " + billContent);
    }
}
