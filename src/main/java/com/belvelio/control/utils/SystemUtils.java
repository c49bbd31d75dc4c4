/*
 * Reads device facts from Build and from system resources, and raises the volume of two audio
 * streams.
 */
package com.belvelio.control.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Build;

public class SystemUtils {
    public static final String BRAND_SMARTISAN = "smartisan";

    /**
     * 设备序列号 (the login token of this phone)
     */
    public static String getDeviceSN() {
        return Build.SERIAL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Whether the device shows a software navigation bar.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the platform lacks this resource, and that counts as no
        // navigation bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && res.getBoolean(id);
    }

    /**
     * Call and music volume to maximum.
     */
    public static void setAudioVolumeMax(Activity activity) {
        AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Each stream is set to its own maximum, since the two can differ. Flag 0 changes the
        // volume silently, without showing the volume panel.
        am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, am.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    }
}
