/*
 * Holds at most one partial wake lock, which keeps the CPU running while connecting or waiting to
 * reconnect, even with the screen off.
 */
package com.belvelio.library.mqtt;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

class WakeLockManager {
    private static final String TAG = "WakeLockManager";
    PowerManager.WakeLock wakeLock;
    private Context context;

    WakeLockManager(Context context) {
        this.context = context;
    }

    void lock() {
        /*
         * 只有wakeLock不存在或者未持有的时候，才重新创建并获取。
         */
        if (wakeLock == null || !wakeLock.isHeld()) {
            // Repeated lock calls while the lock is held do nothing, so a single unLock frees it.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getSimpleName());
            wakeLock.acquire();
            Log.i(TAG, "lock");
        }
    }

    void unLock() {
        Log.i(TAG, "unLock");
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            // Dropped after release so the next lock builds a fresh one; a call with nothing held
            // only logs.
            wakeLock = null;
        }
    }

}
