/*
 * Computes a preview rotation from the display rotation and the camera's mounting angle;
 * setCameraDisplayOrientation applies it to the camera the connection adapter reports as open, and
 * does nothing when there is none.
 */
package com.belvelio.library.im.util;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;

/**
 * Turns the preview of the camera in use to match the activity's screen rotation.
 */
public class CameraUtil {

    public static void setCameraDisplayOrientation(Activity activity) {
        Camera camera = GalnefenConnEvtAdapter.getInstance().getCurOpenCamera();
        if (camera == null) {
            return;
        }
        camera.setDisplayOrientation(displayOrientation(activity, GalnefenConnEvtAdapter.getInstance().getCameraType()));
    }

    public static int displayOrientation(Activity activity, int cameraId) {
        int degrees = 0;
        // ROTATION_0 and any unlisted value keep 0 degrees.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored, so its angle is negated: mounting 270 at display 90
            // gives (360 - 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: mounting 90 gives 0 at display 90 and 90 at display 0.
        return (info.orientation - degrees + 360) % 360;
    }
}
