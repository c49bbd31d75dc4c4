/*
 * Shows the audio-only call screen. It has an incoming panel with animated icons and a fan-shaped
 * MyView whose three segments answer, reply or reject, plus an in-call row for speaker, mute and
 * hang-up. Every user action goes to the ChatPresenter built in createPresenter, and the presenter
 * calls back through the IChatView methods to change the status text, the mode, the faces row and
 * the backgrounds. The fragment must be hosted by VideoCommActivity, because onResume casts its
 * activity to hide that activity's video views. Speaker and mute state are kept only in the two
 * boolean fields here.
 */
package com.belvelio.control.video.chat;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.ui.PresenterFragment;
import com.belvelio.control.video.VideoCommActivity;
import com.ren001.control.R;

public class AudioChatFragment extends PresenterFragment<ChatPresenter> implements IChatView, View.OnClickListener {

    /**
     * Holds 3; changeVideoModel treats it exactly like VIDEO_MODEL_ANSWER_AUDIO (1).
     */
    private static final int VIDEO_TYPE_ANSWER_AUDIO = 3;
    public static final int VIDEO_MODEL_ANSWER_AUDIO = 1;
    /**
     * Value 2 has no case in changeVideoModel, so passing it changes nothing on screen.
     */
    public static final int VIDEO_MODEL_RECO_AUDIO = 2;

    private View contentView;

    private TextView text_audio_time;

    private LinearLayout lin_recording;
    private TextView text_recording_time;
    private LinearLayout lin_audio_mt;
    private ImageView im_audio_mt;


    private LinearLayout lin_audio_gd;
    private LinearLayout lin_audio_all;
    //接听音频
    private ImageView image_a1,image_a2,image_a3,image_a4;
    private ImageView image_on_1,image_on_2,image_on_3,image_on_4,image_on_5;
    private MyView myView;

    private LinearLayout lin_con_audio_all;

    private LinearLayout lin_audio_jy;
    private ImageView im_audio_jy;
    private TextView im_audio_gd;

    private LinearLayout ll_faces;

    /**
     * Flipped before use on each mute tap, so it holds the value last sent to enableMute and
     * matches the icon shown.
     */
    private boolean isMute = false;

    /**
     * Holds the speaker state the next handsfree() call will apply, not the current one, because
     * handsfree() acts on it and then inverts it.
     */
    private boolean isHands = false;

    @Override
    public int getContentViewResource() {
        return R.layout.chat_audio_layout;
    }

    @Override
    protected void onViewInit(View contentView) {
        super.onViewInit(contentView);
        this.contentView = contentView;
        text_audio_time = contentView.findViewById(R.id.text_audio_time);

        lin_recording = contentView.findViewById(R.id.lin_recording);
        text_recording_time = contentView.findViewById(R.id.text_recording_time);

        lin_audio_mt = contentView.findViewById(R.id.lin_audio_mt);
        im_audio_mt = contentView.findViewById(R.id.im_audio_mt);

        lin_audio_jy = contentView.findViewById(R.id.lin_audio_jy);
        im_audio_jy = contentView.findViewById(R.id.im_audio_jy);

        lin_audio_gd = contentView.findViewById(R.id.lin_audio_gd);


        lin_audio_all = contentView.findViewById(R.id.lin_audio_all);

        lin_con_audio_all = contentView.findViewById(R.id.lin_con_audio);

        ll_faces = contentView.findViewById(R.id.ll_faces);

        im_audio_gd = contentView.findViewById(R.id.im_audio_gd);

        myView = contentView.findViewById(R.id.myView);
        image_a1 = contentView.findViewById(R.id.image_a1);
        image_a2 = contentView.findViewById(R.id.image_a2);
        image_a3 = contentView.findViewById(R.id.image_a3);
        image_a4 = contentView.findViewById(R.id.image_a4);
        image_on_1 = contentView.findViewById(R.id.image_on_1);
        image_on_2 = contentView.findViewById(R.id.image_on_2);
        image_on_3 = contentView.findViewById(R.id.image_on_3);
        image_on_4 = contentView.findViewById(R.id.image_on_4);
        image_on_5 = contentView.findViewById(R.id.image_on_5);

        // One Animation object is shared by all nine icons, so they run in step; the linear
        // interpolator keeps its rate constant.
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.circle_in);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        image_a1.startAnimation(operatingAnim);
        image_a2.startAnimation(operatingAnim);
        image_a3.startAnimation(operatingAnim);
        image_a4.startAnimation(operatingAnim);
        image_on_1.startAnimation(operatingAnim);
        image_on_2.startAnimation(operatingAnim);
        image_on_3.startAnimation(operatingAnim);
        image_on_4.startAnimation(operatingAnim);
        image_on_5.startAnimation(operatingAnim);

        // Any segment index other than 0, 1 or 2 does nothing.
        myView.setFanshapedClicke(new MyView.FanshapedClicke() {
            @Override
            public void itemClick(int i) {
                if (i == 0) {
                    // 接听
                    mPresenter.clickAgree();
                } else if (i == 1) {
                    //回复
                    mPresenter.clickReplay();
                } else if (i == 2) {
                    //挂断
                    mPresenter.clickReject();
                }
            }
        });
    }

    @Override
    protected void setOnListener() {
        lin_audio_mt.setOnClickListener(this);
        lin_audio_jy.setOnClickListener(this);
        lin_audio_gd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_audio_mt:
                handsfree();
                break;
            case R.id.lin_audio_jy:
                // Toggled before use, so the icon and the enableMute argument both show the state
                // just requested: chat_jy_true always goes with enableMute(true).
                isMute = !isMute;
                if(isMute){
                    im_audio_jy.setImageDrawable(getResources().getDrawable(R.mipmap.chat_jy_true));
                    mPresenter.enableMute(true);
                }else{
                    im_audio_jy.setImageDrawable(getResources().getDrawable(R.mipmap.chat_jy_false));
                    mPresenter.enableMute(false);
                }
                break;
            case R.id.lin_audio_gd:
                // Hangs up with the fixed code -100107; ChatFragment's hang-up buttons pass
                // -100106 instead.
                mPresenter.clickHangup(-100107);
                break;
            default:
                break;
        }
    }

    /**
     * Example: with isHands false, a tap shows chat_mt_false and turns the speaker off, then sets
     * isHands to true so the next tap turns it on.
     */
    public void handsfree() {
        if(isHands){
            im_audio_mt.setImageDrawable(getResources().getDrawable(R.mipmap.chat_mt_true));
            mPresenter.toggleSpeaker(getContext(),true);
        }else{
            im_audio_mt.setImageDrawable(getResources().getDrawable(R.mipmap.chat_mt_false));
            mPresenter.toggleSpeaker(getContext(),false);
        }
        isHands = !isHands;
    }

    @Override
    public void handsfree(boolean isHands) {
        this.isHands = isHands;
        handsfree();
    }

    @Override
    public void startJPushAlertView(String msg) {

    }

    @Override
    public void onResume() {
        // Hides the remote and local views of both video backends on every resume; each cast
        // throws ClassCastException if the host activity is not VideoCommActivity.
        super.onResume();
        ((VideoCommActivity) getActivity()).getRemoteTxVideoView().setVisibility(View.GONE);
        ((VideoCommActivity) getActivity()).getLocalTxVideoView().setVisibility(View.GONE);
        ((VideoCommActivity) getActivity()).getRemoteVideoView().setVisibility(View.GONE);
        ((VideoCommActivity) getActivity()).getLocalVideoView().setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public ChatPresenter createPresenter() {
        return new ChatPresenter(this);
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
        text_audio_time.setText(content);
    }

    @Override
    public void changeVideoTypeContent(String content, boolean facesIsShow) {
        text_audio_time.setText(content);
        updateViewVisibility(facesIsShow, ll_faces);
    }

    public ChatPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void changeVideoModel(int model) {
        // Both answer-audio values show the connected layout and hide the incoming panel and the
        // recording row; any other model leaves the views unchanged.
        switch (model) {
            case VIDEO_MODEL_ANSWER_AUDIO:
                updateViewVisibility(true, lin_con_audio_all);
                updateViewVisibility(false, lin_audio_all, lin_recording);
                break;
            case VIDEO_TYPE_ANSWER_AUDIO:
                updateViewVisibility(true, lin_con_audio_all);
                updateViewVisibility(false, lin_audio_all, lin_recording);
                break;
        }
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
        lin_audio_all.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies one visibility to every view given; with no views it does nothing, and a null entry
     * throws NullPointerException.
     */
    public void updateViewVisibility(boolean isShow, View... views) {
        for (View v : views) {
            v.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }
}
