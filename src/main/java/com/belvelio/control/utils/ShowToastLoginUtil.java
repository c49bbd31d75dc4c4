package com.belvelio.control.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Toast from any thread (login callbacks run on OkHttp threads): posted to the main looper and
 * shown with ShowToastUtil.
 */
public class ShowToastLoginUtil {
    public static void showToast(Context context, int type, final String text) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShowToastUtil.getInstance().showToast(app, text);
            }
        });
    }
}
