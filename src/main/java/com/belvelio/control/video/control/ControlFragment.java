/*
 * Drives the robot remote-control screen shown over a video call. It wires the buttons, the
 * direction pad and the head view to a VideoControlPresenter, and renders the presenter's
 * callbacks: toasts, dialogs, capture previews and charging-pile state. onViewInit finds the
 * views, builds the two-page speech pager and starts with controls disabled. onViewCreated then
 * posts creation of every popup until the remote video has been laid out, so the popup fields stay
 * null until that runnable runs. decideButtonEnable toggles a shared enable flag that gates most
 * buttons through haveAccessOfButton. It also moves the facing checkbox between a click listener
 * and a checked-change listener.
 */
package com.belvelio.control.video.control;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galnefen.connectevent.base.CallingData;
import com.belvelio.control.CustomConstant;
import com.belvelio.control.jpush.alert.JpushAlertView;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.ui.CustomView.CharginPileButton;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.ui.CustomView.MyDialog;
import com.belvelio.control.ui.NoTouchViewPager;
import com.belvelio.control.ui.OnBackPressedListener;
import com.belvelio.control.ui.PresenterFragment;
import com.belvelio.control.ui.RudderDirectView;
import com.belvelio.control.utils.DelayTaskUtils;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.utils.PermissionsChecker;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.utils.SystemUtils;
import com.belvelio.control.utils.Utils;
import com.belvelio.control.video.VideoActivity;
import com.belvelio.control.video.input.CustomInputView;
import com.belvelio.control.video.input.SpeechViewPagerAdapter;
import com.belvelio.control.video.music.MusicPop;
import com.belvelio.control.video.speech.SpeechVoicePop;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;
import com.lidroid.xutils.BitmapUtils;
import com.ren001.control.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment bound to VideoControlPresenter through PresenterFragment; it also serves as the
 * IControlView the presenter calls back into.
 */
public class ControlFragment extends PresenterFragment<VideoControlPresenter> implements IControlView,
        View.OnClickListener, OnBackPressedListener, CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener, CustomInputView.OnInputViewExit {
    /**
     * Pages of the speech pager: index 0 is the voice-convert button and index 1 is the loading
     * indicator, both added by initController.
     */
    private ArrayList<View> mPageViewsList;
    private NoTouchViewPager mVpSpeech;
    private ImageView previewTv;
    private ImageView mImgRecord;
    private CustomLinearLayout mLayoutControlParent;
    private RudderDirectView mDirectRudder;
    private TextView mTvControlNotify;
    private ControlSettingPop mSettingPop;
    private TextView mTvPageNotify;
    private TextView mTvPageClickSpeek;
    private InputPopup mInputPopWindow;
    private ImageButton mImgControlFront;
    private ImageButton mImgControlRight;
    private ImageButton mImgControlLeft;
    private ImageButton mImgExpression;
    private ImageView mImgSetting;
    private CheckBox mCheckFacing;
    private ImageView mImgTakePicture;
    private ImageView mEtSendMessage;
    private MusicPop mMusicPop;
    public RelativeLayout mRelativeMenu;
    private MyDialog mProgressDialog;
    private ImageView speech_left,speech_right,firstPoint,secondPoint;
    private ShowMessagePop mMessagePop;
    private SpeechVoicePop mVoicePop;
    private CustomInputView mCustomInputView;
    private AVLoadingIndicatorView mLoadView;
    private CustomHintDialog mConfirmDilog;
    private RelativeLayout mRelativeControl;
    /**
     * Model values passed to pageChangeAnimator; FREE selects the intercom hint text view and
     * CONVERT the press-to-speak one.
     */
    private static int SPEECH_MODEL_FREE = 1;
    private static int SPEECH_MODEL_CONVERT = 0;
    /**
     * Battery states assigned by checkBatteryState; any code other than 0x01 maps to
     * BATTERY_NORMAL.
     */
    private static final int BATTERY_NORMAL = 0,BATTERY_CHARGING = 1;
    private int chargingState = 0,batteryState = BATTERY_NORMAL;
    /**
     * True only after the activity's startRecord returned 0; stopRecord and the record button
     * toggle on it.
     */
    private boolean isStartRecord = false;
    /**
     * Volatile so that writes from presenter callbacks are seen by UI-thread reads. hasMusic gates
     * the music popup, and isEnableControl gates haveAccessOfButton.
     */
    private volatile boolean hasMusic = false,isEnableControl = false;
    /**
     * Height handed to every popup; 1300 is used only until the posted runnable in onViewCreated
     * replaces it with the space left below the remote video.
     */
    private int mPopHeight = 1300;
    /**
     * Context saved in onAttach; it is the class target for the JpushAlertView intents, because
     * getContext here returns the activity, which can be null.
     */
    private Context mActivityContext;
    @Override
    public int getContentViewResource() {
        return R.layout.video_control_layout;
    }

    @Override
    protected void onViewInit(View contentView) {
        // The progress dialog closes on outside touch or back. cancelNaviLoadProgress is the only
        // place this class cancels it.
        mProgressDialog = new MyDialog(getActivity(), R.style.progress_dialog);
        mProgressDialog.setCanceledOnTouchOutside(true);
        mProgressDialog.setCancelable(true);
        previewTv = (ImageView) contentView.findViewById(R.id.iv_camera_preview);
        previewTv.setVisibility(View.GONE);
        mLayoutControlParent = (CustomLinearLayout) contentView.findViewById(R.id.ll_control_view);
        // This lookup and the pager lookup go through the fragment's findViewById rather than
        // contentView; both resolve ids in the same layout.
        mDirectRudder = (RudderDirectView) findViewById(R.id.rudder_view);
        mRelativeControl = (RelativeLayout) findViewById(R.id.rl_control_parent);
        mImgTakePicture = (ImageView) contentView.findViewById(R.id.img_takephoto);
        mImgRecord = (ImageView) contentView.findViewById(R.id.img_record);
        mImgControlFront = (ImageButton) contentView.findViewById(R.id.img_control_front);
        mImgControlRight = (ImageButton) contentView.findViewById(R.id.img_control_right);
        mImgControlLeft = (ImageButton) contentView.findViewById(R.id.img_control_left);
        mImgExpression = (ImageButton) contentView.findViewById(R.id.img_expression);
        mEtSendMessage = (ImageButton) contentView.findViewById(R.id.img_message);
        mVpSpeech = (NoTouchViewPager) findViewById(R.id.viewpager_speech);
        speech_left = (ImageView) contentView.findViewById(R.id.speech_left);
        speech_right = (ImageView) contentView.findViewById(R.id.speech_right);
        firstPoint = (ImageView) contentView.findViewById(R.id.first_point);
        secondPoint = (ImageView) contentView.findViewById(R.id.second_point);

        mCheckFacing = (CheckBox) contentView.findViewById(R.id.cb_facing);
        mImgSetting = (ImageView) contentView.findViewById(R.id.img_setting);
        mTvControlNotify = (TextView) contentView.findViewById(R.id.tv_alarm_control);
        mTvPageNotify = (TextView) contentView.findViewById(R.id.tv_speech_notify);
        mTvPageClickSpeek = (TextView) contentView.findViewById(R.id.tv_click_speak);
        mRelativeMenu = (RelativeLayout) contentView.findViewById(R.id.layout_menu);

        // The order matters: the pager pages must exist before decideButtonEnable(false) swaps
        // backgrounds and listeners on the control views.
        initViewPager();
        decideButtonEnable(false);
        initVideoViewOrder();
    }

    private void initViewPager(){
        initController();
        initData();
    }

    /**
     * The context is kept here because later intents are built while getActivity() may already be
     * detached.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mActivityContext = context;
    }

    /**
     * Picks the remote video view for the active backend and defers popup construction with
     * post(), so getHeight() returns a laid-out value and not 0.
     */
    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        View mView = null;
        if(CustomConstant.isTencentControl()) {
            mView = ((VideoActivity) getActivity()).getRemoteTxVideoView();
        }else {
            mView = ((VideoActivity) getActivity()).getRemoteVideoView();
        }
        final View finalMView = mView;
        final ControlFragment fragment = this;
        mView.post(new Runnable() {
            @Override
            public void run() {
                int mSurfaceHight = finalMView.getHeight();
                final int mScreenHeight = DisplayParamsUtil.getScreenHeight(getActivity());
                // Popup height is what remains under the video, less a margin. Example: screen
                // 1920 and surface 1080 give 840, then 740 with a navigation bar or 640 without
                // one.
                mPopHeight = mScreenHeight - mSurfaceHight;
                if(SystemUtils.hasNavBar(getActivity())) {
                    mPopHeight -= 100;
                }else {
                    mPopHeight -= 200;
                }
                Log.d(TAG, "screen height : " + mScreenHeight + " surface height : " + mSurfaceHight);
                // 设置弹窗高度问题.
                mSettingPop = new ControlSettingPop(getContext(), mPopHeight);
                mMessagePop = new ShowMessagePop(getContext(), fragment, mPopHeight);
                mVoicePop = new SpeechVoicePop(getContext(), fragment, mPopHeight);
                mMusicPop = new MusicPop(getContext(), mPopHeight);
                mInputPopWindow = new InputPopup(getContext(), mPopHeight);
                // The input view reports results straight to the presenter, which must implement
                // CustomInputView.OnCallBackResult or this cast throws.
                mCustomInputView = mInputPopWindow.getCustomInputView();
                mCustomInputView.setonResultListen((CustomInputView.OnCallBackResult) mPresenter);
                mCustomInputView.setOnInputViewExitListener(fragment);
                mMessagePop.setOnSendMessageListener(new ShowMessagePop.OnSendMessageListener() {
                    @Override
                    public void sendMessage(String content) {
                        // Empty text is dropped so the presenter never sends a blank TTS message.
                        if (content.length() > 0) {
                            mPresenter.sendTTsMessage(content);
                        }
                    }
                });
                mVoicePop.setOnSendMessageListener(new SpeechVoicePop.OnSendMessageListener() {
                    @Override
                    public void sendMessage(String content) {
                        if (content.length() > 0) {
                            mPresenter.sendTTsMessage(content);
                        }
                    }
                });
                mEtSendMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMessagePop.showPop(findViewById(R.id.view2));
                    }
                });
                mCustomInputView.setWingClickListener(new CustomInputView.OnWingChcekListener() {
                    @Override
                    public void onWingClieck(int model) {
                        // Model 0 sends the LEFT wing; every other value sends RIGHT.
                        if (model == 0) {
                            //左手点击了
                            mPresenter.wings(VideoControlPresenter.Wing.LEFT);
                        } else {
                            //右手点击了
                            mPresenter.wings(VideoControlPresenter.Wing.RIGHT);
                        }
                    }
                });
                mSettingPop.setOnMenuClickListener(new ControlSettingPop.OnMenuClickListener() {

                    @Override
                    public void resetHead() {
                        // The head reset, which sends value 120, is skipped while the presenter
                        // reports the robot charging.
                        if(!mPresenter.robotIsCharging()) {
                            mPresenter.sendHeadControl(120, null);
                        }
                    }

                    @Override
                    public void showPop() {
                        // hasMusic is set only by parseMusicData after the robot's list arrived
                        // and was not empty; otherwise a notice is shown instead of an empty
                        // popup.
                        if (hasMusic) {
                            mMusicPop.showPop(findViewById(R.id.view2));
                        } else {
                            showNotifyMessage("抱歉，没有搜索到机器人的音频");
                        }
                    }

                    @Override
                    public void onCpStateChange(CharginPileButton.CpState state) {
                        // Maps the pile button state to a command: BACK sends GO_CHARGING, BACKING
                        // sends STOP_TO_CHARGE and OUT sends OUT_CHARGE. Other states send
                        // nothing.
                        switch (state) {
                            case BACK:
                                mPresenter.sendChargingPileMessage(CpMessage.GO_CHARGING.getOrder(), CpMessage.GO_CHARGING.getDes());
                                break;
                            case BACKING:
                                mPresenter.sendChargingPileMessage(CpMessage.STOP_TO_CHARGE.getOrder(), CpMessage.STOP_TO_CHARGE.getDes());
                                break;
                            case OUT:
                                mPresenter.sendChargingPileMessage(CpMessage.OUT_CHARGE.getOrder(), CpMessage.OUT_CHARGE.getDes());
                                break;
                        }
                    }

                    @Override
                    public void onSeekBarChange(int progress, SeekBar seekBar) {
                        mPresenter.controlSound(progress);
                    }

                    @Override
                    public void dismissSettings() {
                        mImgSetting.setBackgroundResource(R.mipmap.ic_setting_untouch);
                    }
                });
                mMusicPop.setOnPopMuiscListener(new MusicPop.PopMusicListener() {
                    // The last track started through onPlay; resuming after a pause replays this
                    // name, so it stays null if nothing was played yet.
                    String mMusicName;

                    @Override
                    public void onPlay(int position, String music) {
                        // onPlay sends operation 1 with the extra "new" argument; resume also
                        // sends 1 but through the three-argument overload.
                        mPresenter.operationMediaPlay(1, 0, music, "new");
                        mMusicName = music;
                    }

                    @Override
                    public void onPause(boolean state) {
                        if (state) {
                            //暂停操作
                            mPresenter.operationMediaPlay(3, 0, "");
                        } else {
                            //重新播放url
                            mPresenter.operationMediaPlay(1, 0, mMusicName);
                        }
                    }

                    @Override
                    public void onStop() {
                        // Stop sends operation 2; pause sends 3 above, both with an empty name.
                        mPresenter.operationMediaPlay(2, 0, "");
                    }
                });
            }
        });
    }

    /**
     * Builds both pager pages; it must run before initData hands mPageViewsList to the adapter.
     */
    public void initController(){
        mPageViewsList = new ArrayList<>();
        ViewGroup.LayoutParams imageLayout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imgVoice = new ImageView(getContext());
        imgVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When lacksPermission returns false, the voice popup is initialised and shown.
                // Otherwise RECORD_AUDIO is requested with code 1, which
                // onRequestPermissionsResult matches.
                boolean lacksRecordPermission = PermissionsChecker.lacksPermission(getActivity(),
                        Manifest.permission.RECORD_AUDIO);
                // mVoicePop is created only inside the runnable posted in onViewCreated, so a tap
                // before that runs finds it null.
                if(!lacksRecordPermission){
                    mVoicePop.init();
                    mVoicePop.showPop(findViewById(R.id.view2));
                }else{
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                }

            }
        });
        imgVoice.setBackgroundResource(R.drawable.remote_voice_convert);
        imgVoice.setLayoutParams(imageLayout);
        mPageViewsList.add(imgVoice);
        // The indicator is inflated with the application context and no parent; the pager adapter
        // attaches it as page 1.
        mLoadView = (AVLoadingIndicatorView) LayoutInflater.from(getContext().getApplicationContext()).inflate
                (R.layout.include_speech_progress, null);
        mPageViewsList.add(mLoadView);

    }

    /**
     * Any exception while installing the adapter or listener is printed and swallowed, leaving the
     * pager without pages.
     */
    private void initData(){
        try {
            mVpSpeech.setAdapter(new SpeechViewPagerAdapter(mPageViewsList));
            mVpSpeech.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Page 0 highlights the left tab and first dot and switches the presenter to
                    // voice type 1; page 1 highlights the right side and switches to type 0.
                    if(position == 0) {
                        speech_left.setBackgroundResource(R.mipmap.remote_control_speech_left_checked);
                        speech_right.setBackgroundResource(R.mipmap.remote_control_speech_right_unchecked);
                        firstPoint.setBackgroundResource(R.mipmap.remote_control_speech_point_checked);
                        secondPoint.setBackgroundResource(R.mipmap.remote_control_speech_point_unchecked);
                        mPresenter.convertVoiceType(1);
                        pageChangeAnimator(SPEECH_MODEL_CONVERT, "按下说话");
                    }else{
                        speech_right.setBackgroundResource(R.mipmap.remote_control_speech_right_checked);
                        speech_left.setBackgroundResource(R.mipmap.remote_control_speech_left_unchecked);
                        secondPoint.setBackgroundResource(R.mipmap.remote_control_speech_point_checked);
                        firstPoint.setBackgroundResource(R.mipmap.remote_control_speech_point_unchecked);
                        mPresenter.convertVoiceType(0);
                        pageChangeAnimator(SPEECH_MODEL_FREE, "对讲");
                    }
                    // Re-selecting the already current item is a no-op, so this does not trigger
                    // onPageSelected again.
                    mVpSpeech.setCurrentItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 动画事件
     * @param model
     * @param notifyMessage
     */
    public void pageChangeAnimator(int model, String notifyMessage){
        // Fades the chosen hint from fully visible to invisible over 4000 ms, then hides it in
        // onAnimationEnd so it stops taking layout space.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        TextView view = (model == SPEECH_MODEL_FREE ? mTvPageNotify : mTvPageClickSpeek);
        view.setText(notifyMessage);
        view.setVisibility(View.VISIBLE);
        animation.setDuration(4000);
        // setAnimation only attaches the animation; the explicit start() below runs it. A later
        // call replaces the animation on that view, and that view's previous listener does not
        // hide it.
        view.setAnimation(animation);
        final TextView finalView = view;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finalView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.start();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the voice popup's loading work is stopped; the null check covers low memory
        // arriving before the popups were built.
        if(mVoicePop != null){
            mVoicePop.stopLoading();
        }
    }

    /**
     * Puts the local SurfaceView above the remote one in z-order. The remote view is the only one
     * null-checked, so the local view is assumed present whenever the remote one is.
     */
    private void initVideoViewOrder(){
        if(((VideoActivity)getActivity()).getRemoteVideoView() != null) {
            ((VideoActivity) getActivity()).getRemoteVideoView().setZOrderOnTop(false);
            ((VideoActivity) getActivity()).getRemoteVideoView().setZOrderMediaOverlay(false);
            ((VideoActivity) getActivity()).getLocalVideoView().setZOrderMediaOverlay(true);
            ((VideoActivity) getActivity()).getLocalVideoView().setZOrderOnTop(true);
        }
    }

    /**
     * Shows the local preview at 94 x 125 dp or hides it, on the backend chosen by
     * isTencentControl. A null view is only logged.
     */
    private void adjustLocalView(boolean isShow){
        if(CustomConstant.isTencentControl()){
            TRTCVideoLayout localVideoView = ((VideoActivity) getActivity()).getLocalTxVideoView();
            if (localVideoView == null) {
                Log.d(TAG,"localVideoView is null");
            }else {
                RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
                if(isShow){
                    params.height = DisplayParamsUtil.dipToPixel(getContext(),125);
                    params.width = DisplayParamsUtil.dipToPixel(getContext(), 94);
                    localVideoView.setLayoutParams(params);
                    localVideoView.setVisibility(View.VISIBLE);
                }else{
                    localVideoView.setVisibility(View.GONE);
                }
            }
        }else {
            SurfaceView localVideoView = ((VideoActivity) getActivity()).getLocalVideoView();
            if (localVideoView == null) {
                Log.d(TAG, "localVideoView is null");
            } else {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
                if (isShow) {
                    params.height = DisplayParamsUtil.dipToPixel(getContext(), 125);
                    params.width = DisplayParamsUtil.dipToPixel(getContext(), 94);
                    localVideoView.setLayoutParams(params);
                    localVideoView.setVisibility(View.VISIBLE);
                } else {
                    localVideoView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reflects the checkbox state; while controls are disabled the click handler forces it back to
     * unchecked.
     */
    public boolean isShowFace(){
        return mCheckFacing.isChecked();
    }

    /**
     * Tears down in dependency order: the input view hides the keyboard before its popup is
     * dismissed. Every field is nulled so late callbacks fail their null checks.
     */
    @Override
    public void onDestroy() {
        if(mPageViewsList != null){
            mPageViewsList.clear();
            mPageViewsList = null;
        }
        if(mVpSpeech != null){
            mVpSpeech.clearOnPageChangeListeners();
            mVpSpeech = null;
        }
        if(mCustomInputView != null){
            mCustomInputView.hintInputMethod();
            mCustomInputView.onDestyoy();
            mInputPopWindow.dismiss();
            mCustomInputView = null;
            mInputPopWindow = null;
        }

        if(mSettingPop != null){
            mSettingPop.dismiss();
            mSettingPop = null;
        }

        if(mMusicPop != null){
            mMusicPop.dismiss();
            mMusicPop = null;
        }
        if(mLoadView != null){
            mLoadView = null;
        }
        // The music receiver is a static field on MusicPop, so it is unregistered here and cleared
        // for the next instance.
        if(MusicPop.mMusicBrocastRecieve != null){
            getContext().unregisterReceiver(MusicPop.mMusicBrocastRecieve);
            MusicPop.mMusicBrocastRecieve = null;
        }
        super.onDestroy();
    }

    /**
     * The presenter receives the raw touch, rudder and head-angle events, and the fragment handles
     * only the click buttons.
     */
    @Override
    protected void setOnListener() {
        speech_left.setOnClickListener(this);
        speech_right.setOnClickListener(this);
        mDirectRudder.setRudderViewListener(mPresenter);
        HeadView headView = (HeadView) findViewById(R.id.head_view);
        headView.initBackground();
        headView.setOnAngleChangeListener(mPresenter);
        mImgControlFront.setOnTouchListener(mPresenter);
        mImgControlRight.setOnTouchListener(mPresenter);
        mImgControlLeft.setOnTouchListener(mPresenter);
        mImgTakePicture.setOnClickListener(this);
        mImgExpression.setOnClickListener(this);
        mCheckFacing.setOnClickListener(this);
        mImgSetting.setOnClickListener(this);
        mImgRecord.setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        // Record, photo and settings act only after haveAccessOfButton passes; the expression
        // button opens the chat popup regardless of control state.
        switch (v.getId()) {
            case R.id.img_record:
                if(haveAccessOfButton()) {
                    if (!isStartRecord) {
                        startRecord();
                    } else {
                        stopRecord();
                    }
                }
                break;
            case R.id.img_takephoto:
                if(haveAccessOfButton()){
                    mPresenter.takePicture();
                }
                break;
            case R.id.cb_facing:
                // This branch runs only while controls are disabled, because the click listener is
                // installed only then; it forces the box back to unchecked.
                if(!haveAccessOfButton()){
                    mCheckFacing.setChecked(false);
                }
                break;
            case R.id.img_setting:
                if(haveAccessOfButton()) {
                    mImgSetting.setBackgroundResource(R.mipmap.ic_setting_touch);
                    mSettingPop.showPop(findViewById(R.id.view2));
                }
                break;
            case R.id.img_expression:
                openChat();
                break;
            case R.id.speech_left:
                // Press-to-speak is refused during a face (video) call; the intercom page needs a
                // connected VideoService.
                if(!mPresenter.isShowFaceState()) mVpSpeech.setCurrentItem(0);
                else showNotifyMessage("视频通话中，不可按下说话");
                break;
            case R.id.speech_right:
                if(VideoService.hasConnect()) {
                    mVpSpeech.setCurrentItem(1);
                }else{
                    showNotifyMessage("音频还未连接");
                }
                break;
        }
    }

    /**
     * Returns isEnableControl and shows a notice when it is false, so callers only need to test
     * the result.
     */
    @Override
    public boolean haveAccessOfButton() {
        boolean result = true;
        if(!getControlEnable()){
            showNotifyMessage("建立视频通讯后才可以使用哦~");
            result = false;
        }
        return result;
    }

    /**
     * No-op unless recording; the flag is cleared before the activity call, so a second tap cannot
     * stop twice.
     */
    public void stopRecord(){
        if(isStartRecord){
            isStartRecord = false;
            if(Utils.isNotNone(getActivity())) {
                ((VideoActivity) getActivity()).stopRecord();
            }
            mPresenter.showToast("视频已经保存在efrobot/Remote文件夹中");
            mImgRecord.setBackground(getResources().getDrawable(R.drawable.control_record_draw));
        }
    }

    /**
     * The recording icon is set before the activity call and put back when startRecord returns
     * non-zero. Only a zero result marks recording as started.
     */
    private void startRecord(){
        if(!isStartRecord){
            mPresenter.showToast("开始录制视频");
            mImgRecord.setBackground(getResources().getDrawable(R.mipmap.ic_recording));
            if( ((VideoActivity) getActivity()).startRecord() != 0 ){
                mPresenter.showToast("当前网络异常，请您稍后尝试录像");
                mImgRecord.setBackground(getResources().getDrawable(R.drawable.control_record_draw));
                isStartRecord = false;
            }else {
               isStartRecord = true;
            }
        }
    }

    @Override
    public void showRobotToast(String content){
        ShowToastUtil.getInstance().showToast(getActivity().getApplicationContext(),content);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is only the voice popup's init; the popup is not shown, so the user taps
        // again to open it.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mVoicePop.init();
            } else {
                showRobotToast("录音权限请求失败..");
            }
        }
    }

    /**
     * Dismisses the chat popup only if open; nothing in this class calls it.
     */
    private void exitChat(){
        if(mInputPopWindow.isShowing()){
            mInputPopWindow.dismiss();
        }
    }

    /**
     * The popup is made non-touch-modal so touches outside it still reach the control views
     * beneath.
     */
    private void openChat(){
        if(!mInputPopWindow.isShowing()) {
            mInputPopWindow.showPop(findViewById(R.id.view2));
            mInputPopWindow.setPopupWindowTouchModal(false);
        }
    }

    /**
     * Assumes the input view exists; showDialog calls this, so both dialogs also need the posted
     * popup setup to have run.
     */
    public void hintInput(){
        mCustomInputView.hintInputMethod();
    }

    @Override
    public void showNotifyMessage(String content) {
        ((VideoActivity)getActivity()).setToastContent(content);
    }

    @Override
    public void showNotifyMessageNoCancel(final String content) {
        // Posted to the main looper so presenter threads can call this; getActivity() is read when
        // the runnable runs, not when it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((VideoActivity)getActivity()).setToastContentNoCancel(content);
            }
        });

    }


    @Override
    public void setDirectViewDrawable(View v, int action) {
        // DOWN and MOVE show the pressed image and report direction 0 for front, 1 for left and 2
        // for right, together with the caution text. UP restores the idle image and hides that
        // text. Other actions change nothing.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (v.getId() == R.id.img_control_front) {
                    setBackgroundView(v, R.mipmap.front_touch);
                    notifyDirectView(0,"发送了前进消息");
                } else if (v.getId() == R.id.img_control_left) {
                    setBackgroundView(v, R.mipmap.left_touch);
                    notifyDirectView(1,"发送了左转消息");
                } else if (v.getId() == R.id.img_control_right) {
                    setBackgroundView(v, R.mipmap.right_touch);
                    notifyDirectView(2,"发送了右转消息");
                }
                mTvControlNotify.setVisibility(View.VISIBLE);
                mTvControlNotify.setText("避障关闭,请您小心驾驶");
                break;
            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.img_control_front) {
                    setBackgroundView(v, R.mipmap.front_untouch);
                } else if (v.getId() == R.id.img_control_left) {
                    setBackgroundView(v, R.mipmap.left_untouch);
                } else if (v.getId() == R.id.img_control_right) {
                    setBackgroundView(v, R.mipmap.right_untouch);
                }
                mTvControlNotify.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Updates the activity's direction indicator and shows a notice for the same direction index.
     */
    private void notifyDirectView(int direct,String msg){
        ((VideoActivity)getActivity()).notifyDirectionView(direct);
        showNotifyMessage(msg);
    }

    /**
     * Requires mSettingPop to exist; a missing pile button is skipped.
     */
    @Override
    public void setCpViewState(CharginPileButton.CpState state) {
        CharginPileButton mCpButton = mSettingPop.getChargingButton();
        if(Utils.isNotNone(mCpButton)) {
            mCpButton.setCpState(state);
        }
    }

    @Override
    public CharginPileButton.CpState getCpButtonState() {
        CharginPileButton mCpButton = mSettingPop.getChargingButton();
        // Returns null when the setting popup has no pile button, so callers must handle a null
        // state.
        return Utils.isNotNone(mCpButton) ? mCpButton.getCpState() : null;
    }

    @Override
    public void parseMusicData(String[] music) {
        // An empty list clears hasMusic. A non-empty list sets it only when the music popup
        // exists, so data arriving before popup setup leaves the flag unchanged.
        if(music.length == 0){
            hasMusic = false;
        }else{
            if(Utils.isNotNone(mMusicPop)) {
                mMusicPop.setContent(music);
                hasMusic = true;
            }
        }
    }

    @Override
    public void closeKeyBoard() {
        if(mMessagePop != null){
            mMessagePop.dismiss();
        }
    }

    @Override
    public void startJPushAlertView(String msg) {
        // When attached, the message opens JpushAlertView as a new task from the saved context;
        // otherwise it falls back to a toast. Either way the activity is finished afterwards.
        if (isAdded()) {
            Intent lowPowerIntent = new Intent();
            lowPowerIntent.putExtra("message", msg);
            lowPowerIntent.setClass(mActivityContext, JpushAlertView.class);
            lowPowerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lowPowerIntent);
        } else {
            if(Utils.isNotNone(getContext())){
                showRobotToast(msg);
            }
        }
        exitActivity();
    }

    @Override
    public void showDialogNotify(String msg) {
        // Same alert path as startJPushAlertView but without finishing the activity.
        if (isAdded()) {
            Intent lowPowerIntent = new Intent();
            lowPowerIntent.putExtra("message", msg);
            lowPowerIntent.setClass(mActivityContext, JpushAlertView.class);
            lowPowerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(lowPowerIntent);
        } else {
            if(Utils.isNotNone(getContext())){
                showRobotToast(msg);
            }
        }
    }

    @Override
    public void setCurrentRobotVoice(int sound) {
        if(mSettingPop != null){
            mSettingPop.setCurrentSound(sound);
        }
    }

    @Override
    public void showToast(final String msg) {
        // Posted to the main looper so callers on any thread can show the toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showRobotToast(msg);
            }
        });
    }

    private void setBackgroundView(View v,int mipId){
        v.setBackground(getResources().getDrawable(mipId));
    }

    /**
     * Reason 0 means the capture succeeded; it shows the photo, shrinks it and then asks the media
     * scanner to index it. Any other reason shows a failure toast.
     */
    public void onTakePicture(String picturePath,int reason) {
        if (reason == 0) {
            final ImageView mImgPreview = ((VideoActivity)getActivity()).getPreviewImgView();
            mImgPreview.clearAnimation();
            mImgPreview.setVisibility(View.VISIBLE);
            BitmapUtils bitmapUtils = new BitmapUtils(getContext());
            bitmapUtils.display(mImgPreview, picturePath);
            // 从 1.0 缩放到 0.2
            Animation scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, ((VideoActivity) getContext()).getRemoteSurfaceViewHeight());
            scaleAnimation.setDuration(1200);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mImgPreview.setVisibility(View.GONE);
                    mPresenter.showToast("照片保存成功");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mImgPreview.startAnimation(scaleAnimation);
            // 刷新SD卡
            scanPhoto(getContext(), picturePath);
        }else{
            mPresenter.showToast("当前网络状态异常拍照失败，请您稍后再试");
        }
    }

    /**
     * 录像的返回是一个带 ; 号的字符串
     * @param recPath
     */
    public void onRecord(String recPath) {
        Log.d(TAG,"recPath: " + recPath);
        // Splits on ';'. With at least three parts, parts 1 and 2 join with '/' into the video
        // path: "x;/dir;clip.mp4" gives "/dir/clip.mp4". Fewer parts skip the preview.
        String[] strings = recPath.split(";");
        // 设置预览视频的图标
        if (strings.length > 2) {
            String filePath = strings[1] + "/" + strings[2];
            Bitmap videoThumbnail = com.belvelio.control.utils.BitmapUtils.createVideoThumbnail(filePath);
            previewTv.setImageBitmap(videoThumbnail);
            previewTv.clearAnimation();
            previewTv.setVisibility(View.VISIBLE);
            // 从 1.0 缩放到 0.2
            Animation scaleAnimation = new ScaleAnimation(1.0f, 0.2f, 1.0f, 0.2f, Animation.ABSOLUTE, mLayoutControlParent.getRight(),
                    Animation.ABSOLUTE, 0f);
            scaleAnimation.setDuration(2000);
            scaleAnimation.setInterpolator(new LinearInterpolator());
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The rudder is hidden while the thumbnail animates and shown again at the
                    // end.
                    mDirectRudder.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    previewTv.setVisibility(View.GONE);
                    mDirectRudder.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    mDirectRudder.setVisibility(View.GONE);
                }
            });
            previewTv.startAnimation(scaleAnimation);
        }
        // Every part, including the first, is passed to scanDirectory; directories are walked
        // recursively and each non-directory path gets a scan broadcast.
        for (int i = 0; i < strings.length; i++) {
            File path = new File(strings[i]);
            scanDirectory(path);
        }
    }

    /**遍历SD卡目录下的所有文件*/
    private void scanDirectory(File f){
        // A directory whose listFiles returns null is skipped; a path that is not a directory,
        // even one that does not exist, is sent for scanning.
        if(f!=null){
            if(f.isDirectory()){
                File[] fileArray = f.listFiles();
                if(fileArray!=null){
                    for (int i = 0; i < fileArray.length; i++) {
                        //递归
                        scanDirectory(fileArray[i]);
                    }
                }
            }
            else{
                scanPhoto(getContext(), f.toString());
            }
        }
    }

    /**扫描图库,刷新图库*/
    public void scanPhoto(Context ctx, String imgFileName) {
        Log.d(TAG, "scanPhoto : " + imgFileName);
        // Sends ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri for the given path through the
        // passed context.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imgFileName);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }

    /**
     * Always reports the move lock as held.
     */
    @Override
    public synchronized boolean isMoveLock() {
        return true;
    }

    public void hidenFace(){
        // When the checked listener is installed, setChecked(false) already runs onCheckedChanged,
        // which calls hideFace and switches the pager. The calls below run only without that listener.
        if(mCheckFacing.isChecked()){
            mCheckFacing.setChecked(false);
            // The presenter call and hint run only when controls are disabled, which is exactly
            // when the checked listener is absent.
            if(!isEnableControl) {
                mPresenter.hideFace();
                pageChangeAnimator(SPEECH_MODEL_CONVERT, "按下说话");
            }
        }
    }

    /**
     * Returns the pager to press-to-speak, clears the presenter's face state and hides the local
     * preview.
     */
    public void changeSpeechModelConvert(){
        mVpSpeech.setCurrentItem(0);
        mPresenter.setShowFaceState(false);
        adjustLocalView(false);
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        // Reached only while controls are enabled, since decideButtonEnable installs this listener
        // just then.
        switch(compoundButton.getId()){
            case R.id.cb_facing:
                if(haveAccessOfButton()) {
                    if (isCheck) {
                        // A result of 1 means success. Reverting with setChecked on failure
                        // re-enters this method with the opposite value, so the reverse presenter
                        // call also runs.
                        int result = mPresenter.showFace();
                        if (result == 1) {
                            if (mVpSpeech != null) {
                                mVpSpeech.setCurrentItem(1);
                                pageChangeAnimator(SPEECH_MODEL_FREE, "对讲");
                                mPresenter.setShowFaceState(true);
                            }
                            mPresenter.showToast(isCheck ? "露脸功能已打开" : "露脸功能已关闭");
                        }else {
                            compoundButton.setChecked(false);
                            mPresenter.showToast("打开露脸失败");
                        }
                    } else {
                        int result = mPresenter.hideFace();
                        if (result == 1) {
                            if (mVpSpeech != null) {
                                mVpSpeech.setCurrentItem(0);
                                pageChangeAnimator(SPEECH_MODEL_CONVERT, "按下说话");
                                mPresenter.setShowFaceState(false);
                            }
                            mPresenter.showToast(isCheck ? "露脸功能已打开" : "露脸功能已关闭");
                        }else {
                            compoundButton.setChecked(true);
                            mPresenter.showToast("关闭露脸失败");
                        }
                    }
                    // Uses the box's current state, after any revert above, to show or hide the
                    // local preview.
                    adjustLocalView(compoundButton.isChecked());
                }else{
                    compoundButton.setChecked(false);
                }
                break;
        }
    }


    /**
     * Returns the activity instead of the fragment's host context, so every getContext() call in
     * this class is null once detached.
     */
    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public VideoControlPresenter createPresenter() {
        // The presenter is created once and reused on later calls.
        if(mPresenter == null){
            mPresenter = new VideoControlPresenter(this);
        }
        return mPresenter;
    }

    @Override
    public boolean onBackPressed() {
        return mPresenter.onBackPressed();
    }

    /**
     * Scales the remote video to the screen height and a 16:9 or 9:16 width depending on remote
     * rotation, then centres it with negative margins. Example: w 2340, h 1080, rotation 0 give
     * width 1920 and margins 210; rotation 90 gives width 607 and margins 656.
     */
    @Override
    public void adjustRemoteSurfaceSizeByOrientation() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        int remoteVideoHeight;
        int remoteVideoWidth;
        int remoteRotate = CallingData.getRemoterotate();
        if ((remoteRotate == 0)||(remoteRotate==180)) {
            remoteVideoHeight = h ;
            remoteVideoWidth = h * 16 / 9;
        } else {
            remoteVideoHeight = h ;
            remoteVideoWidth = h * 9 / 16;
        }
        if(CustomConstant.isTencentControl()) {
            TRTCVideoLayout remoteVideoView = ((VideoActivity) getActivity()).getRemoteTxVideoView();
            if (remoteVideoView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteVideoView.getLayoutParams();
                params.width = remoteVideoWidth;
                params.height = remoteVideoHeight;
                params.leftMargin = -(remoteVideoWidth - w) / 2;
                params.rightMargin = -(remoteVideoWidth - w) / 2;
                params.topMargin = 0;
                params.bottomMargin = 0;
                remoteVideoView.setLayoutParams(params);
                Log.d(TAG, "w > h params: leftMargin" + params.leftMargin + " rightMargin: " + params.rightMargin
                        + " topMargin: " + params.topMargin + " width: " + params.width + " height: " + params.height);
            }
        }else{
            SurfaceView remoteVideoView = ((VideoActivity) getActivity()).getRemoteVideoView();
            if (remoteVideoView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteVideoView.getLayoutParams();
                params.width = remoteVideoWidth;
                params.height = remoteVideoHeight;
                params.leftMargin = -(remoteVideoWidth - w) / 2;
                params.rightMargin = -(remoteVideoWidth - w) / 2;
                params.topMargin = 0;
                params.bottomMargin = 0;
                remoteVideoView.setLayoutParams(params);
                Log.d(TAG, "w > h params: leftMargin" + params.leftMargin + " rightMargin: " + params.rightMargin
                        + " topMargin: " + params.topMargin + " width: " + params.width + " height: " + params.height);
            }
        }
    }

    @Override
    public void updateChargingView(int state) {
        // Records the state for getChargingState; the switch has only a default branch, so no view
        // changes.
        chargingState = state;
        switch (state){
            default:
                return;
        }
    }

    @Override
    public void checkBatteryState(int state) {
        Log.d(TAG,"battery state ------> " + state);
        // 0x01 means charging; 0x0 and every other code map to normal.
        if(state == 0x01){
            batteryState = BATTERY_CHARGING;
        }else if(state == 0x0){
            batteryState = BATTERY_NORMAL;
        }else{
            batteryState = BATTERY_NORMAL;
        }
    }

    @Override
    public int getChargingState() {
        return chargingState;
    }

    @Override
    public void setRudderEnable(boolean isEnable) {
        mDirectRudder.setEnabled(isEnable);
    }

    @Override
    public VideoControlPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void decideButtonEnable(boolean isEnable) {
        // Stored first so that haveAccessOfButton and hidenFace see the new state.
        isEnableControl = isEnable;
        if(isEnable){
            // Enabled: the checkbox reacts through onCheckedChanged. Disabled: it reacts through
            // onClick, which forces it unchecked. Only one listener is active at a time.
            mCheckFacing.setOnCheckedChangeListener(this);
            mCheckFacing.setOnClickListener(null);
            // Seven drawables in the same order as the seven views passed below; setViewBackGround
            // pairs them by index.
            int[] bitmaps = new int[]{R.mipmap.front_untouch,R.mipmap.left_untouch,
                    R.mipmap.right_untouch,R.drawable.control_picture_draw,
                    R.drawable.control_record_draw,R.drawable.control_face_draw,
                    R.drawable.control_setting_draw};
            setViewBackGround(bitmaps, mImgControlFront, mImgControlLeft, mImgControlRight,
                    mImgTakePicture,mImgRecord,mCheckFacing,mImgSetting);
        }else{
            mCheckFacing.setOnCheckedChangeListener(null);
            mCheckFacing.setOnClickListener(this);
            int[] bitmaps = new int[]{R.mipmap.front_unenable,R.mipmap.left_unenable,
                    R.mipmap.right_unenable,R.mipmap.ic_picture_enable,R.mipmap.ic_record_unenable,
                    R.mipmap.ic_face_unenable,R.mipmap.ic_setting_unenable};
            setViewBackGround(bitmaps, mImgControlFront, mImgControlLeft, mImgControlRight,
                    mImgTakePicture,mImgRecord,mCheckFacing,mImgSetting);
        }
    }

    public boolean getControlEnable(){
        return isEnableControl;
    }

    /**
     * Pairs bitmaps[i] with views[i]; views must have at least as many entries as bitmaps, or
     * indexing throws.
     */
    private void setViewBackGround(int[] bitmaps,View... views){
        for(int i = 0; i < bitmaps.length; i++){
            views[i].setBackground(getResources().getDrawable(bitmaps[i]));
        }
    }

    public void onWindowFocusChanged(boolean isFocused) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onExit() {
        mInputPopWindow.dismiss();
    }

    @Override
    public void changeLayoutParams(Position position) {

    }

    @Override
    public void sendRefuseMessage(String msg) {
        // Skipped when detached, because showNotifyMessage goes through the activity.
        if(getActivity() != null){
            showNotifyMessage(msg);
        }
    }


    @Override
    public void setControlLayoutVisiable() {
       mLayoutControlParent.setVisibility(View.VISIBLE);
    }

    @Override
    public void cancelNaviLoadProgress() {
        if(mProgressDialog != null){
            mProgressDialog.cancel();
        }
    }

    @Override
    public void exitActivity() {
        if(getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result before the fragment's superclass.
        mPresenter.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Guards only the check-and-set in showOutChargingPileSuccessDialog.
     */
    private final Object mLock = new Object();
    @Override
    public void showOverCurrentDialog() {
        // 防止重复弹出对话框
        if(!isShowConfirmDialog) {
            isShowConfirmDialog = true;
            showDialog("很抱歉，机器人当前撞到物体，所以无法运动，请将机器人遥控出当前区域", "知道了",
                    new CustomHintDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            isShowConfirmDialog = false;
                            mPresenter.sendOverCurrentMsgToRobot();
                            setRudderEnable(true);
                            mConfirmDilog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void showOutChargingPileSuccessDialog() {
        synchronized (mLock) {
            // After this dialog is dismissed the flag stays set for another 5000 ms, so a
            // collision or success dialog in that window is not shown.
            if(!isShowConfirmDialog) {
                isShowConfirmDialog = true;
                showDialog("出充电桩成功，可以控制机器人啦。", "知道了",
                        new CustomHintDialog.IButtonOnClickLister() {
                            @Override
                            public void onClickLister() {
                                mConfirmDilog.dismiss();
                                DelayTaskUtils.timer(5000, new DelayTaskUtils.IDelayTask() {
                                    @Override
                                    public void execute(Object value) {
                                        isShowConfirmDialog = false;
                                    }
                                });
                            }
                        });
            }
        }
    }

    /**
     * True while a confirm dialog from either showOverCurrentDialog or
     * showOutChargingPileSuccessDialog is pending; showOutChargingPileDialog does not check it.
     */
    boolean isShowConfirmDialog = false;

    /**
     * Replaces mConfirmDilog with a dialog that has only a submit button (cancel is passed null)
     * and hides the chat keyboard.
     */
    private void showDialog(String msg,String subtext,CustomHintDialog.IButtonOnClickLister iButtonOnClickLister){
        mConfirmDilog = new CustomHintDialog(getActivity(), -1);
        mConfirmDilog.setMessage(msg);
        mConfirmDilog.setCancleButton(null,null);
        mConfirmDilog.setSubmitButton(subtext, iButtonOnClickLister);
        mConfirmDilog.show();
        hintInput();
    }

    @Override
    public void showOutChargingPileDialog(String msg) {
        // The field is replaced each time, so button callbacks dismiss whichever dialog was
        // created last.
        mConfirmDilog = null;
        mConfirmDilog = new CustomHintDialog(getContext(), -1);
        mConfirmDilog.setMessage(msg);
        mConfirmDilog.setSubmitButton("出充电桩", initOutCpListener());
        // Declining leaves the robot charging and tells the presenter; accepting runs
        // outChargingPileTask through initOutCpListener.
        mConfirmDilog.setCancleButton("继续充电", new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                mPresenter.notOutChargingPile();
                mConfirmDilog.dismiss();
            }
        });
        mConfirmDilog.show();
    }

    private CustomHintDialog.IButtonOnClickLister initOutCpListener(){
        return new CustomHintDialog.IButtonOnClickLister(){
            @Override
            public void onClickLister() {
                mPresenter.outChargingPileTask();
                mConfirmDilog.dismiss();
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Charging-pile commands: the order code and text are passed together to
     * sendChargingPileMessage.
     */
    private enum CpMessage {

        /**
         * Order codes run 0x00, 0x01 and 0x02 in declaration order.
         */
        GO_CHARGING(0x00, "gotoCharge"),STOP_TO_CHARGE(0x01, "stoptoCharge"),
        OUT_CHARGE(0x02,"outCharge");

        private String des;

        private int order;

        CpMessage(int order,String des) {
            this.des = des;
            this.order = order;
        }

        public int getOrder() {
            return order;
        }

        public String getDes() {
            return des;
        }
    }

    /**
     * Argument type of changeLayoutParams, which ignores it here.
     */
    public enum Position {
        LEFT, RIGHT
    }
}
