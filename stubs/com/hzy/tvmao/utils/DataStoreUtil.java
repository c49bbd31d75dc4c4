// Stand-in for the Kookong IR SDK's DataStoreUtil (key/value store); kept in memory, as the SDK is never given a context.
package com.hzy.tvmao.utils;

import java.util.HashMap;
import java.util.Map;

public class DataStoreUtil {
    private static final DataStoreUtil sInstance = new DataStoreUtil();
    private final Map<String, Object> values = new HashMap<>();

    public static DataStoreUtil i() {
        return sInstance;
    }

    public synchronized boolean putString(String key, String value) {
        values.put(key, value);
        return true;
    }

    public synchronized boolean remove(String key) {
        values.remove(key);
        return true;
    }

    public synchronized String[] getStringArray(String key) {
        Object v = values.get(key);
        return v instanceof String[] ? (String[]) v : new String[]{""};
    }

    public synchronized void putStringArray(String key, String[] value) {
        values.put(key, value);
    }

    public synchronized boolean getBoolean(String key, boolean def) {
        Object v = values.get(key);
        return v instanceof Boolean ? (Boolean) v : def;
    }
}
