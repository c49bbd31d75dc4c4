// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.sdk.StringUtils (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.sdk;

import org.json.JSONObject;

import java.util.UUID;

public class StringUtils {
    private static String lastIp = "";

    public static int getIntValue(String key, String json) {
        try {
            return new JSONObject(json).optInt(key);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getStringValue(String key, String json) {
        try {
            return new JSONObject(json).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getString(int id) { return String.valueOf(id); }
    public static String getUUID() { return UUID.randomUUID().toString(); }
    public static boolean nubeCheck(String nube) { return nube != null && nube.matches("\\d+"); }
    public static boolean passwdCheck(String passwd) { return passwd != null && !passwd.isEmpty(); }
    public static void setLastip(String ip) { lastIp = ip; }
}
