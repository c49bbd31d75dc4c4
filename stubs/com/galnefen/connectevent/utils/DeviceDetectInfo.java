// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.utils.DeviceDetectInfo (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.utils;

import android.content.Context;

public class DeviceDetectInfo {
    public static int getDeviceMyAbility(Context context) { return 0; }
    public static String getAuthority() { return ""; }
}
