/*
 * Shows a popup that records speech, turns it into text and lets the user send, broadcast or edit
 * that text. showPop registers a broadcast receiver, mutes VideoService and starts a recognition
 * call. Audio arrives as byte arrays from VideoService and is written into the VoiceCall, and
 * recognized pieces build up in mConvertString, which mTextView mirrors. A main-looper handler
 * runs a one-second countdown, ends the session and hides the status text after delays. init must
 * run before the popup is shown so that mSpeechCall exists; dismiss unregisters the receiver and
 * destroys the call, after which init builds a new one.
 */
package com.belvelio.control.video.speech;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvelio.control.services.VideoService;
import com.belvelio.control.ui.CustomView.BaseAdaptPop;
import com.belvelio.control.utils.ALiYunLog;
import com.belvelio.control.utils.PermissionUtils;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.ShowToastUtil;
import com.belvelio.control.utils.Utils;
import com.belvelio.control.utils.robotspeech.ConvertCallBackListener;
import com.belvelio.control.utils.robotspeech.FlyTekFactory;
import com.belvelio.control.utils.robotspeech.IVoiceListener;
import com.belvelio.control.utils.robotspeech.ResultCode;
import com.belvelio.control.utils.robotspeech.SpeechClient;
import com.belvelio.control.utils.robotspeech.VoiceCall;
import com.belvelio.control.utils.robotspeech.VoiceParams;
import com.belvelio.control.video.control.ControlFragment;
import com.belvelio.library.mvp.utils.StringUtils;
import com.ren001.control.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;

public class SpeechVoicePop extends BaseAdaptPop implements View.OnClickListener {

    private static final String SPEECH_CONTENT_ACTION = "com.robot.action.SPEECH_CONTENT";
    private static final String SEND_SPEECH_CONTENT_ACTION = "com.robot.action.SENG_SPEECH_CONTENT";

    private static final String TAG = SpeechVoicePop.class.getSimpleName();
    /**
     * Read and written only by isSpeechFinish, together with needSpeechTime.
     */
    private long mSpeechLastTime = 0;
    private long needSpeechTime = 0;
    private ImageView mImgDismiss;
    private TextView mTextView;
    private ImageButton mBtnStart;
    private ImageButton mImgSendMessage;
    private SpeechClient mClient;
    private AVLoadingIndicatorView mProgressLoading;
    private VoiceCall mSpeechCall;
    /**
     * Countdown in seconds shown in mTvAlarm. It is reset to 20 by clearContent and onRecieveEnd,
     * so every session starts from the same limit.
     */
    private int mRecordTime = 20;
    /**
     * Bound to the main looper, so handleMessage touches views on the UI thread even when messages
     * are posted from recognizer callbacks.
     */
    private SpeechHander mHandler = new SpeechHander(this, Looper.getMainLooper());
    /**
     * Message codes: 100 is a countdown tick, 101 hides the status text, and 102 ends the session
     * after an error.
     */
    private final int WHAT_RECORD_TIMES = 100;
    private final int WHAT_CONVERT_FINISH = 101;
    private final int WHAT_END = 102;
    private OnSendMessageListener mListener;
    private String content;
    private TextView mTvAlarm;
    private boolean isInit = false;
    /**
     * Holds the recognized text. Recognizer results, the broadcast receiver and the send-voice
     * button all read or reset this same buffer.
     */
    private StringBuilder mConvertString = new StringBuilder();
    private SpeechBroadcast mSpeechBroadcast;
    private ImageView mImgSendVoiceContent;

    public SpeechVoicePop(Context mView, ControlFragment presenter, int height) {
        super(mView, presenter, height);
        registerListener();
        Log.d(TAG, "pop on create ");
        // Created but not registered here; showPop registers it and dismiss unregisters it.
        mSpeechBroadcast = new SpeechBroadcast();

    }

    /**
     * Guarded by isInit so repeated calls reuse one VoiceCall. dismiss clears the flag, so the
     * next init after a dismiss creates a fresh call.
     */
    public void init() {
        if (!isInit) {
            initFlyK();
            isInit = true;
        }
    }

    @Override
    public int setContentViewId() {
        return R.layout.pop_voice_view;
    }

    @Override
    public void initView(View parents) {
        mImgDismiss = (ImageView) parents.findViewById(R.id.ic_pop_dismiss);
        mTextView = (TextView) parents.findViewById(R.id.tv_text);
        mTextView.setOnClickListener(this);
        mBtnStart = (ImageButton) parents.findViewById(R.id.btn_start);
        mImgSendMessage = (ImageButton) parents.findViewById(R.id.img_send_message);
        mImgSendVoiceContent = (ImageView) parents.findViewById(R.id.send_voice_content);
        mImgSendVoiceContent.setOnClickListener(this);
        mProgressLoading = (AVLoadingIndicatorView) parents.findViewById(R.id.loading);
        mTvAlarm = (TextView) parents.findViewById(R.id.tv_alarm);

        // During an emergency call the send-voice button is left at its layout default. Otherwise
        // a stored flag of 1 shows it and any other value hides it; INVISIBLE still keeps its
        // space in the layout.
        if (!mView.getPresenter().isEmergencyCall()) {
            // 1 marks the business command mode
            int versionFlag = PreferencesUtils.getInt(mContext, "RC_COMMANDMODE_FLAG");
            if (versionFlag == 1) {
                mImgSendVoiceContent.setVisibility(View.VISIBLE);
            } else {
                mImgSendVoiceContent.setVisibility(View.INVISIBLE);
            }
        }


    }

    private void initFlyK() {
        mClient = SpeechClient.getInstance();
        mClient.setContext(mContext);
        mClient.setParams(new VoiceParams());
        mClient.setConvertFactroy(new FlyTekFactory());

        // Both listener callbacks only log the result codes, so a failed register or init is not
        // reported to the user here.
        mSpeechCall = mClient.createCall("appid=YOUR_APP_ID", new IVoiceListener() {
            @Override
            public void registerCode(ResultCode registerResult) {
                Log.d("TAG", "speech model register : " + registerResult.getCode());

            }

            @Override
            public void initResultCode(ResultCode initResult) {

                Log.d("TAG", "speech model init : " + initResult.getCode());
            }
        });
    }

    /**
     * Runs from the constructor, so the views it wires must already be bound by then. It also
     * mutes VideoService once at construction.
     */
    public void registerListener() {
        int result = VideoService.setMute(true);
        Log.d("TAG", "speech mode set mute result : " + result);
        mImgDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int result = VideoService.setMute(true);
                Log.d("TAG", "speech mode set mute result : " + result);
                startConvertVoice(-1);
            }
        });

        mImgSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the text view holds, which can be recognizer output or text
                // replaced through the broadcast receiver. After a send, clearContent also resets
                // the VoiceCall content and the countdown.
                content = mTextView.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    mView.showNotifyMessage("发送消息不能为空");
                } else {
                    if (Utils.isNotNone(mListener)) {
                        mListener.sendMessage(content);
                    }
                   clearContent();
                }
            }
        });
    }
    /**
     * Unlike clearContent, this leaves the VoiceCall content, the countdown and the status text
     * untouched, and only empties the displayed text and the buffer.
     */
    private void clearDiyContent() {
        mTextView.setText("");
        mConvertString.delete(0,mConvertString.length());
    }

    private void clearContent() {
        mSpeechCall.clearContent();
        mTextView.setText("");
        mRecordTime = 20;
        mTvAlarm.setText("");
        mConvertString.delete(0,mConvertString.length());
        mHandler.removeMessages(WHAT_RECORD_TIMES);

    }

    private final int AUDIOSOURCE = -1;

    /**
     * Without the record-audio permission it only shows a toast. No timer starts and no audio is
     * routed.
     */
    private void startConvertVoice(final int audioSource) {
        boolean hasPermission = PermissionUtils.hasPermissions(mContext, Manifest.permission.RECORD_AUDIO);
        if (!hasPermission) {
            ShowToastUtil.getInstance().showToast(mContext.getApplicationContext(), "请您在设置中开启Fabo的录音权限");
        } else {

            // Starts the countdown. The first tick fires one second later and shows the full 20.
            mHandler.sendEmptyMessageDelayed(WHAT_RECORD_TIMES, 1000);
            mTvAlarm.setVisibility(View.VISIBLE);
            // Routes each audio packet VideoService delivers into the VoiceCall. onRecieveEnd
            // passes null here to stop feeding it.
            VideoService.setVideoMessageCallBack(new IMessgaListener() {
                @Override
                public void onListener(byte[] message) {
                    mSpeechCall.write(message);
                }
            });
            try {
                mSpeechCall.execute(audioSource, new ConvertCallBackListener() {
                    @Override
                    public void onVolumeChanged(int volumn, byte[] data) {

                    }

                    @Override
                    public void onBeginOfSpeech() {
                        Log.d("TAG", "speech model error begin");
                        setVisiable(View.VISIBLE, mProgressLoading);
                        setVisiable(View.GONE, mImgSendMessage, mBtnStart);
                    }

                    @Override
                    public void onEndOfSpeech() {
                        Log.d("TAG", "speech model end ");
                        onRecieveEnd();
                    }

                    @Override
                    public void onReceiveResult(String result, boolean isLast) {
                        // Partial results are appended and isLast is ignored, so the text view
                        // always shows everything recognized so far in this session.
                        mConvertString.append(result);
                        mTextView.setText(mConvertString);
                    }

                    @Override
                    public void onError(ResultCode speechError) {
                        mHandler.removeMessages(WHAT_RECORD_TIMES);
                        int errorCode = speechError.getCode();

                        // Code 20006 only re-applies the mute and leaves the status text as it
                        // was. Code 10118 and all other codes each set their own message in
                        // mTvAlarm.
                        if (errorCode == 20006) {
                            VideoService.setMute(true);
                        } else if (errorCode == 10118) {
                            mTvAlarm.setText("无识别结果");
                        } else {
                            mTvAlarm.setText("识别失败");
                        }
                        // Leaves the error text visible for two seconds. WHAT_END then calls
                        // onRecieveEnd with an empty string, which schedules the hide two seconds
                        // after that.
                        mHandler.sendEmptyMessageDelayed(WHAT_END, 2000);
                        Log.d("TAG", "speech model error : " + speechError.getMessage() + " error code " + speechError.getCode());
                        ALiYunLog.getInstance(mContext.getApplicationContext())
                                .create("REMOTE_SPEECH")
                                .add("ERROR", errorCode + "")
                                .add("RESULT", speechError.getMessage())
                                .post();
                    }

                    @Override
                    public void onEvent(int type, int arg1, int arg2, Bundle obj) {

                    }
                });
            }catch (IllegalStateException e){
                ShowToastUtil.getInstance().showToast(mContext.getApplicationContext(), "请在设置中检查是否开启了Fabo的录音权限");
                e.printStackTrace();
            }

        }
    }


    private void onRecieveEnd() {
        onRecieveEnd("识别完成");

    }

    /**
     * Detaches the audio callback, restores the send and start buttons and resets the countdown.
     * It then drops any pending tick so the timer stops, and posts a hide of the status text two
     * seconds later.
     */
    private void onRecieveEnd(String text) {
        VideoService.setVideoMessageCallBack(null);
        setVisiable(View.VISIBLE, mImgSendMessage, mBtnStart);
        setVisiable(View.GONE, mProgressLoading);
        mRecordTime = 20;
        mTvAlarm.setText(text);

        mHandler.sendEmptyMessageDelayed(WHAT_CONVERT_FINISH, 2000);
        mHandler.removeMessages(WHAT_RECORD_TIMES);
    }


    @Override
    public void dismiss() {
        VideoService.setMute(true);
        super.dismiss();
        mContext.unregisterReceiver(mSpeechBroadcast);

        setVisiable(View.VISIBLE, mImgSendMessage, mBtnStart);
        setVisiable(View.GONE, mProgressLoading);
        clearContent();
        mSpeechCall.destory();
        isInit = false;

    }
    @Override
    public void showPop(View parents) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SPEECH_CONTENT_ACTION);
        mContext.registerReceiver(mSpeechBroadcast,filter);
        super.showPop(parents);
        int result = VideoService.setMute(true);
        Log.d("Speech", "speech mode set mute result : " + result);
        startConvertVoice(AUDIOSOURCE);
    }

    public void stopLoading(){
        mProgressLoading.hide();
    }
    public void startLoading(){
        mProgressLoading.show();
    }

    private void setVisiable(int visiable, View... views) {
        for (View view : views) {
            view.setVisibility(visiable);
        }
    }

    /**
     * A static class holding only a weak reference, so delayed messages do not keep the popup
     * alive. Messages that arrive after the popup has been collected are dropped.
     */
    private static class SpeechHander extends Handler {

        private final WeakReference<SpeechVoicePop> mObjects;


        public SpeechHander(SpeechVoicePop mPresenter, Looper looper) {
            super(looper);
            mObjects = new WeakReference<SpeechVoicePop>(mPresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            SpeechVoicePop mPresenter = mObjects.get();
            if (mPresenter != null) {
                mPresenter.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            // Counting from 20: ticks 1 to 20 show 20 down to 1, each posting the next tick one
            // second later. On tick 21 the count is 0 and the session ends, about 21 seconds after
            // it started.
            case WHAT_RECORD_TIMES:
                if (mRecordTime == 0) {
                    onRecieveEnd();
                } else {
                    mTvAlarm.setVisibility(View.VISIBLE);
                    mTvAlarm.setText("正在识别 (" + mRecordTime + ")..");
                    mRecordTime--;
                    mHandler.sendEmptyMessageDelayed(WHAT_RECORD_TIMES, 1000);
                }
                break;
            case WHAT_CONVERT_FINISH:
                mTvAlarm.setText("");
                mTvAlarm.setVisibility(View.GONE);
                break;
            // Passing an empty string clears the error text instead of showing the completion
            // message.
            case WHAT_END:
                onRecieveEnd("");
                break;
        }

    }

    /**
     * The first call, with mSpeechLastTime at 0, stores lastTimes and sets the deadline to now +
     * lastTimes + 2, then returns true. Later calls return true and reset the stored value only
     * once that deadline is past. For example, lastTimes 1000 at now 5000 gives a deadline of
     * 6002.
     */
    private boolean isSpeechFinish(long lastTimes) {
        long nowTime = System.currentTimeMillis();
        if (mSpeechLastTime == 0) {
            mSpeechLastTime = lastTimes;
            needSpeechTime = nowTime + mSpeechLastTime + 2;
            return true;
        } else if (needSpeechTime < nowTime) {
            mSpeechLastTime = 0;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_voice_content:
                // Broadcasts the buffer, not the text view, under a different action from the one
                // this popup listens for, so it does not loop back into its own receiver.
                Intent mIntent = new Intent(SEND_SPEECH_CONTENT_ACTION);
                mIntent.putExtra("diy_speech_content", mConvertString.toString());
                mContext.sendBroadcast(mIntent);
                clearDiyContent();
                break;
            case R.id.tv_text:
                goToSpeechEdit();
                break;
        }
    }

    /**
     * Sends the current text to SpeechEditActivity. Replacement text is accepted only through the
     * SPEECH_CONTENT_ACTION broadcast handled below.
     */
    private void goToSpeechEdit() {
        content = mTextView.getText().toString();
        Log.d(TAG, "receive tag : " + content);
        Intent editIntent = new Intent();
        editIntent.putExtra("content", content);
        editIntent.setClass(mContext, SpeechEditActivity.class);
        mContext.startActivity(editIntent);
    }


    public void setOnSendMessageListener(OnSendMessageListener listener) {
        mListener = listener;
    }

    public interface OnSendMessageListener {
        void sendMessage(String msg);
    }


    private class SpeechBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Replaces the buffer instead of appending to it, so later recognizer results are
            // added after the new text.
            if (action.equals(SPEECH_CONTENT_ACTION)) {
                String mConvertStr = intent.getStringExtra("new_content");
                Log.d("dev", "onReceive: " + mConvertStr);
                mConvertString.delete(0,mConvertString.length());
                mConvertString.append(mConvertStr);
                mTextView.setText(mConvertString);
            }
        }
    }
}
