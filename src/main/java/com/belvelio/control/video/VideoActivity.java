/*
 * Hosts a video session in one of three modes, chosen by the chatType intent extra: remote control
 * of a robot through ControlFragment, voice intercom through AudioChatFragment, or video intercom
 * through ChatFragment. CustomConstant.isTencentControl() decides whether the TRTCVideoLayout pair
 * or the SurfaceView pair renders video, and the other pair is hidden. In control mode, the play
 * button starts previews and sends a push request. The id returned by that request is matched
 * later in handleImMessageArrive, and the exit button sends the stop request. A weakly held
 * Handler runs the timed UI: toast hiding after 5 s, direction arrows hiding after 1 s, and a
 * one-second record clock capped at 60 s.
 */
package com.belvelio.control.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnefen.connectevent.utils.SpeakerUtil;
import com.belvelio.control.CustomConstant;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.ui.BaseVideoActivity;
import com.belvelio.control.utils.ALiYunLog;
import com.belvelio.control.utils.SystemUtils;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.control.video.chat.AudioChatFragment;
import com.belvelio.control.video.chat.ChatFragment;
import com.belvelio.control.video.control.ControlFragment;
import com.belvelio.library.mvp.utils.density.Density;
import com.belvelio.tencentlibrary.trtccalling.TencentLog;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;
import com.ren001.control.R;

import java.lang.ref.WeakReference;

public class VideoActivity extends BaseVideoActivity<VideoPresenter> implements IVideoView {

    String TAG = "TencentLog_VideoActivity";
    private RelativeLayout contentView;

    private Bundle mBundle;
    private Fragment mCurrentVideoFragment;
    public final static String EMERGENCY_CALL = "com.belvelio.mobile.action.EMERGENCY_CALL";
    //远程播放控制小车
    public static final int VIDEO_TYPE_CONTROL = 0;
    //语音对讲模式
    public static final int VIDEO_TYPE_AUDIO = 1;
    //视频对讲模式
    public static final int VIDEO_TYPE_VIDEO = 2;
    //应答纯语音对讲
    public static final int VIDEO_TYPE_ANSWER_AUDIO = 3;
    /**
     * Listed with the mode constants; no branch here selects on it.
     */
    public static final int VIDEO_TYPE_UNKNOWN = -1;
    //Activity类型
    private int mVideoType = VIDEO_TYPE_CONTROL;

    /**
     * Message codes for mainHandler. Only WHAT_INVISIABLE_TOAST, WHAT_CANCEL_DIRECT and
     * WHAT_UPDATE_RECORD_TIME have a case in handleMessage.
     */
    public static final int WHAT_INVISIABLE_TOAST = 100;
    public static final int WHAT_RECEIVE_FRAME = 200;
    public static final int WHAT_CANCEL_DIRECT = 201;
    private static final int WHAT_UPDATE_RECORD_TIME = 202;
    /**
     * Created with the activity so delayed messages can be posted from the first callback on.
     * onDestroy clears the queue.
     */
    public VideoHandler mainHandler = new VideoHandler(this);

    /**
     * Wall-clock start of the current recording, in milliseconds. startRecord sets it and the
     * record-time tick subtracts it.
     */
    private long callTime = 0;
    //远程SurfaceView
    public SurfaceView remoteVideoSV;
    //本地SurfaceView
    public SurfaceView localVideoSV;

    /**
     * The Tencent renderers are used only when isTencentControl() is true; otherwise onViewInit
     * hides them.
     */
    private TRTCVideoLayout localVideoTL;

    private TRTCVideoLayout remoteVideoTL;

    //预览按钮
    public ImageView mImgPreview;
    //前进图片
    public ImageView mImgFront;
    //左转图片
    public ImageView mImgLeft;
    //右转图片
    public ImageView mImgRight;
    //加载中龙进度条
    public ProgressBar mProgressControlBar;
    //取消控制按钮
    public ImageView mImgExitControl;
    //远程播放按钮
    public ImageView mImgControlPlay;
    //录制时间
    private TextView mTvRecordTime;
    //开始远程控制时的Toast
    public TextView mTvToast;
    //新的返回键
    public FrameLayout mBackFrame;
    //远程播放请求id
    private int mStartVideoId = -1;
    //是否停止推流
    private boolean mStopPushFrame = false;

    /**
     * Static, so it is shared by every instance. When true, control mode leaves the local Tencent
     * view at its layout size instead of shrinking it.
     */
    public static boolean isTest = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Density.setDefault(this);
        if (SystemUtils.hasNavBar(this)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // The mode is read from the extras before super.onCreate, so any setup that call triggers
        // already sees the right mVideoType. Without extras the mode stays VIDEO_TYPE_CONTROL.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            //通过传递不同的类型来控制
            mVideoType = mBundle.getInt("chatType", VIDEO_TYPE_CONTROL);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
    }

    /**
     * Attaches the fragment for the current mode and hides the remote-control widgets in the chat
     * modes. Any other type, such as VIDEO_TYPE_ANSWER_AUDIO, attaches no fragment. The same
     * intent extras are passed on as fragment arguments.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        if (mVideoType == VIDEO_TYPE_AUDIO) {
            if (CustomConstant.isTencentControl()) {
                setViewState(View.GONE, mImgPreview, mImgFront, mProgressControlBar, mImgLeft,mImgRight,mTvRecordTime,
                        mBackFrame,mTvToast,mImgControlPlay,localVideoTL, remoteVideoTL);
            } else {
                setViewState(View.GONE, mImgPreview, mImgFront, mProgressControlBar, mImgLeft,mImgRight,mTvRecordTime,
                        localVideoSV,remoteVideoSV,mBackFrame,mTvToast,mImgControlPlay);
            }
            AudioChatFragment fragment = new AudioChatFragment();
            fragment.setArguments(mBundle);
            // Voice mode hides both local renderers outright, whichever backend is active.
            localVideoSV.setVisibility(View.GONE);
            localVideoTL.setVisibility(View.GONE);
            replaceFragment(fragment);
        } else if (mVideoType == VIDEO_TYPE_VIDEO) {
            if (CustomConstant.isTencentControl()) {
                setViewState(View.GONE, mImgPreview, mImgFront, mProgressControlBar, mImgLeft,mImgRight,mTvRecordTime,
                        mBackFrame,mTvToast,mImgControlPlay,localVideoTL, remoteVideoTL);
            } else {
                setViewState(View.GONE, mImgPreview, mImgFront, mProgressControlBar, mImgLeft,mImgRight,mTvRecordTime,
                        localVideoSV,remoteVideoSV,mBackFrame,mTvToast,mImgControlPlay);
            }
            ChatFragment fragment = new ChatFragment();
            fragment.setArguments(mBundle);
            replaceFragment(fragment);
        } else if (mVideoType == VIDEO_TYPE_CONTROL) {
            ControlFragment fragment = new ControlFragment();
            fragment.setArguments(mBundle);
            replaceFragment(fragment);
        }
    }

    public ImageView getControlPlay() {
        return mImgControlPlay;
    }

    @Override
    public VideoPresenter createPresenter() {
        return new VideoPresenter(this);
    }

    public VideoPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.home_video_layout;
    }

    /**
     * Measured height of the rl_video container. It is 0 until layout has run.
     */
    public int getRemoteSurfaceViewHeight() {
        return findViewById(R.id.rl_video).getHeight();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Direction 0 shows the forward arrow, 1 shows the left arrow, and any other value shows the
     * right arrow.
     */
    public void notifyDirectionView(int direction) {
        if (direction == 0) {
            setViewState(View.VISIBLE, mImgFront);
            setViewState(View.GONE, mImgLeft, mImgRight);
        } else if (direction == 1) {
            setViewState(View.VISIBLE, mImgLeft);
            setViewState(View.GONE, mImgFront, mImgRight);
        } else {
            setViewState(View.VISIBLE, mImgRight);
            setViewState(View.GONE, mImgFront, mImgLeft);
        }
        // Removing the pending hide first restarts the 1 s timer, so repeated calls keep the arrow
        // up until 1 s after the last call.
        mainHandler.removeMessages(WHAT_CANCEL_DIRECT);
        mainHandler.sendEmptyMessageDelayed(WHAT_CANCEL_DIRECT, 1000);
    }

    /**
     * Binds the views and prepares the renderers for the current mode.
     */
    @Override
    protected void onViewInit() {
        contentView = (RelativeLayout) findViewById(R.id.rl_content);
        localVideoSV = (SurfaceView) findViewById(R.id.local_video_surfaceview);
        remoteVideoSV = (SurfaceView) findViewById(R.id.remote_video_surfaceview);

        localVideoTL = (TRTCVideoLayout) findViewById(R.id.local_video_trtcvideolayout);
        remoteVideoTL = (TRTCVideoLayout) findViewById(R.id.remote_video_trtcvideolayout);

        //新的返回键
        mBackFrame = (FrameLayout) findViewById(R.id.img_back);
        mTvToast = (TextView) findViewById(R.id.tv_toast);
        mImgControlPlay = (ImageView) findViewById(R.id.img_play);
        mProgressControlBar = (ProgressBar) findViewById(R.id.progress_loading);
        mImgExitControl = (ImageView) findViewById(R.id.img_exit_control);
        mImgPreview = (ImageView) findViewById(R.id.iv_camera_preview);
        mTvRecordTime = (TextView) findViewById(R.id.tv_record);

        mImgFront = (ImageView) findViewById(R.id.img_front);
        mImgLeft = (ImageView) findViewById(R.id.img_left);
        mImgRight = (ImageView) findViewById(R.id.img_right);

        // Only one renderer pair per backend stays in play; the unused pair is set GONE.
        if ( CustomConstant.isTencentControl() ) {
            localVideoSV.setVisibility(View.GONE);
            remoteVideoSV.setVisibility(View.GONE);
        } else {
            localVideoTL.setVisibility(View.GONE);
            remoteVideoTL.setVisibility(View.GONE);
        }

        if (mVideoType == VIDEO_TYPE_AUDIO) {
            if ( CustomConstant.isTencentControl() ) {
                localVideoTL.setVisibility(View.GONE);
                remoteVideoTL.setVisibility(View.GONE);
            } else {
                localVideoSV.setVisibility(View.GONE);
                remoteVideoSV.setVisibility(View.GONE);
            }
        } else if (mVideoType == VIDEO_TYPE_CONTROL) {
            // In control mode the local preview is not meant to be seen. It is shrunk to 1x1
            // instead of GONE, so it stays in the layout while invisible. On the Tencent path
            // isTest skips the shrink.
            if ( CustomConstant.isTencentControl() ) {


                if (!isTest) {
                    //本地画面不显示,缩小为1x1
                    RelativeLayout.LayoutParams paramsLocalVideoTL = (RelativeLayout.LayoutParams)localVideoTL.getLayoutParams();
                    paramsLocalVideoTL.height = 1;
                    paramsLocalVideoTL.width = 1;
                    localVideoTL.setLayoutParams(paramsLocalVideoTL);
                }


            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideoSV.getLayoutParams();
                params.height = 1;
                params.width = 1;
                localVideoSV.setLayoutParams(params);

            }
        }

        // For SurfaceViews, puts the remote surface in the on-top media overlay layer and the
        // local one below, when the getters return views.
        if ( !CustomConstant.isTencentControl() ) {

            if (getRemoteVideoView() != null) {
                getRemoteVideoView().setZOrderOnTop(true);
                getRemoteVideoView().setZOrderMediaOverlay(true);
            }

            if (getLocalVideoView() != null) {
                getLocalVideoView().setZOrderMediaOverlay(false);
                getLocalVideoView().setZOrderOnTop(false);
            }

        }
        // Play starts disabled; setPlayEnable(true) enables it and sets its ic_play background.
        setPlayEnable(false);
    }

    @Override
    protected void setOnListener() {
        super.setOnListener();

        // Ends the call through VideoService before closing, the same as onBackPressed.
        mBackFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 断开连接
                 */
                VideoService.hangupCall();
                finish();
            }
        });

        // The play button starts the robot's video push. The exit button stops it, after which
        // play is shown again.
        mImgControlPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TencentLog.getInstance().show(TAG, "远程遥控开始连接");
                notifyRobotStartPushFrame();
            }
        });

        mImgExitControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TencentLog.getInstance().show(TAG, "通知机器人停止推送视频");
                notifyRobotStopPreviewNotPushFrame();
            }
        });
    }

    @Override
    public Fragment getCurrentFragment() {
        return mCurrentVideoFragment;
    }

    public ImageView getPreviewImgView() {
        return mImgPreview;
    }

    /**
     * Records the fragment first, so getCurrentFragment returns it at once. Control mode uses
     * video_control_container and also shows the back frame and play button; the other modes use
     * video_fragment_container. Each call replaces what that container held.
     */
    @Override
    public void replaceFragment(Fragment fragment) {
        this.mCurrentVideoFragment = fragment;
        if (mVideoType == VIDEO_TYPE_CONTROL) {
            mBackFrame.setVisibility(View.VISIBLE);
            setControlViewVisiable(View.VISIBLE, mBackFrame, mImgControlPlay);
            findViewById(R.id.video_control_container).setVisibility(View.VISIBLE);
            replaceFragment(R.id.video_control_container, fragment);
        } else {
            findViewById(R.id.video_fragment_container).setVisibility(View.VISIBLE);
            replaceFragment(R.id.video_fragment_container, fragment);
        }
    }


    /**
     * Shows the active remote renderer on every resume except in voice mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoType != VIDEO_TYPE_AUDIO) {
            if ( CustomConstant.isTencentControl() ) {
                remoteVideoTL.setVisibility(View.VISIBLE);
            } else {
                remoteVideoSV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the message and hides it 5 s later. Removing the pending hide first means only the
     * last call's 5 s count.
     */
    public void setToastContent(String msgContent) {
        showToastContent(msgContent);
        mainHandler.removeMessages(WHAT_INVISIABLE_TOAST);
        mainHandler.sendEmptyMessageDelayed(WHAT_INVISIABLE_TOAST, 5000);
    }

    /**
     * Shows the message and cancels any pending hide, so it stays until another call replaces or
     * hides it.
     */
    @Override
    public void setToastContentNoCancel(String msgContent) {
        showToastContent(msgContent);
        mainHandler.removeMessages(WHAT_INVISIABLE_TOAST);
    }

    /**
     * Acts only in control mode and only for the id of the last start request, compared as text:
     * id 7 matches msgId "7". Before any request the id is -1. Result 0 shows the loading text;
     * any other result restores the play button and shows the failure text for 5 s.
     */
    @Override
    public void handleImMessageArrive(String msgId, int resultCode) {
        Log.d(TAG, "bute send msg id : " + msgId + " reason : " + resultCode + " start video id: " + mStartVideoId);
        if (mVideoType == VIDEO_TYPE_CONTROL && msgId.equals(mStartVideoId + "")) {
            if (resultCode == 0) {
                showToastContent("正在加载视频，请稍后...");
            } else {
                setControlViewVisiable(View.GONE, mProgressControlBar, mImgExitControl);
                setControlViewVisiable(View.VISIBLE, mImgControlPlay);
                setToastContent("连接失败，请尝试重新连接...");
            }
        }
    }

    /**
     * Re-enables the ControlFragment buttons. It does nothing for other fragment types or when no
     * fragment is attached.
     */
    @Override
    public void releaseButtonBand() {
        if (getCurrentFragment() != null && getCurrentFragment() instanceof ControlFragment) {
            ((ControlFragment) getCurrentFragment()).decideButtonEnable(true);
        }
    }

    @Override
    public boolean isStopFrame() {
        return mStopPushFrame;
    }

    private void showToastContent(String msg) {
        mTvToast.setText(msg);
        mTvToast.setVisibility(View.VISIBLE);
    }

    /**
     * Dropping all callbacks and messages keeps no delayed hide or record tick from running after
     * destroy.
     */
    @Override
    protected void onDestroy() {
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (localVideoSV != null) {
            localVideoSV = null;
        }
        if (remoteVideoSV != null) {
            remoteVideoSV = null;
        }
        if (localVideoTL != null) {
            localVideoTL = null;
        }
        if (remoteVideoTL != null) {
            remoteVideoTL = null;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onDestroy();
    }

    @Override
    public int getVideoType() {
        return mVideoType;
    }

    @Override
    public SurfaceView getLocalVideoView() {
        return null;
    }

    @Override
    public SurfaceView getRemoteVideoView() {
        return null;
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
    public void onWindowFocusChanged(boolean hasFocus) {
        mPresenter.onWindowFocusChanged(hasFocus);

    }

    /**
     * Holds the activity weakly, so a queued delayed message does not keep a destroyed activity in
     * memory. Messages that arrive after it has been collected are dropped.
     */
    private static class VideoHandler extends Handler {
        private final WeakReference<VideoActivity> mObjects;

        public VideoHandler(VideoActivity obj) {
            mObjects = new WeakReference<>(obj);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoActivity mPresenter = mObjects.get();
            if (mPresenter != null)
                mPresenter.handleMessage(msg);
        }
    }

    @Override
    public void onBackPressed() {
        /**
         * 断开连接
         */
        VideoService.hangupCall();
        super.onBackPressed();
    }

    public RelativeLayout getContentView() {
        return contentView;
    }

    /**
     * Volume keys adjust the voice-call stream one step and return true, so the system does not
     * also change its default stream. Volume down stops at 0 and volume up stops at
     * SpeakerUtil.getMaxCallVolume. For example, at volume 0 a down press changes nothing but is
     * still consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isTrue = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                int curentVolumeDownValue = SpeakerUtil.getCurrentVolume(getBaseContext());
                if (curentVolumeDownValue > 0) {
                    setCallVolume(this, curentVolumeDownValue - 1);
                }
                isTrue = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                int curentVolumeUpValue = SpeakerUtil.getCurrentVolume(getBaseContext());
                if (curentVolumeUpValue < SpeakerUtil.getMaxCallVolume(this)) {
                    setCallVolume(this, curentVolumeUpValue + 1);
                }
                isTrue = true;
                break;
            default:
                isTrue = super.onKeyDown(keyCode, event);
        }
        return isTrue;
    }

    /**
     * The flag value 1 is AudioManager.FLAG_SHOW_UI, so the system volume panel appears. Nothing
     * happens if no audio service is returned.
     */
    public void setCallVolume(Context mContext, int value) {
        AudioManager audioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioMgr != null) {
            audioMgr.setStreamVolume(AudioManager.STREAM_VOICE_CALL, value, 1);
        }

    }

    /**
     * Runs on the main thread through VideoHandler.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_UPDATE_RECORD_TIME:
                // The elapsed recording time caps it at 60 s. At 61000 ms the fragment is told to
                // stop and no tick is queued. At 30000 ms the label is updated and the next tick
                // is queued for 1 s later.
                long currentTime = System.currentTimeMillis() - callTime;
                if (currentTime > 60 * 1000) {
                    if (mCurrentVideoFragment != null && mCurrentVideoFragment instanceof ControlFragment) {
                        ((ControlFragment) mCurrentVideoFragment).stopRecord();
                    }
                } else {
                    mTvRecordTime.setText(TimeUtils.getCallTime(currentTime));
                    mainHandler.sendEmptyMessageDelayed(WHAT_UPDATE_RECORD_TIME, 1000);
                }
                break;
            case WHAT_INVISIABLE_TOAST:
                mTvToast.setVisibility(View.GONE);
                break;
            case WHAT_CANCEL_DIRECT:
                setViewState(View.GONE, mImgFront, mImgLeft, mImgRight);
                break;
        }
    }

    /**
     * With no views given, this resets the control overlay. GONE hides only the progress bar and
     * toast. Any other value applies to the play button and hides the progress bar, toast and exit
     * button. With views given, each one gets the value.
     */
    @Override
    public void setControlViewVisiable(int vis, View... views) {
        if (views.length == 0) {
            if (vis == View.GONE) {
                mProgressControlBar.setVisibility(View.GONE);
                mTvToast.setVisibility(View.GONE);
            } else {
                mImgControlPlay.setVisibility(vis);
                mProgressControlBar.setVisibility(View.GONE);
                mTvToast.setVisibility(View.GONE);
                mImgExitControl.setVisibility(View.GONE);
            }
        } else {
            for (View view : views) {
                view.setVisibility(vis);
            }
        }
    }

    private void setViewState(int state, View... views) {
        for (View view : views) {
            view.setVisibility(state);
        }
    }

    /**
     * Starts the on-screen clock at 00:00 before asking VideoService to record. A nonzero result
     * rolls back through stopRecord, which hides the clock and cancels the ticks. The code is
     * returned either way.
     */
    public int startRecord() {
        mTvRecordTime.setText("00:00");
        mTvRecordTime.setVisibility(View.VISIBLE);
        callTime = System.currentTimeMillis();
        // Removing pending ticks first ensures only one one-second tick chain runs.
        mainHandler.removeMessages(WHAT_UPDATE_RECORD_TIME);
        mainHandler.sendEmptyMessage(WHAT_UPDATE_RECORD_TIME);
        int resultCode = VideoService.startRecord();
        //录制存在异常,取消录制
        if (resultCode != 0) {
            stopRecord();
        }
        return resultCode;
    }

    /**
     * Also removes queued ticks, so the clock stops even between ticks.
     */
    public void stopRecord() {
        mTvRecordTime.setText("00:00");
        mTvRecordTime.setVisibility(View.GONE);
        mainHandler.removeMessages(WHAT_UPDATE_RECORD_TIME);
        VideoService.stopRecord();
    }

    /**
     * Disabling keeps the current background; only enabling sets ic_play.
     */
    @Override
    public void setPlayEnable(boolean isEnbale) {
        if (isEnbale) {
            mImgControlPlay.setBackground(getResources().getDrawable(R.mipmap.ic_play));
        }
        mImgControlPlay.setEnabled(isEnbale);
    }

    /**
     * Swaps play for the progress bar and exit button, starts the remote and local previews on the
     * active backend, and then asks the robot to push video.
     */
    private void notifyRobotStartPushFrame() {
        setControlViewVisiable(View.GONE, mImgControlPlay);
        setControlViewVisiable(View.VISIBLE, mProgressControlBar, mImgExitControl);
        if (CustomConstant.isTencentControl()) {
            VideoService.startRemoteCameraPreview(getRemoteTxVideoView());
            getRemoteTxVideoView().setVisibility(View.VISIBLE);
            VideoService.startLocalCameraPreview( getLocalTxVideoView());
        } else {
            VideoService.startRemotePreview(getRemoteVideoView());
            getRemoteVideoView().getHolder().setFixedSize(320, 176);
            getRemoteVideoView().setVisibility(View.VISIBLE);
            VideoService.startCameraPreview(getLocalVideoView());
        }
        // Push flag: 1 asks the robot to start pushing, and 0 (sent on exit) asks it to stop.
        int playRemoteVideo = 1;//1,远程播放,0,停止远程播放
        Log.d(TAG, "bute send message arrive  msgId " + mStartVideoId);
        if (CustomConstant.isTencentControl()) {
            showToastContent("正在加载视频，请稍后...");
        } else {
            VideoService.setCameraEnable(true);
            VideoService.setCameraEnable(false);
        }
        // Cleared before the request, so isStopFrame reads false while the new stream is loading.
        mStopPushFrame = false;
        // Assumes the current fragment is a ControlFragment, as set up for VIDEO_TYPE_CONTROL. The
        // returned id is kept so handleImMessageArrive can match the delivery result.
        mStartVideoId = ((ControlFragment) getCurrentFragment()).getPresenter().sendPushVideoMessage(playRemoteVideo);
        // The request id is logged under ERROR_CODE, together with the device serial number.
        ALiYunLog.getInstance(ALiYunLog.getContext()).create(CustomConstant.LOG_TOPIC)
                .add(CustomConstant.TAG_ID, VideoService.getSerialNum())
                .add("METHOD", "PushFrame")
                .add("ERROR_CODE", mStartVideoId + "")
                .post();
    }

    /**
     * Sets the stop flag first, then restores the play button, tells the fragment to stop
     * recording, sends push flag 0 and resets its controls, and last stops the remote preview.
     */
    private void notifyRobotStopPreviewNotPushFrame() {
        mStopPushFrame = true;
        int notifyRobotType = 0;//不推流
        setControlViewVisiable(View.GONE, mProgressControlBar, mImgExitControl, mTvToast);
        setControlViewVisiable(View.VISIBLE, mImgControlPlay);
        // A null fragment skips the fragment steps, but a fragment of another type would fail this
        // cast.
        ControlFragment controlFragment = (ControlFragment) getCurrentFragment();
        if (controlFragment != null) {
            controlFragment.stopRecord();//关闭录制
            controlFragment.getPresenter().sendPushVideoMessage(notifyRobotType);
            controlFragment.decideButtonEnable(false);
            controlFragment.hidenFace();
            controlFragment.changeSpeechModelConvert();
        }
        // Only the remote preview is stopped here, and on the Tencent path the remote renderer is
        // hidden too.
        if (CustomConstant.isTencentControl()) {
            VideoService.stopRemoteCameraPreview();
            getRemoteTxVideoView().setVisibility(View.GONE);
        } else {
            VideoService.stopRemotePreview();
        }
    }
}
