// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.utils.RootCmd (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.utils;

import android.content.Context;

public class RootCmd {
    public static boolean haveRoot(Context context) { return false; }
    public static int addIpRule(Context context, String ip, String name) { return -1; }
}
