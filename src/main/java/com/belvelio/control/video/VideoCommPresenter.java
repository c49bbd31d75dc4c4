/*
 * Runs a video call screen. In onCreate it registers itself as VideoService's listener and as a
 * connectivity receiver, and it shows local and remote previews either on TRTC layouts or on plain
 * SurfaceViews, chosen by CustomConstant.isTencentControl(). Login, connect, disconnect and
 * first-I-frame callbacks are packed into Messages for the presenter's handler, and handleMessage
 * passes them to whichever of ControlFragment, ChatFragment or AudioChatFragment is current; other
 * callbacks are forwarded straight away. The updateVideoViewRotate flag is shared with background
 * tasks that retry the rotation update until it succeeds or until a disconnect or onDestroy clears
 * the flag. The remote view is sized from the screen size and the remote rotation, and
 * changeSurface swaps to a layout with a full-screen local view. onDestroy hangs up and undoes
 * both registrations made in onCreate.
 */
package com.belvelio.control.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galnefen.connectevent.base.CallingData;
import com.easemob.util.NetUtils;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.CustomConstant;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.utils.ThreadUtils;
import com.belvelio.control.video.chat.AudioChatFragment;
import com.belvelio.control.video.chat.ChatFragment;
import com.belvelio.control.video.control.ControlFragment;
import com.belvelio.library.mvp.utils.L;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：视频通讯父级Presenter<br>
 */

public class VideoCommPresenter extends ControlPresenter<IVideoView> implements VideoService.VideoListener, SurfaceHolder.Callback {

    /**
     * Message codes sent by the callbacks below and switched on in handleMessage.
     * WHAT_DISPATCH_INIT is accepted there but does nothing.
     */
    private static final int WHAT_DISPATCH_INIT = 0;
    private static final int WHAT_DISPATCH_LOGIN = 1;
    private static final int WHAT_DISPATCH_CONNECTED = 2;
    private static final int WHAT_DISPATCH_DISCONNECT = 3;
    private static final int WHAT_ONFIRSTIFRAMEARRIVE = 5;

    /**
     * Matched in myBroadcastReceiver, and the same string is the only action added to the filter
     * in onCreate.
     */
    private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * When onConnect gets this media format, it skips starting the remote preview, but it still
     * sizes the remote view and makes it visible.
     */
    private static int ANSWER_FORMAT_TYPE_AUDIO = 0;

    // 控制轮询更新视频方向的循环是否继续
    private boolean updateVideoViewRotate = true;

    /**
     * 网络状态监听广播
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            L.d(TAG, intent.getAction());
            // Only the connectivity action is acted on. Any other action is just logged.
            if (intent.getAction().equals(CONNECTIVITY_ACTION)) {// 网络改变
                boolean hasNetWork = NetUtils.hasNetwork(getContext());
                if (!hasNetWork) {// 没有网络
                    // A lost network is handled as a disconnect with reason -1000 and a null Sid.
                    // This clears the rotation polling flag and reaches the current fragment
                    // through the same handler path as a disconnect reported by VideoService.
                    onDisconnect(-1000, null);
                    L.e(TAG, "no Net,onDisconnect(-1000, null);");
                }
            }
        }
    };

    /**
     * Tells whether the swapped layout (full-screen local view, small remote box) is active.
     * changeSurface flips it and passes it to both adjust methods; false restores the default
     * layout.
     */
    boolean isChange = false;

    public VideoCommPresenter(IVideoView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is set up before registering with VideoService, because the dispatching
        // callbacks post to getHandler().
        initHandler();
        VideoService.registerVideoListener(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives only as long as this
        // presenter.
        getContext().registerReceiver(myBroadcastReceiver, mFilter);
    }

    @Override
    public void onViewCreated() {
        // With TRTC, the previews are bound to the layouts right away. The SurfaceView path only
        // attaches logging callbacks here and starts its previews in onConnect.
        if (CustomConstant.isTencentControl()){
            TRTCVideoLayout localVideoView = mView.getLocalTxVideoView();
            TRTCVideoLayout remoteVideoView = mView.getRemoteTxVideoView();
            VideoService.startLocalCameraPreview(localVideoView);
            VideoService.startRemoteCameraPreview(remoteVideoView);
        } else {
            SurfaceView localVideoView = mView.getLocalVideoView();
            localVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.d(TAG, "localVideoView surfaceCreated");
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.d(TAG, "localVideoView surfaceChanged");
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.d(TAG, "localVideoView surfaceDestroyed");
                }
            });

            SurfaceView remoteVideoView = mView.getRemoteVideoView();
            remoteVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.d(TAG, "remoteVideoView surfaceCreated");
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.d(TAG, "remoteVideoView surfaceChanged: " + width + " x " + height);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.d(TAG, "remoteVideoView surfaceDestroyed");
                }
            });
        }
    }

    public void hangupCall() {
        // Uses the same hang-up code as onDestroy.
        VideoService.hangupCall(100024);
    }

    @Override
    public boolean onBackPressed() {
        // A current ControlFragment decides back handling itself. Any other fragment, or none,
        // falls back to the parent presenter's handling.
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof ControlFragment) {
            return ((ControlFragment) currentFragment).onBackPressed();
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onLogin(int nReason) {
        Message msg = Message.obtain();
        msg.what = WHAT_DISPATCH_LOGIN;
        // The reason is boxed as an Integer and unboxed with an int cast in handleMessage, so obj
        // must stay an Integer.
        msg.obj = nReason;
        getHandler().sendMessage(msg);
    }

    @Override
    public void onConnect(int mediaFormat, String Sid) {

        Log.d(TAG, "onConnect");
        // Re-arms the flag that onDisconnect or onDestroy cleared, so the polling task started
        // below can run for this connection.
        updateVideoViewRotate = true;
        // 刷新视频view
        if (mView.getVideoType() != 1) {
            // Views are refreshed only when the view's video type is not 1. The connected message
            // at the end is sent in every case.
            if (CustomConstant.isTencentControl()){
                final TRTCVideoLayout localVideoView = mView.getLocalTxVideoView();
                VideoService.startLocalCameraPreview(localVideoView);
                localVideoView.setVisibility(View.VISIBLE);

                final TRTCVideoLayout remoteVideoView = mView.getRemoteTxVideoView();
                // Sizes the remote view for the current orientation and remote rotation before it
                // is shown.
                adjustRemoteSurfaceSizeByOrientation();
                if (mediaFormat != ANSWER_FORMAT_TYPE_AUDIO) {
                    VideoService.startRemoteCameraPreview(remoteVideoView);
                }
                // Going through INVISIBLE makes the view pass through a visibility change even if
                // it was already VISIBLE.
                remoteVideoView.setVisibility(View.INVISIBLE);
                remoteVideoView.setVisibility(View.VISIBLE);
                // Each connect starts a new task. It calls VideoService.updateVideoViewRotate
                // every 100 ms until the call returns true or the shared field turns false. The
                // local boolean inside holds only that call's result and never changes the field.
                ExecutorService executor = ThreadUtils.getSimpleExecutor("UpdateVideoViewRotate");
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 轮询直到视频方向更新成功
                        while (updateVideoViewRotate) {
                            boolean updateVideoViewRotate = VideoService.updateVideoViewRotate();
                            if (updateVideoViewRotate) {
                                break;
                            }
                            SystemClock.sleep(100);
                        }
                    }
                });
            } else {
                // Same order as the TRTC branch, but using the SurfaceView preview calls: local
                // preview, remote sizing, optional remote preview, visibility toggle, rotation
                // polling.
                final SurfaceView localVideoView = mView.getLocalVideoView();
                VideoService.startCameraPreview(localVideoView);
                localVideoView.setVisibility(View.VISIBLE);

                final SurfaceView remoteVideoView = mView.getRemoteVideoView();
                adjustRemoteSurfaceSizeByOrientation();
                if (mediaFormat != ANSWER_FORMAT_TYPE_AUDIO) {
                    VideoService.startRemotePreview(remoteVideoView);
                }
                remoteVideoView.setVisibility(View.INVISIBLE);
                remoteVideoView.setVisibility(View.VISIBLE);
                ExecutorService executor = ThreadUtils.getSimpleExecutor("UpdateVideoViewRotate");
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 轮询直到视频方向更新成功
                        while (updateVideoViewRotate) {
                            boolean updateVideoViewRotate = VideoService.updateVideoViewRotate();
                            if (updateVideoViewRotate) {
                                break;
                            }
                            SystemClock.sleep(100);
                        }
                    }
                });
            }
        }
        Message msg = Message.obtain();
        msg.what = WHAT_DISPATCH_CONNECTED;
        // MediaFormat is stored as a string and parsed back with Integer.parseInt in
        // handleMessage. Sid is stored as given.
        Map<String, String> data = new HashMap<>(4);
        data.put("MediaFormat", String.valueOf(mediaFormat));
        data.put("Sid", Sid);
        msg.obj = data;
        getHandler().sendMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only while a call is connected, and only shows views that were hidden. Previews are
        // not restarted here.
        if (VideoService.hasConnect()) {
            if (CustomConstant.isTencentControl()){
                TRTCVideoLayout localVideoView = mView.getLocalTxVideoView();
                if (localVideoView.getVisibility() != View.VISIBLE) {
                    localVideoView.setVisibility(View.VISIBLE);
                }

                TRTCVideoLayout remoteVideoView = mView.getRemoteTxVideoView();
                if (remoteVideoView.getVisibility() != View.VISIBLE) {
                    remoteVideoView.setVisibility(View.VISIBLE);
                }
            } else {
                SurfaceView localVideoView = mView.getLocalVideoView();
                if (localVideoView.getVisibility() != View.VISIBLE) {
                    localVideoView.setVisibility(View.VISIBLE);
                }

                SurfaceView remoteVideoView = mView.getRemoteVideoView();
                if (remoteVideoView.getVisibility() != View.VISIBLE) {
                    remoteVideoView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Incoming-call notifications are not handled in this presenter.
     */
    @Override
    public void onNewCall(String szCallerNum, String szCallerNickname, String Sid, int CallType, String szExtendSignalInfo) {

    }

    @Override
    public void onDisconnect(int nReason, String Sid) {
        // Cleared before dispatching, so any running rotation polling task exits at its next loop
        // check.
        updateVideoViewRotate = false;
        Message msg = Message.obtain();
        msg.what = WHAT_DISPATCH_DISCONNECT;
        Map<String, String> data = new HashMap<>(4);
        data.put("Reason", String.valueOf(nReason));
        data.put("Sid", Sid);
        msg.obj = data;
        getHandler().sendMessage(msg);
    }

    @Override
    public void onReceiveMessage(String sender, String msg) {
        // A message containing the text video_menu is parsed as JSON, and the message string of
        // its nested video_menu object is shown as a toast. If the JSON is malformed, the error is
        // printed and nothing is shown.
        if (msg.contains("video_menu")) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                String message = jsonObject.getJSONObject("video_menu").getString("message");
                showToast(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any other message goes to the presenter of the current fragment, on the calling
            // thread, if that fragment is one of the three known types. Otherwise the message is
            // dropped.
            Fragment currentFragment = mView.getCurrentFragment();
            if (currentFragment instanceof ControlFragment) {
                ControlFragment fragment = (ControlFragment) currentFragment;
                fragment.getPresenter().onReceiveMessage(sender, msg);
            } else if (currentFragment instanceof ChatFragment) {
                ChatFragment fragment = (ChatFragment) currentFragment;
                fragment.getPresenter().onReceiveMessage(sender, msg);
            } else if (currentFragment instanceof AudioChatFragment) {
                AudioChatFragment fragment = (AudioChatFragment) currentFragment;
                fragment.getPresenter().onReceiveMessage(sender, msg);
            }
        }
    }

    @Override
    public void onTakePicture(String picturePath, int reason) {
        // Picture results go only to a ControlFragment, on the calling thread, without passing
        // through the handler.
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            ControlFragment fragment = (ControlFragment) currentFragment;
            fragment.onTakePicture(picturePath, reason);
        }
    }

    @Override
    public void onRecord(String recPath) {
        // Recording results follow the same rule as picture results: a current ControlFragment
        // gets them directly, and any other fragment ignores them.
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            ControlFragment fragment = (ControlFragment) currentFragment;
            fragment.onRecord(recPath);
        }
    }

    @Override
    public void onFirstIFrameArrive() {
        // Posted so that the ControlFragment presenter is notified from handleMessage rather than
        // from this callback.
        getHandler().sendEmptyMessage(WHAT_ONFIRSTIFRAMEARRIVE);
    }

    public void onRestartCamera() {
        L.e(TAG, "重启了摄像头 mView.getVideoType()" + mView.getVideoType());
        // After a camera restart, the rotation is polled again with the same loop as in onConnect,
        // controlled by the same flag. If a disconnect has already cleared the flag, the task ends
        // without calling the service.
        if (mView.getVideoType() != 1) {
            ExecutorService executor = ThreadUtils.getSimpleExecutor("RestartCameraUpdateVideoViewRotate");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // 轮询直到视频方向更新成功
                    while (updateVideoViewRotate) {
                        boolean updateVideoViewRotate = VideoService.updateVideoViewRotate();
                        if (updateVideoViewRotate) {
                            break;
                        }
                        SystemClock.sleep(100);
                    }
                }
            });
        }
    }

    @Override
    public void onSendMessage(int reason, String seqId) {
        // Send results go only to a current ControlFragment's presenter, directly on the calling
        // thread.
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            ControlFragment fragment = (ControlFragment) currentFragment;
            fragment.getPresenter().onSendMessage(reason, seqId);
        }
    }

    @Override
    public void onNetStateChange(int state) {
        // Network state changes from the service follow the same rule: only a current
        // ControlFragment's presenter receives them.
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            ControlFragment fragment = (ControlFragment) currentFragment;
            fragment.getPresenter().onNetStateChange(state);
        }
    }

    /**
     * This callback is not handled in this presenter.
     */
    @Override
    public void onDoIperfDetect(int nReason, String nRes) {

    }

    @Override
    protected void handleMessage(Message msg) {
        // Any exception while dispatching, such as a NumberFormatException from a missing map
        // value or a ClassCastException from an unexpected obj, is printed and the message is
        // dropped.
        try {
            int what = msg.what;
            switch (what) {
                case WHAT_DISPATCH_INIT:
                    break;
                case WHAT_DISPATCH_LOGIN:
                    int nReason = (int) msg.obj;
                    // Each case looks up the current fragment when the message is handled, not
                    // when it was sent, so the fragment showing at that moment receives the event.
                    Fragment currentFragment = mView.getCurrentFragment();
                    if (currentFragment instanceof ControlFragment) {
                        ControlFragment fragment = (ControlFragment) currentFragment;
                        fragment.getPresenter().onLogin(nReason);
                    } else if (currentFragment instanceof ChatFragment) {
                        ChatFragment fragment = (ChatFragment) currentFragment;
                        fragment.getPresenter().onLogin(nReason);
                    } else if (currentFragment instanceof AudioChatFragment) {
                        AudioChatFragment fragment = (AudioChatFragment) currentFragment;
                        fragment.getPresenter().onLogin(nReason);
                    }
                    break;
                case WHAT_DISPATCH_CONNECTED:
                    // Unchecked cast of the map built in onConnect, which has the keys MediaFormat
                    // and Sid.
                    Map<String, String> data = (Map<String, String>) msg.obj;
                    Fragment currentFragment1 = mView.getCurrentFragment();
                    if (currentFragment1 instanceof ControlFragment) {
                        ControlFragment fragment = (ControlFragment) currentFragment1;
                        fragment.getPresenter()
                                .onConnect(Integer.parseInt(data.get("MediaFormat")), data.get("Sid"));
                    } else if (currentFragment1 instanceof ChatFragment) {
                        ChatFragment fragment = (ChatFragment) currentFragment1;
                        fragment.getPresenter()
                                .onConnect(Integer.parseInt(data.get("MediaFormat")), data.get("Sid"));
                    } else if (currentFragment1 instanceof AudioChatFragment) {
                        AudioChatFragment fragment = (AudioChatFragment) currentFragment1;
                        fragment.getPresenter()
                                .onConnect(Integer.parseInt(data.get("MediaFormat")), data.get("Sid"));
                    }
                    break;
                case WHAT_DISPATCH_DISCONNECT:
                    // Built in onDisconnect. Reason always parses because it came from
                    // String.valueOf of an int; Sid may be null, as it is from the connectivity
                    // receiver.
                    Map<String, String> data1 = (Map<String, String>) msg.obj;
                    Fragment currentFragmentByManager = mView.getCurrentFragment();
                    if (currentFragmentByManager instanceof ControlFragment) {
                        ControlFragment fragment = (ControlFragment) currentFragmentByManager;
                        fragment.getPresenter()
                                .onDisconnect(Integer.parseInt(data1.get("Reason")), data1.get("Sid"));
                    } else if (currentFragmentByManager instanceof ChatFragment) {
                        ChatFragment fragment = (ChatFragment) currentFragmentByManager;
                        fragment.getPresenter()
                                .onDisconnect(Integer.parseInt(data1.get("Reason")), data1.get("Sid"));
                    } else if (currentFragmentByManager instanceof AudioChatFragment) {
                        AudioChatFragment fragment = (AudioChatFragment) currentFragmentByManager;
                        fragment.getPresenter()
                                .onDisconnect(Integer.parseInt(data1.get("Reason")), data1.get("Sid"));
                    }
                    break;
                case WHAT_ONFIRSTIFRAMEARRIVE:
                    // 视频第一个I帧到来
                    Fragment currentFragment2 = mView.getCurrentFragment();
                    // The first I-frame is reported only to a ControlFragment; the other fragment
                    // types get nothing for this code.
                    if (currentFragment2 instanceof ControlFragment) {
                        ControlFragment fragment = (ControlFragment) currentFragment2;
                        fragment.getPresenter()
                                .onFirstIFrameArrive();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Stops polling tasks before the call is hung up.
        updateVideoViewRotate = false;
        L.d(TAG, "onDestroy");
        // 挂断视频通话
        VideoService.hangupCall(100024);
        // Undoes both registrations from onCreate. unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so this must run once
        // per onCreate.
        VideoService.unRegisterVideoListener(this);
        getContext().unregisterReceiver(myBroadcastReceiver);
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Fragment currentFragment = mView.getCurrentFragment();
        // Window focus changes are forwarded only to a ControlFragment.
        if (currentFragment != null && currentFragment instanceof ControlFragment) {
            ((ControlFragment) currentFragment).onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // These presenter-level SurfaceHolder callbacks only log the surface lifecycle.
        Log.d(TAG, "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d(TAG, "surfaceChanged: width " + width + " X " + height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");
    }

    /**
     * 横竖屏切换，调整画面比例
     */
    public void adjustRemoteSurfaceSizeByOrientation() {
        // Fits the remote view to a 16:9 box when the remote rotation is 0 or 180, and to a 9:16
        // box for any other rotation. The box fills the screen height in landscape or the screen
        // width in portrait, and is centred with margins that may be negative.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        int remoteVideoWidth;
        int remoteVideoHeight;
        int remoteRotate = CallingData.getRemoterotate();
        if (w > h) {
            if (remoteRotate == 0 || remoteRotate == 180) {
                // Example, landscape 1920x1080 at rotation 0: width 1080*16/9 = 1920, height 1080,
                // side margins 0. At rotation 90: width 1080*9/16 = 607 after integer division,
                // and each side margin is -(607-1920)/2 = 656, which centres a narrow strip.
                remoteVideoWidth = h * 16 / 9;
                remoteVideoHeight = h;
            } else {
                remoteVideoWidth = h * 9 / 16;
                remoteVideoHeight = h;
            }
            if (CustomConstant.isTencentControl()) {
                TRTCVideoLayout remoteVideoView = mView.getRemoteTxVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteVideoView.getLayoutParams();
                    params.width = remoteVideoWidth;
                    params.height = remoteVideoHeight;
                    // Equal left and right margins of half the size difference centre the view
                    // horizontally. When the box is wider than the screen the margins go negative,
                    // so the view overflows evenly on both sides.
                    params.leftMargin = -(remoteVideoWidth - w) / 2;
                    params.rightMargin = -(remoteVideoWidth - w) / 2;
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    remoteVideoView.setLayoutParams(params);
                    Log.d(TAG, "w > h params: leftMargin" + params.leftMargin + " rightMargin: " + params.rightMargin + " topMargin: " + params.topMargin + " width: " + params.width + " height: " + params.height);
                }
            } else {
                SurfaceView remoteVideoView = mView.getRemoteVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteVideoView.getLayoutParams();
                    params.width = remoteVideoWidth;
                    params.height = remoteVideoHeight;
                    params.leftMargin = -(remoteVideoWidth - w) / 2;
                    params.rightMargin = -(remoteVideoWidth - w) / 2;
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    remoteVideoView.setLayoutParams(params);
                    Log.d(TAG, "w > h params: leftMargin" + params.leftMargin + " rightMargin: " + params.rightMargin + " topMargin: " + params.topMargin + " width: " + params.width + " height: " + params.height);
                }
            }
        } else {
            // Portrait always uses the full width. Example 1080x1920 at rotation 0: height
            // 1080*9/16 = 607, top -(607-1920)/2 - 62 = 594, bottom 656 + 62 = 718. At rotation
            // 90: height 1920, top -62, bottom 62.
            if (remoteRotate == 0 || remoteRotate == 180) {
                remoteVideoWidth = w;
                remoteVideoHeight = w * 9 / 16;
            } else {
                remoteVideoWidth = w;
                remoteVideoHeight = w * 16 / 9;
            }
            if (CustomConstant.isTencentControl()) {
                TRTCVideoLayout remoteVideoView = mView.getRemoteTxVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteVideoView.getLayoutParams();
                    params.width = remoteVideoWidth;
                    params.height = remoteVideoHeight;
                    // The centring margin is shifted by a fixed 62 pixels toward the top. Top and
                    // bottom change by opposite amounts, so the box keeps its height.
                    params.topMargin = -(remoteVideoHeight - h) / 2 - 62;
                    params.bottomMargin = -(remoteVideoHeight - h) / 2 + 62;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    remoteVideoView.setLayoutParams(params);
                    Log.d(TAG, "w < h params: leftMargin" + params.leftMargin + " rightMargin: " + params.rightMargin + " topMargin: " + params.topMargin + " width: " + params.width + " height: " + params.height);
                }
            } else {
                SurfaceView remoteVideoView = mView.getRemoteVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteVideoView.getLayoutParams();
                    params.width = remoteVideoWidth;
                    params.height = remoteVideoHeight;
                    params.topMargin = -(remoteVideoHeight - h) / 2 - 62;
                    params.bottomMargin = -(remoteVideoHeight - h) / 2 + 62;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    remoteVideoView.setLayoutParams(params);
                    Log.d(TAG, "w < h params: leftMargin" + params.leftMargin + " rightMargin: " + params.rightMargin + " topMargin: " + params.topMargin + " width: " + params.width + " height: " + params.height);
                }
            }
        }
    }

    public void adjustRemoteSurfaceSizeByOrientation(boolean isChange) {
        // When isChange is true, the remote view becomes a fixed 125x94 dp box at the top right:
        // top margin 0 and a left margin equal to the screen width minus the box width in pixels.
        // When false, it goes back to the orientation-based layout.
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        if (isChange) {
            if (CustomConstant.isTencentControl()) {
                TRTCVideoLayout remoteVideoView = mView.getRemoteTxVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteVideoView.getLayoutParams();
                    params.width = DisplayParamsUtil.dipToPixel(getContext(), 125);
                    params.height = DisplayParamsUtil.dipToPixel(getContext(), 94);
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    params.leftMargin = w - DisplayParamsUtil.dipToPixel(getContext(), 125);
                    params.rightMargin = 0;
                    remoteVideoView.setLayoutParams(params);
                }
            } else {
                SurfaceView remoteVideoView = mView.getRemoteVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) remoteVideoView.getLayoutParams();
                    params.width = DisplayParamsUtil.dipToPixel(getContext(), 125);
                    params.height = DisplayParamsUtil.dipToPixel(getContext(), 94);
                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    params.leftMargin = w - DisplayParamsUtil.dipToPixel(getContext(), 125);
                    params.rightMargin = 0;
                    remoteVideoView.setLayoutParams(params);
                }
            }
        } else {
            adjustRemoteSurfaceSizeByOrientation();
        }
    }

    public void changeSurface() {
        // Each call swaps between the two layouts. The local view is resized first and then the
        // remote view, both using the new value of the field.
        isChange = !isChange;
        adjustLocalView(isChange);
        adjustRemoteSurfaceSizeByOrientation(isChange);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation is updated once here, without polling. Video type 1 skips everything and type 0
        // skips relayout. Any other type resets both views to the default layout without reading
        // isChange.
        if (mView.getVideoType() != 1) {
            VideoService.updateVideoViewRotate();
            if (mView.getVideoType() != 0) {
                adjustRemoteSurfaceSizeByOrientation();
                adjustLocalView();
            }
        }
    }

    /**
     * Sets only width and height, 94x125 dp converted to pixels. The margins keep whatever values
     * the layout params already had.
     */
    private void adjustLocalView() {
        if (CustomConstant.isTencentControl()) {
            TRTCVideoLayout localVideoView = mView.getLocalTxVideoView();
            if (localVideoView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
                params.width = DisplayParamsUtil.dipToPixel(getContext(), 94);
                params.height = DisplayParamsUtil.dipToPixel(getContext(), 125);
                localVideoView.setLayoutParams(params);
            }
        } else {
            SurfaceView localVideoView = mView.getLocalVideoView();
            if (localVideoView != null) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
                params.width = DisplayParamsUtil.dipToPixel(getContext(), 94);
                params.height = DisplayParamsUtil.dipToPixel(getContext(), 125);
                localVideoView.setLayoutParams(params);
            }
        }
    }

    /**
     * When true, the local view takes the full screen size in pixels from the display metrics.
     * Otherwise it returns to the default small size through adjustLocalView().
     */
    private void adjustLocalView(boolean isChange) {
        if (isChange) {
            if (CustomConstant.isTencentControl()) {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int w = dm.widthPixels;
                int h = dm.heightPixels;
                TRTCVideoLayout localVideoView = mView.getLocalTxVideoView();
                if (localVideoView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
                    params.height = h;
                    params.width = w;
                    localVideoView.setLayoutParams(params);
                }
            } else {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int w = dm.widthPixels;
                int h = dm.heightPixels;
                SurfaceView localVideoView = mView.getLocalVideoView();
                if (localVideoView != null) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) localVideoView.getLayoutParams();
                    params.height = h;
                    params.width = w;
                    localVideoView.setLayoutParams(params);
                }
            }
        } else {
            adjustLocalView();
        }
    }
}
