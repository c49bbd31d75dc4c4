// Stand-in for Tencent LiteAV's com.tencent.rtmp.ui.TXCloudVideoView: a frame holding the TextureView video would be drawn
// into (no media is served here, so it stays blank, and a snapshot of it is a blank frame of its size).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private final TextureView videoView;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TextureView(context) {
            @Override
            public Bitmap getBitmap() {
                return getWidth() > 0 && getHeight() > 0 ? Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888) : null;
            }
        };
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getVideoView() {
        return videoView;
    }
}
