// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.utils.PermissionUtil (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {
    public static boolean checkSelfPermission(Context context, String[] permissions) {
        for (String p : permissions) {
            if (context.checkCallingOrSelfPermission(p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
