/*
 * Shows the video call screen. First comes an incoming panel offering audio answer, reply, video
 * answer or reject, then a control bar with speaker, camera, mute and hang-up buttons, built as
 * one portrait copy and one landscape copy. Taps go to the ChatPresenter from createPresenter, and
 * each toggle updates the icon on both copies so they stay alike whichever one is visible. The
 * presenter drives the screen back through IChatView, mainly changeVideoModel, which picks the bar
 * for the current orientation; onConfigurationChanged then swaps bars on rotation. The host must
 * be VideoCommActivity, which owns the video views resized here and the surface swap, and an
 * active call is stopped through the presenter when the screen stops.
 */
package com.belvelio.control.video.chat;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelio.control.CustomConstant;
import com.belvelio.control.jpush.alert.JpushAlertView;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.ui.PresenterFragment;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.utils.Utils;
import com.belvelio.control.video.VideoCommActivity;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;
import com.ren001.control.R;

public class ChatFragment extends PresenterFragment<ChatPresenter> implements IChatView, View.OnClickListener {


    public static final int VIDEO_MODEL_NEW_CALL = 0;
    /**
     * Models 1 and 2 give the same visible result: the incoming panel is hidden and the bar for
     * the current orientation is shown.
     */
    public static final int VIDEO_MODEL_ANSWER_AUDIO = 1;
    public static final int VIDEO_MODEL_ANSWER_VIDEO = 2;

    private View contentView;
    private TextView text_chat_time;

    private boolean isConnect = false;
    /**
     * Holds the speaker state the next handsfree() call will apply; handsfree() acts on it and
     * then inverts it.
     */
    private boolean isHands = false;

    /**
     * Two copies of the in-call bar; updateViewByConfigurationChanged makes one visible and hides
     * the other.
     */
    private LinearLayout portraitParentLl, landscapeParentLl;
    private TextView portraitSpeakerTv, landscapeSpeakerTv;
    private TextView portraitCameraTv, landscapeCameraTv;
    private TextView portraitMuteTv, landscapeMuteTv;
    private TextView portraitHangUpTv, landscapeHangupTv;

    /**
     * Flipped before use, so it holds the camera last requested through clickSwitchCamera; it
     * starts as false.
     */
    private boolean useBackCamera = false;
    private boolean isMute = false;

    private LinearLayout lin_video_agree;
    private LinearLayout lin_audio_agree;
    private LinearLayout lin_meseage_reply;
    private LinearLayout lin_video_refuse;
    /**
     * Incoming-call panel; hidden once either answer mode is applied.
     */
    private LinearLayout lin_video_all;

    private ImageView im_animal;


    @Override
    public int getContentViewResource() {
        return R.layout.video_chat_layout;
    }

    @Override
    protected void onViewInit(View contentView) {
        super.onViewInit(contentView);
        this.contentView = contentView;
        text_chat_time = contentView.findViewById(R.id.text_chat_time);

        lin_audio_agree = contentView.findViewById(R.id.lin_audio_agree);
        lin_meseage_reply = contentView.findViewById(R.id.lin_meseage_reply);
        lin_video_agree = contentView.findViewById(R.id.lin_video_agree);
        lin_video_refuse = contentView.findViewById(R.id.lin_video_refuse);
        lin_video_all = contentView.findViewById(R.id.lin_video_all);

        portraitParentLl = contentView.findViewById(R.id.ll_portrait_parent);
        portraitSpeakerTv = contentView.findViewById(R.id.tv_portrait_speaker);
        portraitCameraTv = contentView.findViewById(R.id.tv_portrait_camera);
        portraitMuteTv = contentView.findViewById(R.id.tv_portrait_mute);
        portraitHangUpTv = contentView.findViewById(R.id.tv_portrait_hangup);

        landscapeParentLl = contentView.findViewById(R.id.ll_landscape_parent);
        landscapeMuteTv = contentView.findViewById(R.id.tv_landscape_mute);
        landscapeHangupTv = contentView.findViewById(R.id.tv_landscape_hangup);
        landscapeCameraTv = contentView.findViewById(R.id.tv_landscape_camera);
        landscapeSpeakerTv = contentView.findViewById(R.id.tv_landscape_speaker);
        im_animal = contentView.findViewById(R.id.im_animal);

        // Started once here; the linear interpolator keeps the animation's rate constant.
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.chat_image_rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        im_animal.startAnimation(operatingAnim);

        if (Camera.getNumberOfCameras() < 2) { //针对只有一个摄像头的设备
            portraitCameraTv.setFocusable(false);
            portraitCameraTv.setClickable(false);

            landscapeCameraTv.setFocusable(false);
            landscapeCameraTv.setClickable(false);
        }
    }

    @Override
    protected void setOnListener() {
        portraitSpeakerTv.setOnClickListener(this);
        portraitCameraTv.setOnClickListener(this);
        portraitMuteTv.setOnClickListener(this);
        portraitHangUpTv.setOnClickListener(this);

        landscapeMuteTv.setOnClickListener(this);
        landscapeHangupTv.setOnClickListener(this);
        landscapeCameraTv.setOnClickListener(this);
        landscapeSpeakerTv.setOnClickListener(this);

        lin_audio_agree.setOnClickListener(this);
        lin_meseage_reply.setOnClickListener(this);
        lin_video_agree.setOnClickListener(this);
        lin_video_refuse.setOnClickListener(this);

        // The swap area gets its listener first and is then made non-clickable, because
        // setOnClickListener makes a view clickable; it becomes clickable only after the video
        // answer button is tapped.
        contentView.findViewById(R.id.fl_change).setOnClickListener(this);
        contentView.findViewById(R.id.fl_change).setClickable(false);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the call only if the presenter exists and canHangup() allows it.
        if(mPresenter!=null&&mPresenter.canHangup()){
            mPresenter.stop();
        }
    }

    /**
     * Sets the local preview to 94 by 125 dp, resizing either the Tencent layout or the plain
     * SurfaceView depending on CustomConstant.isTencentControl(). The layout params are cast to
     * RelativeLayout.LayoutParams, so the view's parent must be a RelativeLayout, and a null view
     * is skipped.
     */
    private void adjustLocalView(){
        // 大窗口显示对方画面，小窗口显示自己的画面
        if (CustomConstant.isTencentControl()) {
            TRTCVideoLayout videoLayoutView = ((VideoCommActivity) getActivity()).getLocalTxVideoView();
            if(videoLayoutView!=null){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayoutView.getLayoutParams();
                layoutParams.width = DisplayParamsUtil.dipToPixel(getContext(), 94);
                layoutParams.height = DisplayParamsUtil.dipToPixel(getContext(), 125);
                videoLayoutView.setLayoutParams(layoutParams);
            }

        } else {
            SurfaceView localSurfaceView = ((VideoCommActivity) getActivity()).getLocalVideoView();
            if(localSurfaceView!=null){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localSurfaceView.getLayoutParams();
                layoutParams.width = DisplayParamsUtil.dipToPixel(getContext(), 94);
                layoutParams.height = DisplayParamsUtil.dipToPixel(getContext(), 125);
                localSurfaceView.setLayoutParams(layoutParams);
            }

        }

    }

    @Override
    public ChatPresenter createPresenter() {
        return new ChatPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_audio_agree:
                mPresenter.clickAudioAnswer();
                break;
            case R.id.lin_meseage_reply:
                mPresenter.clickReplay();
                break;
            // Answering with video also shrinks the local preview, and only now enables tapping
            // fl_change to swap the two pictures.
            case R.id.lin_video_agree:
                mPresenter.clickAgree();
                adjustLocalView();
                contentView.findViewById(R.id.fl_change).setClickable(true);
                break;
            case R.id.lin_video_refuse:
                mPresenter.clickReject();
                break;
            case R.id.tv_portrait_speaker:
            case R.id.tv_landscape_speaker:
                handsfree();
                break;
            case R.id.tv_portrait_camera:
            case R.id.tv_landscape_camera:
                // useBackCamera is flipped before use, so it holds the camera choice just requested.
                // Both bars get the same icon.
                useBackCamera = !useBackCamera;
                Drawable topDrawable;
                if (useBackCamera) {
                    topDrawable = getResources().getDrawable(R.mipmap.chat_zx_true);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    portraitCameraTv.setCompoundDrawables(null, topDrawable, null, null);
                    landscapeCameraTv.setCompoundDrawables(null, topDrawable, null, null);

                } else {
                    topDrawable = getResources().getDrawable(R.mipmap.chat_zx_false);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    portraitCameraTv.setCompoundDrawables(null, topDrawable, null, null);
                    landscapeCameraTv.setCompoundDrawables(null, topDrawable, null, null);
                }
                mPresenter.clickSwitchCamera(useBackCamera);
                break;
            case R.id.tv_portrait_mute:
            case R.id.tv_landscape_mute:
                // Same pattern as the camera toggle: flipped first, both bars get the matching
                // icon, then the new value goes to enableMute.
                isMute = !isMute;
                Log.d(TAG, "静音打开的效果——" + isMute);
                if (isMute) {
                    topDrawable = getResources().getDrawable(R.mipmap.chat_jy_true);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    portraitMuteTv.setCompoundDrawables(null, topDrawable, null, null);
                    landscapeMuteTv.setCompoundDrawables(null, topDrawable, null, null);
                } else {
                    topDrawable = getResources().getDrawable(R.mipmap.chat_jy_false);
                    topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
                    portraitMuteTv.setCompoundDrawables(null, topDrawable, null, null);
                    landscapeMuteTv.setCompoundDrawables(null, topDrawable, null, null);
                }
                mPresenter.enableMute(isMute);
                break;
            // Either bar's hang-up passes the fixed code -100106; the audio screen uses -100107.
            case R.id.tv_portrait_hangup:
            case R.id.tv_landscape_hangup:
                //挂断
                mPresenter.clickHangup(-100106);
                break;
            // The swap is done by the activity's own presenter, not by this fragment's
            // ChatPresenter.
            case R.id.fl_change:
                ((VideoCommActivity) getActivity()).getPresenter().changeSurface();
                break;
            default:
                break;
        }
    }

    /**
     * Acts on isHands and then inverts it. For example, with isHands false a tap shows
     * chat_mt_false on both bars, turns the speaker off and leaves isHands true, so the next tap
     * turns it back on.
     */
    public void handsfree() {
        if (isHands) {
            Log.d(TAG, "免提打开状态");
            Drawable topDrawable = getResources().getDrawable(R.mipmap.chat_mt_true);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            portraitSpeakerTv.setCompoundDrawables(null, topDrawable, null, null);
            landscapeSpeakerTv.setCompoundDrawables(null, topDrawable, null, null);
            mPresenter.toggleSpeaker(getContext(), true);
        } else {
            Log.d(TAG, "免提关闭状态");
            Drawable topDrawable = getResources().getDrawable(R.mipmap.chat_mt_false);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            portraitSpeakerTv.setCompoundDrawables(null, topDrawable, null, null);
            landscapeSpeakerTv.setCompoundDrawables(null, topDrawable, null, null);
            mPresenter.toggleSpeaker(getContext(), false);
        }
        isHands = !isHands;
    }

    @Override
    public void handsfree(boolean isHands) {
        this.isHands = isHands;
        handsfree();
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public Bundle getData() {
        return getArguments();
    }

    @Override
    public void changeVideoTypeContent(String content) {
        text_chat_time.setText(content);
    }


    @Override
    public void changeVideoTypeContent(String content, boolean isShow) {
        text_chat_time.setText(content);
    }

    public ChatPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void changeBackGroundColor(int color) {
        this.contentView.setBackgroundColor(color);
    }

    @Override
    public void changeBackGround(int resourceId) {
        this.contentView.setBackgroundResource(resourceId);
    }

    @Override
    public void updateRobotIcon(boolean isShow) {
        // Shows or hides the incoming-call panel lin_video_all.
        lin_video_all.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void changeVideoModel(int model) {
        // Model 0 shows only the incoming panel. Models 1 and 2 hide it and show one bar, choosing
        // portrait when the display is taller than wide: 1080 by 1920 pixels gives portrait, while
        // a square display counts as landscape. Other values change nothing.
        switch (model) {
            case VIDEO_MODEL_NEW_CALL:
                updateViewVisibility(true, lin_video_all);
                updateViewVisibility(false, portraitParentLl);
                updateViewVisibility(false, landscapeParentLl);
                break;
            case VIDEO_MODEL_ANSWER_AUDIO:
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                if (dm.heightPixels > dm.widthPixels) {
                    updateViewByConfigurationChanged(Configuration.ORIENTATION_PORTRAIT);
                } else {
                    updateViewByConfigurationChanged(Configuration.ORIENTATION_LANDSCAPE);
                }
                updateViewVisibility(false, lin_video_all);
                break;
            case VIDEO_MODEL_ANSWER_VIDEO:
                updateViewVisibility(false, lin_video_all);
                dm = getContext().getResources().getDisplayMetrics();
                if (dm.heightPixels > dm.widthPixels) {
                    updateViewByConfigurationChanged(Configuration.ORIENTATION_PORTRAIT);
                } else {
                    updateViewByConfigurationChanged(Configuration.ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Keeps the visible bar in step with rotation by passing the new orientation on.
        super.onConfigurationChanged(newConfig);
        updateViewByConfigurationChanged(newConfig.orientation);
    }

    /**
     * Only portrait and landscape are handled; any other orientation value leaves both bars as
     * they are.
     */
    public void updateViewByConfigurationChanged(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateViewVisibility(true, portraitParentLl);
            updateViewVisibility(false, landscapeParentLl);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateViewVisibility(false, portraitParentLl);
            updateViewVisibility(true, landscapeParentLl);
        }
    }

    /**
     * Single-view variant; a null view throws NullPointerException.
     */
    public void updateViewVisibility(boolean isShow, View view) {
        view.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startJPushAlertView(String text) {
        if (isAdded()) {
            Intent lowPowerIntent = new Intent();
            lowPowerIntent.putExtra("message", text);
            lowPowerIntent.setClass(getContext(), JpushAlertView.class);
            lowPowerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lowPowerIntent);
        } else if (Utils.isNotNone(getContext())) {
            ShowToastUtil.getInstance().showToast(getContext().getApplicationContext(), text);
        }
        // Runs in both cases: the call is hung up through VideoService, and the activity is
        // finished if it is still present.
        VideoService.hangupCall();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

}
