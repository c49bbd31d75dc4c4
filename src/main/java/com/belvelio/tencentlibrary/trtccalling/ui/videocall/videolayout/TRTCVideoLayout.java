/*
 * Builds one call party's view in code: a full-size video view with a horizontal volume bar laid
 * over its bottom edge. Callers render into getVideoView(), hide or show it with
 * setVideoAvailable() and feed volume levels to setAudioVolumeProgress().
 */
package com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * One call party's video: the video view, shown while video is available, and a bar for the voice volume.
 */
public class TRTCVideoLayout extends RelativeLayout {
    private final TXCloudVideoView mVideoView;
    private final ProgressBar mVolumeBar;

    public TRTCVideoLayout(Context context) {
        this(context, null);
    }

    public TRTCVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new TXCloudVideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVolumeBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 makes the progress a percentage; ProgressBar clamps values outside 0 to
        // 100.
        mVolumeBar.setMax(100);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the bottom; it is added after the video view, so it is drawn above it.
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mVolumeBar, barParams);
    }

    public TXCloudVideoView getVideoView() {
        return mVideoView;
    }

    public void setVideoAvailable(boolean available) {
        // GONE hides the video and frees its space, while the volume bar stays visible.
        mVideoView.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    public void setAudioVolumeProgress(int progress) {
        mVolumeBar.setProgress(progress);
    }
}
