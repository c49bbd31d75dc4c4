/*
 * Contract a video-call screen offers to its collaborators: which call mode it runs, the local and
 * remote renderers (SurfaceView or TRTCVideoLayout), fragment swapping, and visibility updates for
 * the remote-control buttons and messages. VideoActivity implements it.
 */
package com.belvelio.control.video;

import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;

import com.belvelio.library.mvp.view.UiView;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;

public interface IVideoView extends UiView {

    int getVideoType();

    SurfaceView getLocalVideoView();

    SurfaceView getRemoteVideoView();

    TRTCVideoLayout getLocalTxVideoView();

    TRTCVideoLayout getRemoteTxVideoView();

    void setControlViewVisiable(int vis, View... views);

    Fragment getCurrentFragment();

    void replaceFragment(Fragment fragment);

    void releaseButtonBand();

    boolean isStopFrame();

    void updateLocalVideoView(boolean isShow);

    void setPlayEnable(boolean isEnbale);

    /**
     * The msgId is compared against the id returned by the last start-push request, and reason 0
     * means delivery succeeded.
     */
    void handleImMessageArrive(String msgId, int reason);

    void setToastContentNoCancel(String toastContentNoCancel);
}
