package com.belvelio.control.video.hightlightview.util;

/**
 * Log wrapper with a fixed tag.
 */
public class L {
    private static final String TAG = "HightLight";

    public static void e(String msg) {
        com.belvelio.library.mvp.utils.L.e(TAG, msg);
    }
}
