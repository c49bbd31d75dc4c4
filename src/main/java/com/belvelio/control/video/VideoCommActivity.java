/*
 * Hosts one call screen whose mode comes from the "chatType" intent extra, which selects the
 * screen orientation and whether an audio, video or control fragment fills the single fragment
 * container. CustomConstant.isTencentControl() chooses between two pairs of local/remote video
 * views, the TRTCVideoLayout pair or the plain SurfaceView pair, and the unused pair is hidden.
 * The view fields are bound in onViewInit, and onCreate and onResume then hide, shrink or reveal
 * them per mode. Window focus and configuration changes are forwarded to the VideoCommPresenter
 * built in createPresenter. The volume keys drive the voice-call stream, and onDestroy restores
 * portrait, non-fullscreen state and resets a shared static music selection.
 */
package com.belvelio.control.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galnefen.connectevent.utils.SpeakerUtil;
import com.belvelio.control.CustomConstant;
import com.belvelio.control.ui.BaseVideoActivity;
import com.belvelio.control.video.chat.AudioChatFragment;
import com.belvelio.control.video.chat.ChatFragment;
import com.belvelio.control.video.control.ControlFragment;
import com.belvelio.control.video.control.VideoTransitActivity;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;
import com.ren001.control.R;

public class VideoCommActivity extends BaseVideoActivity<VideoCommPresenter> implements IVideoView {

    public static final int VIDEO_TYPE_UNKNOWN = -1;
    public static final int VIDEO_TYPE_CONTROL = 0;
    public static final int VIDEO_TYPE_AUDIO = 1;
    public static final int VIDEO_TYPE_VIDEO = 2;
    public static final int VIDEO_TYPE_ANSWER_AUDIO = 3;

    public static final String EMERGENCY_CALL = "com.belvelio.mobile.action.EMERGENCY_CALL";

    private RelativeLayout contentView;
    private SurfaceView localVideoSV;
    private SurfaceView remoteVideoSV;
    private TRTCVideoLayout localVideoTL;
    private TRTCVideoLayout remoteVideoTL;
    private ImageView mImageShowFace;
    /**
     * Defaults to 0, which is VIDEO_TYPE_CONTROL, so a launch without extras opens the control
     * layout.
     */
    private int mVideoType = 0;
    private Fragment mCurrentVideoFragment;

    @Override
    protected int getContentViewResource() {
        return R.layout.home_video_comm_layout;
    }

    @Override
    public Context getContext() {
        return VideoCommActivity.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The same bundle is later handed unchanged to whichever fragment is created, so the
        // fragments read their own arguments from the launching intent.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mVideoType = mBundle.getInt("chatType", 0);
        }
        // Orientation and mVideoType are settled before super.onCreate. Only control mode asks for
        // horizontal; audio, video, answer-audio and unknown types all end up portrait.
        if (mVideoType == VIDEO_TYPE_CONTROL) {
            setRequestedOrientationHorizonta();
        } else if (mVideoType == VIDEO_TYPE_AUDIO) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);

        // This runs after super.onCreate and relies on the view fields already being bound.
        // VIDEO_TYPE_ANSWER_AUDIO (3) and any other unmatched value add no fragment, leaving the
        // container empty.
        if (mVideoType == VIDEO_TYPE_AUDIO) {
            AudioChatFragment audioChatFragment = new AudioChatFragment();
            audioChatFragment.setArguments(mBundle);
            if (CustomConstant.isTencentControl()) {
                localVideoTL.setVisibility(View.GONE);
            } else {
                localVideoSV.setVisibility(View.GONE);
            }
            replaceFragment(audioChatFragment);
        } else if (mVideoType == VIDEO_TYPE_VIDEO) {
            ChatFragment videoChatFragment = new ChatFragment();
            videoChatFragment.setArguments(mBundle);
            replaceFragment(videoChatFragment);
        } else if (mVideoType == VIDEO_TYPE_CONTROL) {
            ControlFragment fragment = new ControlFragment();
            fragment.setArguments(mBundle);
            replaceFragment(fragment);
        }
    }

    @Override
    protected void onViewInit() {
        contentView = (RelativeLayout) findViewById(R.id.rl_content);
        mImageShowFace = (ImageView) findViewById(R.id.image_showface);
        localVideoSV = (SurfaceView) findViewById(R.id.local_video_surfaceview);
        remoteVideoSV = (SurfaceView) findViewById(R.id.remote_video_surfaceview);
        localVideoTL = (TRTCVideoLayout) findViewById(R.id.local_video_trtcvideolayout);
        remoteVideoTL = (TRTCVideoLayout) findViewById(R.id.remote_video_trtcvideolayout);
        // Exactly one view family stays in play per backend; every later visibility change touches
        // only that family.
        if (CustomConstant.isTencentControl()) {
            localVideoSV.setVisibility(View.GONE);
            remoteVideoSV.setVisibility(View.GONE);
        } else {
            localVideoTL.setVisibility(View.GONE);
            remoteVideoTL.setVisibility(View.GONE);
        }


        // Audio mode hides both views of the active family, so no video surface is shown at all.
        if (mVideoType == VIDEO_TYPE_AUDIO) {
            if (CustomConstant.isTencentControl()) {
                localVideoTL.setVisibility(View.GONE);
                remoteVideoTL.setVisibility(View.GONE);
            } else {
                localVideoSV.setVisibility(View.GONE);
                remoteVideoSV.setVisibility(View.GONE);
            }
        } else if (mVideoType == VIDEO_TYPE_CONTROL) {
            // Control mode keeps the local preview in the layout but shrinks it to 1×1 pixels
            // instead of setting it GONE.
            if (CustomConstant.isTencentControl()) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideoTL.getLayoutParams();
                params.height = 1;
                params.width = 1;
                localVideoTL.setLayoutParams(params);
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideoSV.getLayoutParams();
                params.height = 1;
                params.width = 1;
                localVideoSV.setLayoutParams(params);
            }
        } else if (mVideoType == VIDEO_TYPE_VIDEO) {
            if (CustomConstant.isTencentControl()) {
                localVideoTL.setVisibility(View.GONE);
            } else {
                localVideoSV.setVisibility(View.GONE);
            }
        }

        // Only the SurfaceView family needs z-ordering. The remote surface is placed on top as a
        // media overlay and the local one below it, so the overlapping surfaces stack in a fixed
        // order.
        if (!CustomConstant.isTencentControl()) {
            if (getRemoteVideoView() != null) {
                getRemoteVideoView().setZOrderOnTop(true);
                getRemoteVideoView().setZOrderMediaOverlay(true);
            }
            if (getLocalVideoView() != null) {
                getLocalVideoView().setZOrderMediaOverlay(false);
                getLocalVideoView().setZOrderOnTop(false);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        mPresenter.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public Fragment getCurrentFragment() {
        return mCurrentVideoFragment;
    }

    public void changeBackGroundColor(int color) {
        contentView.setBackgroundColor(color);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mPresenter.onConfigurationChanged(newConfig);
    }

    @Override
    public void replaceFragment(Fragment fragment) {
        // The fragment is recorded before the transaction so that getCurrentFragment always
        // reports whatever was last placed in the container.
        mCurrentVideoFragment = fragment;
        replaceFragment(R.id.video_fragment_container, fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every mode except audio re-shows the remote view of the active family on each resume,
        // including control and answer-audio.
        if (mVideoType != VIDEO_TYPE_AUDIO) {
            if (CustomConstant.isTencentControl()) {
                remoteVideoTL.setVisibility(View.VISIBLE);
            } else {
                remoteVideoSV.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {

        // The view and fragment references are dropped so the destroyed activity no longer holds
        // them.
        if (localVideoSV != null)
            localVideoSV = null;
        if (remoteVideoSV != null)
            remoteVideoSV = null;
        if (remoteVideoTL != null) {
            remoteVideoTL = null;
        }
        if (localVideoTL != null)
            localVideoTL = null;
        if (mCurrentVideoFragment != null) {
            mCurrentVideoFragment = null;
        }

        // The orientation and fullscreen flag are reset before super.onDestroy runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDestroy();
        // The music selection is static and shared, so it is cleared here (empty name, unchecked)
        // once this screen is gone.
        if (VideoTransitActivity.mMusicChoseBean != null) {
            VideoTransitActivity.mMusicChoseBean.setName("");
            VideoTransitActivity.mMusicChoseBean.setCheck(false);
        }

    }

    public RelativeLayout getContentView() {
        return contentView;
    }

    @Override
    public VideoCommPresenter createPresenter() {
        return new VideoCommPresenter(this);
    }

    public VideoCommPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public boolean isStopFrame() {
        return false;
    }

    @Override
    public int getVideoType() {
        return mVideoType;
    }

    @Override
    public SurfaceView getLocalVideoView() {
        return localVideoSV;
    }

    public ImageView getShowFaceButton() {
        return mImageShowFace;

    }

    @Override
    public SurfaceView getRemoteVideoView() {
        return remoteVideoSV;
    }

    @Override
    public TRTCVideoLayout getLocalTxVideoView() {
        return localVideoTL;
    }

    @Override
    public TRTCVideoLayout getRemoteTxVideoView() {
        return remoteVideoTL;
    }

    @Override
    public void updateLocalVideoView(boolean isShow) {

    }

    @Override
    public void setControlViewVisiable(int visiable, View... views) {

    }

    @Override
    public void setPlayEnable(boolean isEnbale) {

    }

    @Override
    public void setToastContentNoCancel(String msg) {

    }

    @Override
    public void handleImMessageArrive(String msgId, int reason) {

    }


    @Override
    public void releaseButtonBand() {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sets an absolute level on the voice-call stream rather than stepping it. If the audio
     * service is unavailable, the call does nothing.
     */
    public void setCallVolume(Context context, int volume) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed (true) even at the limits, so the system's own volume
        // handling never runs here. Example: current 4 and max 5 on volume up sets 5; a further
        // press at 5 changes nothing.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                int currentVolume = SpeakerUtil.getCurrentVolume(getBaseContext());
                int maxCallVolume = SpeakerUtil.getMaxCallVolume(this);
                if (currentVolume < maxCallVolume) {
                    currentVolume++;
                    setCallVolume(VideoCommActivity.this, currentVolume);
                }
            }

            return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // Volume down stops at 0, for example 1 becomes 0 and a press at 0 is ignored.
                int currentVolume = SpeakerUtil.getCurrentVolume(getBaseContext());
                if (currentVolume > 0) {
                    currentVolume--;
                    setCallVolume(VideoCommActivity.this, currentVolume);
                }
            }

            return true;
        }
        // All other keys fall through to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
