/*
 * Wraps the IM manager's preview, camera and audio calls and keeps boolean flags of what was
 * requested, so repeated start or stop calls reach the manager only once. The flags follow the
 * request before the manager call and never its return value. The push-frame methods go straight
 * to the connect-event adapter and park the local view in its static field, which release()
 * clears. No verification happens: performVerify() returns the shared result unchanged, and
 * PreviewResult.match() is empty.
 */
package com.belvelio.library.im.model;

import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.galnefen.connectevent.sdk.GalnefenConnEvtJni;
import com.belvelio.library.im.engine.ImEngine;
import com.belvelio.library.im.retrypolicy.IRetryPolicy;
import com.belvelio.library.im.stream.ImResult;
import com.belvelio.library.im.stream.StreamAllocate;

/**
 * 预览模块 管理本地预览、远程预览、扬声器与静音状态
 */
public class PreviewModel extends ImModel {
    private volatile ImResult mImResult;

    private boolean isSpeaker = false;//是否是扬声器
    private boolean isMute = false;//是否静音
    private boolean isRemotePreview = false;//是否在开启远程预览
    private boolean isLocalPreview = false;//是否在开启本地预览
    private boolean isEnableCamera = false;//打开摄像头

    public PreviewModel(ImEngine client, IRetryPolicy.RetryPolicyFactory factory) {
        super(client, factory);
        mImResult = createResult();
    }

    @Override
    ImResult performVerify(int reason) {
        return mImResult;
    }

    ImResult createResult() {
        return new PreviewResult();
    }

    @Override
    StreamAllocate.Stream streamAllocate() {
        return mTaskAllocate.taskStream();
    }

    /**
     * start preview local and remote (two-way stream)
     */
    public void startLoacalAndRemotePreview(SurfaceView locateView, SurfaceView remoteView) {
        // Sets both flags without checking them first. A later startCameraPreview() or
        // startRemotePreview() is then skipped, while stopCameraPreview() and stopRemotePreview()
        // still reach the manager.
        isLocalPreview = true;
        isRemotePreview = true;
        // Called whatever the flags held before, so it also runs when one side is already
        // previewing.
        mClient.getImManager().startLoacalAndRemotePreview(locateView, remoteView);

    }

    /**
     * Start localpreview(pushing stream)
     */
    public void startCameraPreview(SurfaceView locateView) {
        if (!isLocalPreview) {
            isLocalPreview = true;
            Log.d(TAG, "start locateView preview ");
            mClient.getImManager().startCameraPreview(locateView);
        }
    }

    /**
     * Stop localpreview(pushing stream)
     */
    public void stopCameraPreview() {
        if (isLocalPreview) {
            Log.d(TAG, " stop locateView preview");
            isLocalPreview = false;
            mClient.getImManager().stopCameraPreview();
        }
    }

    /**
     * enable the camera(pushing stream)
     */
    public void enableCamera(boolean on) {
        // The flag follows the request whatever the manager does, so isEnableCamera() reports the
        // last requested state, not the camera's actual state.
        isEnableCamera = on;
        mClient.getImManager().enableCamera(on);
        Log.d(TAG, " enable camera : " + on);
    }

    /**
     * is enable camera
     */
    public boolean isEnableCamera(){
        return isEnableCamera;
    }

    /**
     * stop remotepreview(playing stream)
     */
    public void stopRemotePreview() {
        if (isRemotePreview) {
            Log.d(TAG, "stop remoteview preview");
            isRemotePreview = false;
            mClient.getImManager().stopRemotePreview();
        }
    }

    /**
     * Start remote preview(playing stream)
     */
    public void startRemotePreview(SurfaceView remoteView) {
        if (!isRemotePreview) {
            Log.d(TAG, "preview start remote preview");
            isRemotePreview = true;
            mClient.getImManager().startRemotePreview(remoteView);
        }
    }

    /**
     * set speaker
     *
     * @param isSpeaker true or false
     */
    public int setSpeaker(boolean isSpeaker) {
        // The stored flag changes even when the manager returns a failure code, which is passed
        // back to the caller. setMute() works the same way.
        this.isSpeaker = isSpeaker;
        Log.d(TAG, " set speaker : " + isSpeaker);
        return mClient.getImManager().setSpeaker(this.isSpeaker);
    }

    /**
     * is spearker
     *
     * @return true or false
     */
    public boolean isSpeaker() {
        return isSpeaker;
    }

    /**
     * 设置静音
     */
    public int setMute(boolean isMute) {
        this.isMute = isMute;
        Log.d(TAG, "set mute : " + isMute);
        return mClient.getImManager().setMute(this.isMute);
    }

    /**
     * is mute
     *
     * @return true or false
     */
    public boolean isMute() {
        return isMute;
    }

    /**
     * release preview remote&locate
     */
    public void release() {
        // Resets the speaker, mute and preview flags but leaves isEnableCamera as it was. The
        // static view references are dropped before the manager releases its resources.
        isSpeaker = false;
        isMute = false;
        isRemotePreview = false;
        isLocalPreview = false;
        if (GalnefenConnEvtAdapter.cameraPreview != null) GalnefenConnEvtAdapter.cameraPreview = null;
        if (GalnefenConnEvtAdapter.remotePreview != null) GalnefenConnEvtAdapter.remotePreview = null;
        mClient.getImManager().release();
        Log.d(TAG, "preview stop release memory");

    }

    /**
     * start pushing frame
     */
    public void startPushFrameOfHY(SurfaceView locateView) {
        Log.d(TAG, "preview start push frame");
        // Stored in the adapter's static field so release() can drop the reference.
        // stopPushFrameOfHY() does not clear it.
        GalnefenConnEvtAdapter.cameraPreview = locateView;
        GalnefenConnEvtAdapter.getService().startCamera_(1, locateView.getHolder());
    }

    /**
     * stop pushing frame
     */
    public void stopPushFrameOfHY() {
        Log.d(TAG, "preview stop push frame");
        // Stops the adapter's camera first, then the native frame push.
        GalnefenConnEvtAdapter.getService().stopCamera_();
        GalnefenConnEvtJni.PushFrame4Stop();
    }

    /**
     * refresh local surfaceview by hiding and showing it again
     */
    private void refreshLocalView(SurfaceView locateView) {
        locateView.setVisibility(View.GONE);
        locateView.setVisibility(View.VISIBLE);
    }

    /**
     * refresh remote surfaceview by hiding and showing it again
     */
    private void refreshRemoteView(SurfaceView remoteView) {
        remoteView.setVisibility(View.GONE);
        remoteView.setVisibility(View.VISIBLE);
    }

    /**
     * preview result
     */
    private class PreviewResult extends ImResult {

        @Override
        public void match(int reason) {

        }
    }
}
