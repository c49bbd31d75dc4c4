// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.sdk.camera.AbstractCamera (not in the tree; the SDK path
// is never selected here). Only the members the app's code calls or overrides (CameraImpl).
package com.galnefen.connectevent.sdk.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.io.IOException;

public abstract class AbstractCamera {
    public enum FocusMode {
        STANDARD_MODE, TOUCH_MODE
    }

    public static class Parameters {
    }

    private FocusMode focusMode = FocusMode.STANDARD_MODE;

    public FocusMode getFocusMode() {
        return focusMode;
    }

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    public abstract void openCamera(int cameraNumber, Parameters parameters) throws RuntimeException;

    public abstract void setPreviewCallback(Camera.PreviewCallback callback);

    public abstract void setPreviewTexture(SurfaceTexture sfTexture) throws IOException;

    public abstract void setPreviewDisplay(SurfaceHolder sfHolder) throws IOException;

    public abstract void startPreview() throws IOException;

    public abstract void switchCamera();

    public abstract void closeCamera();

    public abstract Camera getCamera();

    public abstract void setNoFocus();

    public abstract void setAutoFocus();

    public abstract void setOnAutoFocus();

    public abstract void focusOnTouch(View drawView, MotionEvent event);
}
