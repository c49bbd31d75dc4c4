/*
 * Static helpers for device state: whether a named service is among the running ones, waking and
 * lighting the screen, lock-screen state, and px-to-dp conversion.
 */
package com.belvelio.control.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

public class AppManager {
    /**
     * One lock shared by the process. wakeupScreen creates it once, and later calls reuse it.
     */
    private static PowerManager.WakeLock sWakeLock;

    /**
     * Whether the service className runs (ActivityManager's running services).
     */
    public static boolean serviceIsWorked(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares the full class name exactly, so the package-qualified name must be passed; a
        // simple name never matches.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 点亮屏幕, until releaseWakeupScreen.
     */
    @SuppressWarnings("deprecation")
    public static synchronized void wakeupScreen(Context context) {
        if (sWakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            sWakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "control:wakeup");
        }
        // Wake locks count acquisitions by default. The isHeld check keeps repeated wakeups at one
        // hold, so a single release frees it.
        if (!sWakeLock.isHeld()) {
            sWakeLock.acquire();
        }
    }

    public static synchronized void releaseWakeupScreen(Context context) {
        if (sWakeLock != null && sWakeLock.isHeld()) {
            sWakeLock.release();
        }
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    public static int px2dip(Context context, int px) {
        // Adding 0.5 before the cast rounds to nearest. 300 px at density 2.0 gives 150.5, cast to
        // 150; 301 px gives 151.0, so 151.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
