package com.belvelio.control.utils;

import android.content.Context;
import android.hardware.Camera;

public class PermissionUtils {

    public static boolean hasPermissions(Context context, String... permissions) {
        return !new PermissionsChecker(context).lacksPermissions(permissions);
    }

    /**
     * Whether the camera can be opened (some systems deny it without telling the permission API).
     */
    @SuppressWarnings("deprecation")
    public static boolean checkCameraEnable() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
