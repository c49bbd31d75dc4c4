/*
 * Reads and writes typed values in one private SharedPreferences file. Each call looks the file up
 * by PREFERENCE_NAME. Each put uses commit(), which writes synchronously on the calling thread and
 * returns whether the write succeeded.
 */
package com.belvelio.library.mvp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file. Absent keys: getString null, getInt/getLong -1, getBoolean false.
 */
public class PreferencesUtils {
    /**
     * Each method reads and writes this one file. Renaming it leaves values stored under the old
     * name unread.
     */
    public static final String PREFERENCE_NAME = "belvelio_control";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String key, String value) {
        // commit() blocks until the write is done. Calling it on the UI thread with large data can
        // stall the interface.
        return prefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean putInt(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // A stored -1 can't be told apart from a missing key here. Use hasString to check whether
        // the key exists.
        return prefs(context).getInt(key, -1);
    }

    public static boolean putLong(Context context, String key, long value) {
        return prefs(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        // Passes -1 as the default, matching getInt.
        return getLong(context, key, -1);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key) {
        // A missing key and a stored false both return false.
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    /**
     * Whether the key is stored, whatever its type.
     */
    public static boolean hasString(Context context, String key) {
        // contains() is true for a key of any type, so this also detects int, long and boolean
        // values.
        return prefs(context).contains(key);
    }
}
