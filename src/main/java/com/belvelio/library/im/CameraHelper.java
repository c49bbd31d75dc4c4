/*
 * Opens the front camera and previews it into the local SurfaceView when started, releases it when
 * stopped, and turns the preview to match the screen rotation.
 */
package com.belvelio.library.im;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.belvelio.library.im.util.CameraUtil;
import com.easemob.chat.EMVideoCallHelper;

import java.io.IOException;

/**
 * Local camera preview for the Easemob call path: capture starts once the remote view is sized.
 */
class CameraHelper {
    private final Context mContext;
    private final SurfaceView mLocalView;
    private Camera mCamera;

    CameraHelper(Context context, EMVideoCallHelper callHelper, SurfaceView localView) {
        this.mContext = context;
        this.mLocalView = localView;
    }

    void setStartFlag(boolean start) {
        // A start while a camera is already open does nothing, so repeated starts never open it
        // twice.
        if (start && mCamera == null) {
            try {
                mCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                mCamera.setPreviewDisplay(mLocalView.getHolder());
                mCamera.startPreview();
            } catch (RuntimeException | IOException e) {
                // Releases whatever opened before the failure, so a later start can try again.
                stopCapture();
            }
        } else if (!start) {
            stopCapture();
        }
    }

    void stopCapture() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Nulled so that the next setStartFlag(true) opens the camera again.
            mCamera = null;
        }
    }

    void updateVideoViewRotate() {
        // Rotation needs an Activity's window; with any other context the orientation is left
        // unchanged.
        if (mCamera != null && mContext instanceof Activity) {
            mCamera.setDisplayOrientation(CameraUtil.displayOrientation((Activity) mContext, Camera.CameraInfo.CAMERA_FACING_FRONT));
        }
    }
}
