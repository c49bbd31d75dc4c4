/*
 * Drives an incoming audio or video call screen. It rings and vibrates, then lets the user answer,
 * answer by voice only, reject with a canned or typed reply, or hang up, and it tracks the
 * connected call until it ends. chatType and callName come from the view's bundle: types 1 and 3
 * are handled as audio and type 2 as video, and type 3 answers at once. Answers and replies go out
 * through VideoService, and CustomConstant.isTencentControl() chooses between two SDK paths. One
 * Handler carries the one-second call-time refresh, a five-second heartbeat loop and delayed send
 * callbacks, while onConnect, onDisconnect and onReceiveMessage are the entry points for
 * connection events.
 */
package com.belvelio.control.video.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.easemob.util.NetUtils;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.CustomConstant;
import com.belvelio.control.network.RobotTextMessage;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.utils.ALiYunLog;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.MusicPlayer;
import com.belvelio.control.video.IMessageSendCallBack;
import com.belvelio.control.video.VideoCommActivity;
import com.belvelio.control.video.control.ControlCommond;
import com.belvelio.library.im.util.CameraUtil;
import com.belvelio.tencentlibrary.trtccalling.TencentLog;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;
import com.ren001.control.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatPresenter extends ControlPresenter<IChatView> {
    /**
     * Handler what codes for this presenter are 0, 1, 3 and 0x10, and they must stay distinct
     * because handleMessage switches on them alone.
     */
    private static final int WHAT_AUTO_ANSWER = 0;
    private static final int WHAT_UPDATE_CALL_TIME = 1;
    private static final String VIDEO_CANCEL_ACTION = "com.ren001.VIDEO_CANCEL";
    private final int CALL_BACK = 3;
    /**
     * Call kind read from the bundle: 1 and 3 are treated as audio and 2 as video.
     * clickAudioAnswer rewrites it to 3.
     */
    private int chatType;
    /**
     * Wall-clock start of the connected call, set in onConnect. It stays 0 until then, so the
     * timer is only meaningful after connecting.
     */
    private long callTime = 0;
    /**
     * Set true once the user agrees and back to false on hangup or reject. canHangup reports it.
     */
    private boolean mIsHomeHangup = false;
    public String callName;
    private boolean isAutoAnswer;
    private MusicPlayer musicPlayer;
    private Vibrator vibrator;
    /**
     * Becomes true in onDisconnect, so a later clickHangup does not send a hangup message or call
     * hangupCall again.
     */
    private boolean isUserExit;

    /**
     * Heartbeat tick id. 0x10 keeps it apart from the other what codes.
     */
    private final int WHAT_CHECK_HEART = 0x10;
    /**
     * Last microphone mute state given to enableMute. toggleSpeaker reads it to decide whether to
     * reapply the unmuted state.
     */
    private boolean firEnableMute = true;

    /**
     * Feeds the quick-reply list dialog with five fixed texts. The last entry is the one that
     * opens the free-text dialog instead of sending.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        private String resource[] = {"在开会", "正在吃饭", "在开车···", "信号不好", "自定义"};

        @Override
        public int getCount() {
            return resource.length;
        }

        @Override
        public Object getItem(int position) {
            return resource[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getContext(), R.layout.message_list_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_item);
            tv.setText(resource[position]);
            tv.setTextColor(Color.BLACK);
            // First, last and middle rows get different backgrounds so the list draws as one
            // rounded block. The last-row check uses resource.length, so adding texts keeps it
            // correct.
            if (position == 0) {
                tv.setBackgroundResource(R.mipmap.message_item_top);
            } else if (position == resource.length - 1) {
                tv.setBackgroundResource(R.mipmap.message_item_bottom);
            } else {
                tv.setBackgroundResource(R.mipmap.message_item_body);
            }
            return view;
        }
    };

    public ChatPresenter(IChatView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mView.changeVideoModel(0);
        initHandler();
        isAutoAnswer = false;

        IntentFilter filter = new IntentFilter();
        filter.addAction(VIDEO_CANCEL_ACTION);
        getContext().registerReceiver(mReceiver, filter);
        getHandler().sendEmptyMessageDelayed(WHAT_CHECK_HEART, 0);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        Bundle bundle = mView.getData();
        chatType = bundle.getInt("chatType");
        callName = bundle.getString("callName");
        Log.d(TAG, "chat type " + chatType);
        if (chatType == 1) {
            mView.changeVideoTypeContent("语音通话");
            L.d(TAG + " rowan", "语音通话");
        } else if (chatType == 2) {
            mView.changeVideoTypeContent("视频通话");
            L.d(TAG + " rowan", "视频通话");
        } else if (chatType == 3) {
            mView.changeVideoTypeContent("语音通话");
            clickAgree();
            L.d(TAG + " rowan", "语音应答");
            // Type 3 answers through clickAgree and returns here, so no ringtone or vibration
            // starts for an already accepted voice call.
            return;
        }

        musicPlayer = MusicPlayer.getInstance(getContext().getApplicationContext());
        musicPlayer.playUrl(R.raw.onnewcall);
        vibrator = (Vibrator) (getContext().getSystemService(Context.VIBRATOR_SERVICE));
        long[] pattern = {500, 400, 500, 400, 500, 400}; // 停止 开启 停止 开启
        // A repeat index of -1 plays the pattern once: three 400 ms pulses, each after a 500 ms
        // pause, about 2.7 seconds in total.
        vibrator.vibrate(pattern, -1);
    }

    public void clickReplay() {
        showVideoRequestListDialog();
    }

    /**
     * Hangs up with the given reason code. When the remote side has already ended the call
     * (isUserExit), it only clears the hangup flag and may exit.
     */
    public void clickHangup(int nReason) {
        TencentLog.getInstance().show(TAG, "关闭clickHangup isUserExit =" + isUserExit);
        if (!isUserExit) {
            sendVideoMessage(1, "对方挂断" + (chatType == 1 ? "音频通讯" : "视频通讯"), null);
            VideoService.hangupCall(nReason);
        }
        mIsHomeHangup = false;
        // The screen is closed here only when VideoService reports no connection. Otherwise it
        // stays open, and exit depends on another path such as onDisconnect.
        if (!VideoService.hasConnect()) {
            exitActivity();
        }
    }

    /**
     * Sends a refusal text and waits for its callback, which arrives through the CALL_BACK message
     * about 200 ms after the send. Only then does it hang up with a type-based reason and close
     * the screen.
     */
    public void clickReject() {
        sendVideoMessage(1, "对方拒绝了您的" + (chatType == 1 ? "音频请求" : "视频请求"), new IMessageSendCallBack() {
            @Override
            public void onSendEndCallBack(boolean isSuccess) {
                TencentLog.getInstance().show(TAG, "消息发送成功");
                VideoService.hangupCall(chatType == 1 ? -100107 : -100106);
                mIsHomeHangup = false;
                // The ringtone is stopped only when no connection is reported. onDestroy stops it
                // again in any case.
                if (!VideoService.hasConnect() && musicPlayer != null) {
                    musicPlayer.stop();
                }
                exitActivity();
            }
        });

    }

    /**
     * Turns a pending video call into a voice answer. It stops both camera previews and replaces
     * the current fragment with an AudioChatFragment.
     */
    public void clickAudioAnswer() {
        if (CustomConstant.isTencentControl()) {
            VideoService.stopLocalCameraPreview();
            VideoService.stopRemoteCameraPreview();
        } else {
            VideoService.stopCameraPreview();
            VideoService.stopRemotePreview();
        }

        isAutoAnswer = true;
        // chatType 3 in the new bundle is the value onViewCreated treats as answer-at-once, and
        // answerType 1 travels with it.
        this.chatType = 3;
        Bundle mBundle = new Bundle();
        mBundle.putInt("chatType", chatType);
        mBundle.putString("callName", callName);
        mBundle.putInt("answerType", 1);
        AudioChatFragment audioChatFragment = new AudioChatFragment();
        audioChatFragment.setArguments(mBundle);
        ((VideoCommActivity) (mView.getContext())).replaceFragment(audioChatFragment);
    }

    /**
     * Accepts the call and moves the view into its connecting state. Audio (types 1 and 3) and
     * video (type 2) differ in which answer order is sent and which view model is shown.
     */
    public void clickAgree() {
        if (!CustomConstant.isTencentControl()) {
            VideoService.updateVideoViewRotate();
        }

        mIsHomeHangup = true;
        isAutoAnswer = true;
        mView.changeVideoTypeContent("正在连接");

        // Type 3 uses order 2, which sends a message and then calls answerCall(1). Type 1 uses
        // order 0, which only calls answerCall().
        if (chatType == 1 || chatType == 3) {
            if (chatType == 3) {
                sendVideoMessage(2, "", null);
            } else {
                sendVideoMessage(0, "", null);
            }
            if (chatType == 3) {
                mView.changeVideoModel(3);
            } else {
                mView.changeVideoModel(1);
            }
        } else if (chatType == 2) {
            // For video, the local preview is started in the activity's local view before the call
            // is answered.
            TRTCVideoLayout localVideoView = ((VideoCommActivity) (mView.getContext())).getLocalTxVideoView();
            VideoService.startLocalCameraPreview(localVideoView);
            sendVideoMessage(0, "", null);
            mView.changeVideoModel(2);
        }
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    /**
     * Applies mute through whichever SDK path is active and remembers the state for toggleSpeaker.
     */
    public void enableMute(boolean bIsMute) {
        if (CustomConstant.isTencentControl()) {
            VideoService.enableMuteReleaseMic(bIsMute);
        } else {
            GalnefenConnEvtAdapter.getInstance().enableMuteReleaseMic(bIsMute);
        }
        firEnableMute = bIsMute;
    }

    /**
     * Switches speaker output. With isOff true and the mic not muted, the non-Tencent path toggles
     * mute off again; isOff false changes only the speaker.
     */
    public void toggleSpeaker(Context context, boolean isOff) {
        VideoService.setSpeaker(isOff);
        if (isOff) {
            if (!firEnableMute) {
                if (!CustomConstant.isTencentControl()) {
                    // 切换扬声器后重新设置麦克风静音状态
                    GalnefenConnEvtAdapter.getInstance().enableMuteReleaseMic(true);
                    GalnefenConnEvtAdapter.getInstance().enableMuteReleaseMic(false);
                }
            }
        }
    }

    /**
     * Margins of 10 dp and a 160 by 120 dp size, converted to pixels for the current display, are
     * passed for the small local view.
     */
    private void enterVideoChatModel() {
        mView.changeBackGround(0);
        int top = DisplayParamsUtil.dipToPixel(getContext(), 10);
        int right = DisplayParamsUtil.dipToPixel(getContext(), 10);
        int height = DisplayParamsUtil.dipToPixel(getContext(), 160);
        int width = DisplayParamsUtil.dipToPixel(getContext(), 120);

        updateLocalVideoView(0, top, right, 0, height, width);
    }

    public void updateLocalVideoView(int left, int top, int right, int bottom, int height, int width) {

    }

    /**
     * Shows the splash background and stops the local camera preview for whichever SDK path is
     * active.
     */
    private void enterAudioChatModel() {
        mView.changeBackGround(R.mipmap.splash_background);
        if (CustomConstant.isTencentControl()) {
            VideoService.stopLocalCameraPreview();
        } else {
            VideoService.stopCameraPreview();
        }
    }

    /**
     * Resizes and repositions a video view. A null view is ignored. The view's parent must use
     * RelativeLayout params, or the cast fails. Note that height comes before width in the
     * parameters.
     */
    public void updateVideoView(SurfaceView mVideoView, int left, int top, int right, int bottom, int height, int width) {
        if (mVideoView != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            layoutParams.setMargins(left, top, right, bottom);
            layoutParams.height = height;
            layoutParams.width = width;
            mVideoView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(mReceiver);
        getHandler().removeCallbacksAndMessages(null);
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
        L.d(TAG + " rowan", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_AUTO_ANSWER:
                VideoService.answerCall();
                break;
            case WHAT_UPDATE_CALL_TIME:
                String content = null;

                if (chatType == 1 || chatType == 3) {
                    // The elapsed time is the current time minus callTime from onConnect,
                    // formatted by getCallTime.
                    content = "语音通话\r\n" + getCallTime(System.currentTimeMillis() - callTime);

                    if (chatType == 3) {
                        mView.changeVideoTypeContent(content);
                    } else {
                        mView.changeVideoTypeContent(content);
                    }
                } else if (chatType == 2) {
                    content = "视频通话\r\n" + getCallTime(System.currentTimeMillis() - callTime);
                    mView.changeVideoTypeContent(content);
                }


                // Re-posted every second, so the label refreshes once per second from the first
                // onConnect until the Handler is cleared.
                getHandler().sendEmptyMessageDelayed(WHAT_UPDATE_CALL_TIME, 1000);
                break;
            case CALL_BACK:
                TencentLog.getInstance().show(TAG, "发送消息成功");
                // The callback rides in msg.obj. It always receives true here, whatever the send
                // result was.
                final IMessageSendCallBack mIMessageSendCallBack = (IMessageSendCallBack) msg.obj;
                if (mIMessageSendCallBack != null) {
                    mIMessageSendCallBack.onSendEndCallBack(true);
                }
                break;
            //心跳检测
            case WHAT_CHECK_HEART:
                // The next tick is scheduled before checkHeart runs, so the five-second loop
                // continues even while checkHeart skips sending.
                getHandler().sendEmptyMessageDelayed(WHAT_CHECK_HEART, 5000);
                checkHeart();
                break;
        }
    }

    /**
     * Formats elapsed milliseconds. For example, 3,725,000 ms is 3725 s, giving ss 5, mm (3725 %
     * 3600) / 60 = 2 and hh 1, so the result is 01:02:05.
     */
    private String getCallTime(long callTime) {
        String time = "mm:ss";
        callTime = callTime / 1000;
        long ss = callTime % 60;
        long mm = callTime % 3600 / 60;
        long hh = callTime / 3600;
        // Under one hour the hours field is dropped. For example, 125,000 ms becomes 02:05.
        if (hh == 0) {
            return time.replace("mm", getStringValue(mm)).replace("ss", getStringValue(ss));
        } else {
            return "hh:mm:ss".replace("hh", getStringValue(hh)).replace("mm", getStringValue(mm)).replace("ss", getStringValue(ss));
        }
    }

    /**
     * Pads single digits with a leading zero: 7 gives 07 and 12 stays 12.
     */
    public String getStringValue(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Shows the quick-reply list. Picking a canned text sends it, hangs up and exits, while the
     * last entry switches to the free-text dialog.
     */
    private void showVideoRequestListDialog() {
        final Dialog listDialog = new Dialog(getContext(), R.style.NewSettingDialog);
        View view = View.inflate(getContext(), R.layout.message_list_dialog, null);
        view.setPadding(DisplayParamsUtil.dipToPixel(getContext(), 10), DisplayParamsUtil.dipToPixel(getContext(), 55), DisplayParamsUtil.dipToPixel(getContext(), 25), DisplayParamsUtil.dipToPixel(getContext(), 10));
        ListView viewById = (ListView) view.findViewById(R.id.lv);
        viewById.setAdapter(mAdapter);
        listDialog.setContentView(view);
        listDialog.setCanceledOnTouchOutside(true);
        listDialog.show();
        viewById.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listDialog.dismiss();
                Adapter adapter = parent.getAdapter();
                // The last position is the custom entry. Its text is never sent; it only opens the
                // input dialog.
                if (position == adapter.getCount() - 1) {
                    showVideoRequestCustomDialog();
                } else {
                    sendVideoMessage(1, (String) adapter.getItem(position), new IMessageSendCallBack() {
                        @Override
                        public void onSendEndCallBack(boolean isSuccess) {
                            // This runs from the CALL_BACK message, so the hangup follows the
                            // reply send by about 200 ms.
                            VideoService.hangupCall(100024);
                            exitActivity();
                        }
                    });
                }
            }
        });
    }

    /**
     * Asks for a typed reply. Cancel goes back to the list, and OK sends the text, then hangs up
     * and exits.
     */
    private void showVideoRequestCustomDialog() {
        final Dialog customDialog = new Dialog(getContext(), R.style.NewSettingDialog);
        View view = View.inflate(getContext(), R.layout.message_input_dialog, null);
        view.setPadding(DisplayParamsUtil.dipToPixel(getContext(), 10), DisplayParamsUtil.dipToPixel(getContext(), 45), DisplayParamsUtil.dipToPixel(getContext(), 25), DisplayParamsUtil.dipToPixel(getContext(), 10));
        final EditText inputEt = (EditText) view.findViewById(R.id.et_input);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideoRequestListDialog();
                customDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = inputEt.getText().toString();
                // Text that is empty or only whitespace shows a toast and leaves the dialog open
                // for another try.
                if (msg.trim().length() == 0) {
                    showToast("消息回复不能为空！");
                } else {
                    customDialog.dismiss();
                    sendVideoMessage(1, msg, new IMessageSendCallBack() {
                        @Override
                        public void onSendEndCallBack(boolean isSuccess) {
                            VideoService.hangupCall(100024);
                            exitActivity();
                        }
                    });
                }
            }
        });
        customDialog.setContentView(view);
        // Touching outside does not close this dialog, so it is left only through Cancel or a
        // valid OK.
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }

    /**
     * Sends an answer or reply depending on order: 0 only answers, 1 sends refuse as a text
     * message, and 2 sends it and then answers with answerCall(1). Any other order does nothing.
     */
    private void sendVideoMessage(int order, String refuse, IMessageSendCallBack mIMessageSendCallBack) {
        switch (order) {
            case 0:
                VideoService.answerCall();
                break;
            case 1:
                try {
                    RobotTextMessage message = new RobotTextMessage();
                    message.setRequestAction(10000011, "video", "com.belvelio.action.VIDEO_MENU", "orderJson");
                    message.append("message", refuse);
                    // The order value goes into the payload next to the text, so the receiver can
                    // tell the action from the message.
                    message.append("order", order);
                    message.getBox().put("request_time", System.currentTimeMillis());
                    // This branch posts mIMessageSendCallBack once the send finishes. The
                    // forced-send path below posts it right after sending.
                    if (CustomConstant.isTencentControl() && mIMessageSendCallBack != null) {
                        VideoService.sendMessage(callName, message.getContent(), new IMessageSendCallBack() {
                            @Override
                            public void onSendEndCallBack(boolean isSuccess) {
                                getHandler().sendMessageDelayed(getHandler().obtainMessage(CALL_BACK, mIMessageSendCallBack), 200);
                            }
                        });
                    } else {
                        int result = VideoService.sendMessageForce(callName, message.getContent());
                        L.d(TAG, "sendVideoMessage result:" + result);
                        if (mIMessageSendCallBack != null) {
                            getHandler().sendMessageDelayed(getHandler().obtainMessage(CALL_BACK, mIMessageSendCallBack), 200);
                        }
                    }
                } catch (JSONException e) {
                    // On a JSONException nothing is sent and the callback is never posted, so
                    // flows waiting on it do not hang up or exit.
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    RobotTextMessage message = new RobotTextMessage();
                    message.setRequestAction(10000011, "video", "com.belvelio.action.VIDEO_MENU", "orderJson");
                    message.append("message", refuse);
                    message.append("order", order);
                    message.getBox().put("request_time", System.currentTimeMillis());
                    // Order 2 always uses the forced send and takes no callback, so the answer
                    // follows the send straight away.
                    int result = VideoService.sendMessageForce(callName, message.getContent());
                    L.d(TAG, "sendVideoMessage result:" + result);
                    VideoService.answerCall(1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void exitActivity() {
        ((Activity) getContext()).finish();
    }

    /**
     * Listens for the cancel broadcast registered in onCreate. It shows a toast naming audio for
     * type 1 and video otherwise, then closes the screen.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            L.d(TAG, action);
            if (action.equals(VIDEO_CANCEL_ACTION)) {
                showToast("对方取消了" + (chatType == 1 ? "音频请求" : "视频请求"));
                exitActivity();
            }
        }
    };

    public void onLogin(int nReason) {

    }

    /**
     * Called when the call connects. It stores the session id, starts the call timer, adapts the
     * layout to the call type, and sets handsfree from the wired-headset state.
     */
    public void onConnect(int mediaFormat, String sid) {
        Sid = sid;
        // callTime is set before the first timer message, so the first label shows 00:00.
        callTime = System.currentTimeMillis();
        getHandler().sendEmptyMessage(WHAT_UPDATE_CALL_TIME);
        getVideoActivity().changeBackGroundColor(0xFF083657);
        // Type 1 drops to the audio layout. Type 3 stops the local camera and hides the remote
        // view of the active SDK, so no video is shown.
        if (chatType == 1) {
            enterAudioChatModel();
            mView.updateRobotIcon(false);
        } else if (chatType == 2) {
            getVideoActivity().changeBackGroundColor(0xFF083657);
            mView.changeBackGroundColor(Color.TRANSPARENT);
        } else if (chatType == 3) {
            if (CustomConstant.isTencentControl()) {
                VideoService.stopLocalCameraPreview();
            } else {
                VideoService.stopCameraPreview();
            }
            if (CustomConstant.isTencentControl()) {
                getVideoActivity().getRemoteTxVideoView().setVisibility(View.GONE);
            } else {
                getVideoActivity().getRemoteVideoView().setVisibility(View.GONE);
            }
        }
        AudioManager localAudioManager = (AudioManager) getContext().getSystemService(
                Context.AUDIO_SERVICE);
        Log.d(TAG, "is wired head set on : " + localAudioManager.isWiredHeadsetOn());
        // With a wired headset plugged in, handsfree is turned off; otherwise it is turned on.
        if (localAudioManager.isWiredHeadsetOn()) {
            Fragment fragment = getVideoActivity().getCurrentFragment();
            // Any fragment that is not a ChatFragment is cast to AudioChatFragment, so the current
            // fragment must be one of these two.
            if (getVideoActivity().getCurrentFragment() instanceof ChatFragment) {
                ((ChatFragment) fragment).handsfree(false);
            } else {
                ((AudioChatFragment) fragment).handsfree(false);
            }
        } else {
            Fragment fragment = getVideoActivity().getCurrentFragment();
            if (getVideoActivity().getCurrentFragment() instanceof ChatFragment) {
                ((ChatFragment) fragment).handsfree(true);
            } else {
                ((AudioChatFragment) fragment).handsfree(true);
            }
        }
    }

    /**
     * Send times of heartbeats still waiting for a reply, oldest first. Replies remove entries in
     * onReceHeart.
     */
    private ArrayList<Long> heartMsg_times = new ArrayList<>();

    /**
     * 检测心跳
     */
    public void checkHeart() {
        // With more than five unanswered heartbeats (six or more), sending pauses until a reply
        // shrinks the list. The five-second tick keeps polling.
        if (heartMsg_times.size() > 5) {
            L.d(TAG, "checkHeart超过了5条消息");
            return;
        }
        sendHeart();
        L.d(TAG, "checkHeart，发送");
    }

    /**
     * Sends one heartbeat tagged with its send time and records that time, so the reply's
     * request_time can be matched back.
     */
    private void sendHeart() {
        try {
            RobotTextMessage message = new RobotTextMessage();
            message.setRequestAction(ControlCommond.HEART_COMMOND, "video", "com.belvelio.VIDEO_MENU", "orderJson");
            message.append("message", "心跳检测");
            long request_time = System.currentTimeMillis();
            message.getBox().put("request_time", request_time);
            // The time is recorded before sending, so it is counted as pending even if the send
            // does not go through.
            heartMsg_times.add(request_time);
            VideoService.sendMessage(callName, message.getContent());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 接收心跳
     */
    public void onReceHeart(Long Time) {
        // indexOf compares boxed Long values by equality, so the time from parseRobotResponse
        // matches the one stored in sendHeart.
        int pos = heartMsg_times.indexOf(Time);
        L.d(TAG, "checkHeart，接收，减少队列中的消息");
        if (pos != -1) {
            // Removes the matched entry and every older one. For example, acknowledging t2 in [t1,
            // t2, t3] leaves [t3]. A time not found leaves the list unchanged.
            for (int i = pos; i >= 0; i--) {
                heartMsg_times.remove(i);
            }
        }
        L.d(TAG, "checkHeart" + heartMsg_times.size());
    }


    /**
     * Logs the end of the call with its reason and type, shows a message for known reasons, and
     * closes the screen. Unlisted reasons exit with no toast.
     */
    public void onDisconnect(int nReason, String sid) {
        ALiYunLog.getInstance(getContext()).create(CustomConstant.LOG_TOPIC)
                .add("METHOD", "onRefuses")
                .add("ERROR_CODE", nReason + "")
                .add("CALL_TYPE", chatType + "")
                .post();
        // The -100006 and -100007 toasts appear only when the local side did not hang up itself.
        switch (nReason) {
            case 0:
                showToast("对方挂断了通讯");
                break;
            case -6035: {
                L.e(TAG + " rowan", "6035: " + !TextUtils.equals(Sid, sid));
                // Returns without exiting when sid is not this call's Sid. In that case
                // isUserExit stays false and the screen stays open.
                if (!TextUtils.equals(Sid, sid)) return;
                break;
            }
            case -100004://预设超时关闭聊天
                String message1 = "您设定的定时找你提醒时间到了，很抱歉";
                if (chatType == 2) {
                    message1 += "视频聊天被迫中止，请稍后再进行视频聊天！";
                } else if (chatType == 1 || chatType == 3) {
                    message1 += "音频聊天被迫中止，请稍后再进行音频聊天！";
                }
                showToast(message1);
                break;
            case -100005:
                showToast("机器人SOS按钮被触发");
                break;
            case -100006:
                if (!VideoService.getIsHangUpBySelf()) {
                    showToast("对方挂断了视频通话");
                }
                break;
            case -100007:
                if (!VideoService.getIsHangUpBySelf()) {
                    showToast("对方挂断了音频通话");
                }
                break;
            case -6100://设备打开摄像头失败
                mView.startJPushAlertView("请检查设备摄像头是否正常");
                break;
            case -1000:
                showToast("当前网络异常，已经断开连接");
                break;
            case -100002: //面罩关闭
                showToast("面罩关闭");
                break;
            case -100003: //电量过低
                showToast("机器人电量过低");
                break;
            case -100021:
                if (NetUtils.hasNetwork(getContext())) {
                    showToast("对方挂断了通讯");
                } else {
                    showToast("当前网络异常，已经断开连接");
                }
                break;
        }
        // Marking the exit before finishing stops a later clickHangup from sending another hangup.
        isUserExit = true;
        exitActivity();
    }

    /**
     * Session id of the connected call, stored by onConnect and compared in onDisconnect. It stays
     * null before a connection.
     */
    String Sid;

    /**
     * Requires the presenter's context to be a VideoCommActivity, or the cast fails.
     */
    public VideoCommActivity getVideoActivity() {
        return (VideoCommActivity) (getContext());
    }

    /**
     * On the non-Tencent path, the camera choice is stored before the switch and the display
     * orientation is reset after it.
     */
    public void clickSwitchCamera(boolean useBackCamera) {
        if (!CustomConstant.isTencentControl()) {
            GalnefenConnEvtAdapter.keepCameraBack(useBackCamera);
        }
        if (useBackCamera) {
            // useBackCamera selects camera 0, otherwise camera 1.
            VideoService.switchCamera(0);
        } else {
            VideoService.switchCamera(1);
        }
        if (!CustomConstant.isTencentControl()) {
            CameraUtil.setCameraDisplayOrientation((Activity) getContext());
        }

    }

    /**
     * True only between clickAgree and the next hangup or reject, as tracked by mIsHomeHangup.
     */
    public boolean canHangup() {
        return mIsHomeHangup;
    }

    /**
     * Hangs up with a reason chosen by the current fragment type. Any other fragment type leaves
     * the call alone.
     */
    public void stop() {
        Fragment currentFragment = getVideoActivity().getCurrentFragment();
        if (currentFragment instanceof AudioChatFragment) {
            clickHangup(-100107);
        } else if (currentFragment instanceof ChatFragment) {
            clickHangup(-100106);
        }
    }

    /**
     * The sender name is not used; every message goes to parseRobotResponse.
     */
    public void onReceiveMessage(String userName, String msg) {
        parseRobotResponse(msg);
    }

    /**
     * Only heartbeat replies are handled, matched by module_id. Malformed JSON or other modules
     * are ignored, and parse errors are caught and printed.
     */
    public void parseRobotResponse(String responseContent) {
        try {
            JSONObject responseJsonObj = new JSONObject(responseContent);
            long moduleId = responseJsonObj.optLong("module_id", 0);
            if (moduleId == ControlCommond.HEART_COMMOND) {
                // A missing request_time becomes 0, which matches nothing unless 0 was recorded.
                long requestId = responseJsonObj.optLong("request_time", 0);
                onReceHeart(requestId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
