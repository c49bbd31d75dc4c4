/*
 * Implements focus control on whichever camera the adapter singleton currently has open. Every
 * focus method looks that camera up itself and only logs and returns when it is null. setAutoFocus
 * chooses a continuous or one-shot focus mode. focusOnTouch maps a touch point into a focus and
 * metering area and starts a focus pass, while setOnAutoFocus starts a plain pass. Both
 * focusOnTouch and setOnAutoFocus use isTouchFocusing so that a plain pass is not started while
 * touch focus is being set up. Focus results come back to this class through onAutoFocus.
 */
package com.galnefen.connectevent.sdk.camera;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Android Camera对象管理接口实现类
 */
public class CameraImpl extends AbstractCamera implements Camera.AutoFocusCallback{

    private static final String TAG = "CameraImpl";

    /**
     * True only while focusOnTouch is configuring parameters and issuing its focus call;
     * setOnAutoFocus skips its own call while it is set.
     */
    private boolean isTouchFocusing = false;      //聚焦状态


    @Override
    public void openCamera(int cameraNumber, Parameters parameters) throws RuntimeException {

    }

    @Override
    public void setPreviewCallback(Camera.PreviewCallback callback) {

    }

    @Override
    public void setPreviewTexture(SurfaceTexture sfTexture) throws IOException {

    }

    @Override
    public void setPreviewDisplay(SurfaceHolder sfHolder) throws IOException {

    }

    @Override
    public void startPreview() throws IOException{

    }

    @Override
    public void switchCamera() {

    }

    @Override
    public void closeCamera() {

    }

    @Override
    public Camera getCamera() {
        // May return null when no camera is open; the focus methods below make the same lookup and
        // check for null.
        return GalnefenConnEvtAdapter.getInstance().getCurOpenCamera();
    }

    @Override
    public void setNoFocus() {
        Camera camera = GalnefenConnEvtAdapter.getInstance().getCurOpenCamera();

        //nullPointer异常，返回
        if (camera == null) {
            Log.i(TAG, "setNoFocus: camera对象未获取到");
            return;
        }
        // Stops any running focus pass; the focus mode stored in the parameters is left as it is.
        camera.cancelAutoFocus();
    }

    @Override
    public void setAutoFocus() {
        Camera camera = GalnefenConnEvtAdapter.getInstance().getCurOpenCamera();

        //nullPointer异常，返回
        if (camera == null) {
            Log.i(TAG, "setAutoFocus: camera对象未获取到");
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) {
            Log.i(TAG, "setAutoFocus: ---camera参数未获取到");
            return;
        }

        // getSupportedFocusModes can return null, so the list is checked before contains is called
        // on it.
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes == null) {
            Log.i(TAG, "setAutoFocus: ---支持的聚集模式未找到");
            return;
        }

        // Continuous video focus is preferred and auto is the fallback; when neither is listed,
        // the parameters are never written back.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            Log.i(TAG, "setAutoFocus: ---设置视频连续自动对焦");
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            // setParameter looks the camera up again and only logs, instead of throwing, when the
            // driver rejects the parameters.
            setParameter(parameters);
        }else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            Log.i(TAG, "setAutoFocus: ---设置自动对焦");
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            setParameter(parameters);
        }
    }


    @Override
    public void setOnAutoFocus() {

        Camera camera = GalnefenConnEvtAdapter.getInstance().getCurOpenCamera();

        //nullPointer异常，返回
        if (camera == null) {
            Log.i(TAG, "setOnAutoFocus: camera对象未获取到");
            return;
        }

        // A pass starts only in standard or touch mode and never during touch setup; the result
        // arrives in onAutoFocus, and autoFocus throws if starting it fails, which is only logged.
        if ((!isTouchFocusing) && (getFocusMode() == FocusMode.STANDARD_MODE || getFocusMode() == FocusMode.TOUCH_MODE)) {
            try {
                camera.autoFocus(this);
            }catch (Exception e) {
                Log.i(TAG, "setOnAutoFocus: e is " + e.toString());
            }
        }
    }

    @Override
    public void focusOnTouch(View drawView, MotionEvent event){

        // The whole method does nothing unless the focus mode is TOUCH_MODE.
        if (getFocusMode() == FocusMode.TOUCH_MODE) {
            Camera camera = GalnefenConnEvtAdapter.getInstance().getCurOpenCamera();

            //nullPointer异常，返回
            if (camera == null) {
                Log.i(TAG, "focusOnTouch: camera对象未获取到");
                return;
            }

            // Both exits after this point clear the flag again: the early return for a missing
            // mode list, and the line after the try block, which is still reached when an
            // exception is caught.
            isTouchFocusing = true;

            Log.i(TAG, "focusOnTouch: getX is " + event.getX() + " , getY is " + event.getY());
            Rect focusRect = calculateTapArea(drawView, event.getX(), event.getY());
            try {
                Camera.Parameters parameters = camera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                if (focusModes == null) {
                    Log.i(TAG, "focusOnTouch: ---支持的聚集模式未找到");
                    isTouchFocusing = false;
                    return;
                }
                // Without FOCUS_MODE_AUTO the current mode is kept, and the areas below are still
                // applied.
                if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }else {
                    Log.i(TAG, "focusOnTouch: not support setFocusMode");
                }

                // Focus and metering areas are set only when the camera supports at least one of
                // each; both use the same rectangle with weight 600, inside the API's 1 to 1000
                // weight range.
                if (parameters.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                    Camera.Area area = new Camera.Area(focusRect, 600);
                    focusAreas.add(area);
                    parameters.setFocusAreas(focusAreas);
                } else {
                    Log.i(TAG, "focusOnTouch: getMaxNumFocusAreas <= 0, not support setFocusAreas");
                }

                if (parameters.getMaxNumMeteringAreas() > 0) {
                    List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
                    Camera.Area area = new Camera.Area(focusRect, 600);
                    meteringAreas.add(area);
                    parameters.setMeteringAreas(meteringAreas);
                } else {
                    Log.i(TAG, "focusOnTouch: getMaxNumMeteringAreas <= 0, not support setMeteringAreas");
                }

                // Any running pass is cancelled before the new parameters are applied, and then a
                // fresh pass starts on the new area.
                camera.cancelAutoFocus();
                camera.setParameters(parameters);
                camera.autoFocus(this);
            }catch (Exception e) {
                Log.i(TAG, "focusOnTouch: Exception is " + e.toString());
            }

            // autoFocus returns before focusing completes, so the flag covers only the setup, not
            // the focus pass itself.
            isTouchFocusing = false;
        }
    }

    //set camera parameter
    private void setParameter(Camera.Parameters paraeters) {
        // Writes parameters to the currently open camera; a null camera or a rejected set is
        // logged and ignored, so callers never see an error.
        Camera camera = GalnefenConnEvtAdapter.getInstance().getCurOpenCamera();

        //nullPointer异常，返回
        if (camera == null) {
            Log.i(TAG, "focusOnTouch: camera对象未获取到");
            return;
        }

        try {
            camera.setParameters(paraeters);
        }catch (Exception e) {
            Log.i(TAG, "setParameter: Exception is " + e.toString());
        }
    }

    //calculate rect
    private Rect calculateTapArea(View v, float x, float y) {

        // Half the side of the square around the tap, in view pixels, so the box is 400 by 400
        // pixels before scaling.
        float focusAreaSize = 200f;

        // Example: in a 1000 by 2000 view, a tap at (100, 1000) gives -100, 800, 300, 1200;
        // integer scaling gives -1200, -200, -400, 200; clamping raises left, giving (-1000, -200,
        // -400, 200).
        int left = (int) (x - focusAreaSize);
        int top = (int) (y - focusAreaSize);
        int right = (int) (x + focusAreaSize);
        int bottom = (int) (y + focusAreaSize);

        Log.i(TAG, "calculateTapArea: init value: left is " + left + ", top is " + top + ", right is " + right + ", bottom is " + bottom);
        //转换为android.hardware.Camera.Area左边点[-1000,1000]分布标尺刻度，每一份有view.getWidth()/2000（x轴）或view.getHeight()/2000（y轴）的像素点
        left = left * 2000 / (v.getWidth()) - 1000;
        // Like the x scaling above, this needs the view to have nonzero width and height, or the
        // integer division throws.
        top = top * 2000 / (v.getHeight()) - 1000;
        right = right * 2000 / (v.getWidth()) - 1000;
        bottom = bottom * 2000 / (v.getHeight()) - 1000;

        Log.i(TAG, "calculateTapArea: transform value(-1000 ~ 1000): left is " + left + ", top is " + top + ", right is " + right + ", bottom is " + bottom);

        if (left < -1000) {
            left = -1000;
        }
        if (top < -1000) {
            top = -1000;
        }
        if (right > 1000) {
            right = 1000;
        }
        if (bottom > 1000) {
            bottom = 1000;
        }
        Log.i(TAG, "calculateTapArea: result value: left is " + left + ", top is " + top + ", right is " + right + ", bottom is " + bottom);

        return (new Rect(left, top, right, bottom));
    }


    /**
     * The camera calls this when a pass ends; on success, cancelAutoFocus releases the focus lock
     * the pass set, and a failed pass is left as it is.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            camera.cancelAutoFocus();
        }
    }
}
