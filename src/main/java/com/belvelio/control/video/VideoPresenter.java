/*
 * Presents the video call screen. It listens to VideoService events, keeps the local and remote
 * video views sized and visible, and passes each event to the fragment the view currently shows.
 * onCreate registers the presenter as a VideoService listener and as a broadcast receiver for
 * connectivity changes and a disconnect action, and onDestroy removes both before dropping the
 * view. CustomConstant.isTencentControl() chooses between two rendering paths: TRTCVideoLayout
 * views, or plain SurfaceViews with holder callbacks. Two volatile flags are shared between
 * callbacks and a background executor, and they gate a loop that retries the video rotation update
 * until it succeeds or a disconnect, teardown or loss of the local surface stops it.
 */
package com.belvelio.control.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.galnefen.connectevent.base.CallingData;
import com.easemob.util.NetUtils;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.CustomConstant;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.utils.AppManager;
import com.belvelio.control.utils.DisplayParamsUtil;
import com.belvelio.control.utils.ThreadUtils;
import com.belvelio.control.video.chat.AudioChatFragment;
import com.belvelio.control.video.chat.ChatFragment;
import com.belvelio.control.video.control.ControlFragment;
import com.belvelio.library.mvp.utils.L;
import com.belvelio.tencentlibrary.trtccalling.TencentLog;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPresenter extends ControlPresenter<IVideoView> implements VideoService.VideoListener, SurfaceHolder.Callback {

    private static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Media format that onConnect treats as audio only. A mediaFormat equal to it skips the remote
     * preview and the rotation restart. It is a non-final static, so changing it affects every
     * instance.
     */
    private static int ANSWER_FORMAT_TYPE_AUDIO = 0;//远端拨出的是否是音频

    @Override
    public void onTakePicture(String picturePath,int reason) {
        // Picture results go only to a ControlFragment; with any other current fragment, or none,
        // the result is dropped.
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            ControlFragment fragment = (ControlFragment) currentFragment;
            fragment.onTakePicture(picturePath,reason);
        }
    }

    @Override
    public void onRecord(String recPath) {
        // Like onTakePicture, the recording path reaches only a current ControlFragment.
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            ControlFragment fragment = (ControlFragment) currentFragment;
            fragment.onRecord(recPath);
        }
    }

    /**
     * Instance log tag shared by the L, Log and TencentLog calls in this presenter.
     */
    String TAG = "TencentLog_VideoPresenter";

    public VideoPresenter(IVideoView mView) {
        super(mView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initHandler();
        // From here on VideoService may call this presenter's VideoListener methods until
        // onDestroy unregisters it.
        VideoService.registerVideoListener(this);

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(CONNECTIVITY_ACTION);
        mFilter.addAction("action.communication.disconnect");
        // The receiver is registered on getContext(), and onDestroy unregisters it from that same
        // context. Otherwise it would outlive the presenter and keep calling onDisconnect.
        getContext().registerReceiver(myBroadcastReceiver, mFilter);
    }

    @Override
    public void onViewCreated() {
        // The isTencentControl path starts both previews straight into the layouts. The
        // SurfaceView path waits for surface callbacks, and onConnect attaches the streams later.
        if(CustomConstant.isTencentControl()){
            mView.getLocalTxVideoView().setVisibility(View.VISIBLE);
            mView.getRemoteTxVideoView().setVisibility(View.VISIBLE);
            VideoService.startLocalCameraPreview(mView.getLocalTxVideoView());
            VideoService.startRemoteCameraPreview(mView.getRemoteTxVideoView());
        }else {
            SurfaceView localVideoView = mView.getLocalVideoView();
            // Ties the rotation loop to the local surface's lifetime. Creating the surface sets
            // isLocalVideoViewCreate and starts onRestartCamera. Destroying it clears the flag, so
            // a running loop exits at its next check.
            localVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.d(TAG, "localVideoView surfaceCreated");
                    isLocalVideoViewCreate = true;
                    onRestartCamera();
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    Log.d(TAG, "localVideoView surfaceChanged: " + width + " x "
                            + height);
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.d(TAG, "localVideoView surfaceDestroyed");
                    isLocalVideoViewCreate = false;
                }
            });

            SurfaceView remoteVideoView = mView.getRemoteVideoView();
            // The remote surface callbacks only log; onConnect attaches the remote stream to this
            // view.
            remoteVideoView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    Log.d(TAG, "remoteVideoView surfaceCreated");
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    Log.d(TAG, "remoteVideoView surfaceDestroyed");
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {

        Fragment currentFragment = mView.getCurrentFragment();
        // Only a ControlFragment may consume a back press; for any other fragment, the base
        // presenter decides.
        if (currentFragment != null && currentFragment instanceof ControlFragment) {
            return ((ControlFragment) currentFragment).onBackPressed();
        }
        return super.onBackPressed();
    }

    @Override
    public void onLogin(int nReason) {
        // The login reason is passed on unchanged to the current fragment's presenter.
        dispatchLoginResult(nReason);
    }

    /**
     * Runs the rotation retry loop from onRestartCamera away from the calling thread, so its 100
     * ms sleeps never block the caller.
     */
    private ExecutorService executors = ThreadUtils.getSimpleExecutor("UpdateVideoRotate");
    /**
     * onDisconnect and onDestroy clear this flag to end the retry loop, and onConnect sets it
     * again. It is volatile because the loop reads it on the executor thread.
     */
    private volatile boolean updateVideoViewRotate = true;
    /**
     * Tracks whether the local SurfaceView's surface exists. It starts true, so a loop started
     * before any surface callback still runs. Only the anonymous local holder callback changes it.
     */
    private volatile boolean isLocalVideoViewCreate = true;

    @Override
    public void onConnect(int mediaFormat, final String Sid) {
        Log.d(TAG, "onConnect");

        // Re-arms the loop flag before any onRestartCamera call below can start the loop.
        updateVideoViewRotate = true;
        // Video type 1 skips all view setup here, but the connect result is still dispatched at
        // the end.
        if (mView.getVideoType() != 1) {

            TencentLog.getInstance().show(TAG, "已经连接");

            if(CustomConstant.isTencentControl()){
                TRTCVideoLayout localVideoView = mView.getLocalTxVideoView();
                TRTCVideoLayout remoteVideoView = mView.getRemoteTxVideoView();

                localVideoView.setVisibility(View.VISIBLE);
                remoteVideoView.setVisibility(View.VISIBLE);
            }else {
                SurfaceView localVideoView = mView.getLocalVideoView();
                SurfaceView remoteVideoView = mView.getRemoteVideoView();

                // Pins the remote surface buffer to 320 x 176 pixels whatever the view's layout
                // size; the system scales that buffer to fill the view.
                remoteVideoView.getHolder().setFixedSize(320, 176);
                localVideoView.setVisibility(View.VISIBLE);

                // Type 0 never gets a camera preview, and its local view is hidden again at the
                // end. Every other type attaches the camera to the local view.
                if (mView.getVideoType() != 0) {

                    VideoService.startCameraPreview(localVideoView);

                }

                // For example, mediaFormat 0 leaves the remote surface without a preview. Any
                // other value attaches the remote stream and restarts the rotation loop.
                if (mediaFormat != ANSWER_FORMAT_TYPE_AUDIO) {
                    VideoService.startRemotePreview(remoteVideoView);
                    onRestartCamera();
                }
                // Turns the remote view off and back on, so it ends up VISIBLE whatever its
                // earlier state.
                remoteVideoView.setVisibility(View.INVISIBLE);
                remoteVideoView.setVisibility(View.VISIBLE);

                if (mView.getVideoType() == 0) {
                    localVideoView.setVisibility(View.GONE);
                }
            }
        }
        // Runs for every video type, including type 1, which skipped the view setup above.
        dispatchConnectResult(mediaFormat, Sid);
    }

    /**
     * Sends a connect to the presenter of the current fragment if that fragment is a control, chat
     * or audio chat fragment; any other fragment, or none, gets nothing. Only the control case
     * also enables playback on the view.
     */
    private void dispatchConnectResult(int medisFormat, String sid) {
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            mView.setPlayEnable(true);
            ControlFragment fragment = (ControlFragment) currentFragment;
            fragment.getPresenter().onConnect(medisFormat, sid);
        } else if (currentFragment instanceof ChatFragment) {
            ChatFragment fragment = (ChatFragment) currentFragment;
            fragment.getPresenter().onConnect(medisFormat, sid);
        } else if (currentFragment instanceof AudioChatFragment) {
            AudioChatFragment fragment = (AudioChatFragment) currentFragment;
            fragment.getPresenter().onConnect(medisFormat, sid);
        }
    }

    /**
     * Same routing as dispatchConnectResult, without any view change.
     */
    private void dispatchLoginResult(int reason) {
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            ControlFragment fragment = (ControlFragment) currentFragment;
            fragment.getPresenter().onLogin(reason);
        } else if (currentFragment instanceof ChatFragment) {
            ChatFragment fragment = (ChatFragment) currentFragment;
            fragment.getPresenter().onLogin(reason);
        } else if (currentFragment instanceof AudioChatFragment) {
            AudioChatFragment fragment = (AudioChatFragment) currentFragment;
            fragment.getPresenter().onLogin(reason);
        }
    }

    /**
     * Same routing again; only the control case makes the control view visible before passing on
     * the disconnect.
     */
    private void dispatchOnDisconnect(int nReason, String Sid) {
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            ControlFragment fragment = (ControlFragment) currentFragment;
            mView.setControlViewVisiable(View.VISIBLE);
            fragment.getPresenter().onDisconnect(nReason, Sid);
        } else if (currentFragment instanceof ChatFragment) {
            ChatFragment fragment = (ChatFragment) currentFragment;
            fragment.getPresenter().onDisconnect(nReason, Sid);
        } else if (currentFragment instanceof AudioChatFragment) {
            AudioChatFragment fragment = (AudioChatFragment) currentFragment;
            fragment.getPresenter().onDisconnect(nReason, Sid);
        }
    }

    @Override
    public void onResume() {

        // Keeps the screen awake while the call screen is in the foreground. onPause releases it,
        // so these two calls must stay paired.
        AppManager.wakeupScreen(getContext());
        super.onResume();

        // When returning to a live call, makes both SurfaceViews visible again. The
        // isTencentControl path leaves its layouts as they are.
        if (VideoService.hasConnect()) {
            if(!CustomConstant.isTencentControl()){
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

    @Override
    public void onPause() {
        AppManager.releaseWakeupScreen(getContext());
        super.onPause();
    }

    @Override
    public void onDisconnect(int nReason, String Sid) {
        // Clears the loop flag first, so a running rotation loop stops whatever the fragments do
        // with the disconnect. The broadcast receiver also calls this, with reason -1000 or 0 and
        // an empty Sid.
        updateVideoViewRotate = false;
        dispatchOnDisconnect(nReason, Sid);
    }

    @Override
    public void onNewCall(String szCallerNum,
                          String szCallerNickname, String Sid, int CallType,
                          String szExtendSignalInfo) {

    }

    @Override
    public void onReceiveMessage(String sender, String msg) {

        // Any message containing the text video_menu is handled here and never passed on. For
        // example, {'video_menu':{'message':'Hi'}} in JSON form shows the toast Hi. A message that
        // only mentions the text, or lacks either key, throws JSONException, which is printed, and
        // the message is still dropped.
        if (msg.contains("video_menu")) {
            try {
                JSONObject jsonObject = new JSONObject(msg);
                JSONObject menu = jsonObject.getJSONObject("video_menu");
                String message = menu.getString("message");
                showToast(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        // Every other message reaches the presenter of the current control, chat or audio chat
        // fragment.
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

    @Override
    public void onFirstIFrameArrive() {

        // Does nothing while the view reports a stopped frame. Otherwise the control fragment
        // hears of the first frame, and for video type 0 releaseButtonBand runs and the control
        // view is hidden.
        if (!mView.isStopFrame()) {

            recieveFirstFrame();

            if (mView.getVideoType() == 0) {
                mView.releaseButtonBand();
                mView.setControlViewVisiable(View.GONE);
            }
        }
    }

    /**
     * Submits a rotation retry loop to executors for every video type except 1. Each call submits
     * a new loop. A loop ends when VideoService.updateVideoViewRotate returns true, when the local
     * surface is gone, or when the field updateVideoViewRotate is cleared, and it checks about
     * every 100 ms.
     */
    public void onRestartCamera() {
        L.e(TAG, "重启了摄像头 mView.getVideoType()" + mView.getVideoType());
        if (mView.getVideoType() != 1) {
            executors.execute(new Runnable() {
                @Override
                public void run() {
                    // 重试更新视频旋转，直到成功或被停止
                    while (isLocalVideoViewCreate && updateVideoViewRotate) {
                        // This local holds only the call's result. The field of the same name,
                        // tested in the loop condition, is not changed here.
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
        // The view hears of every send result by sequence id. After that, a current
        // ControlFragment's presenter gets the same result.
        mView.handleImMessageArrive(seqId, reason);
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            ControlFragment fragment = (ControlFragment) currentFragment;
            fragment.getPresenter().onSendMessage(reason, seqId);
        }
    }

    @Override
    public void onDoIperfDetect(int nReason, String nRes) {

    }

    @Override
    public void onNetStateChange(int state) {
        // Network state changes reach only a current ControlFragment.
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            ControlFragment fragment = (ControlFragment) currentFragment;
            fragment.getPresenter().onNetStateChange(state);
        }
    }

    /**
     * Handles the two actions registered in onCreate. A connectivity change with no network hangs
     * up with reason -1000 and then runs onDisconnect itself; a connectivity change while a
     * network exists does nothing. The disconnect action calls onDisconnect with reason 0 and does
     * not hang up.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            L.d(TAG, intent.getAction());
            String intentAction = intent.getAction();
            if (intentAction.equals(CONNECTIVITY_ACTION)) {
                if (!NetUtils.hasNetwork(getContext())) {
                    int no_net = -1000;
                    VideoService.hangupCall(no_net);
                    L.e(TAG, "no Net,onDisconnect(-1000, null);");
                    onDisconnect(no_net, "");
                }

            } else if (intentAction
                    .equals("action.communication.disconnect")) {
                onDisconnect(0, "");
                Log.d(TAG, "bute disconnect brocast");
            }
        }
    };

    /**
     * The first frame is reported only to a current ControlFragment's presenter.
     */
    private void recieveFirstFrame() {
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment instanceof ControlFragment) {
            ControlFragment fragment = (ControlFragment) currentFragment;
            fragment.getPresenter().onFirstIFrameArrive();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the rotation loop first. The listener and the receiver are removed before mView is
        // cleared, because every callback here dereferences mView.
        updateVideoViewRotate = false;
        L.d(TAG, "onDestroy");
        VideoService.unRegisterVideoListener(this);
        getContext().unregisterReceiver(myBroadcastReceiver);
        mView = null;
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {

        // Focus changes reach only a current ControlFragment.
        Fragment currentFragment = mView.getCurrentFragment();
        if (currentFragment != null && currentFragment instanceof ControlFragment) {
            ((ControlFragment) currentFragment).onWindowFocusChanged(hasWindowFocus);
        }
    }

    /**
     * These callbacks of the presenter itself only log; the holders set up in onViewCreated use
     * their own anonymous callbacks.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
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
     * Sizes the remote view to a 16:9 frame, or to 9:16 when CallingData reports any rotation
     * other than 0 or 180. It centres the frame with margins and lets it overflow the screen. The
     * same numbers go to whichever view type the isTencentControl path uses.
     */
    public void adjustRemoteSurfaceSizeByOrientation() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        int remoteRotate = CallingData.getRemoterotate();
        // Landscape: the height fills the screen and the width follows the ratio. On a 1920 x 1080
        // screen with rotation 0, the view is 1920 x 1080 with zero margins. With rotation 90, the
        // width is 1080*9/16 = 607, and each side margin is -(607-1920)/2 = 656, which centres the
        // narrow frame.
        if (w > h) {
            int remoteVideoHeight, remoteVideoWidth;
            if (remoteRotate == 0 || remoteRotate == 180) {
                remoteVideoHeight = h;
                remoteVideoWidth = remoteVideoHeight * 16 / 9;
            } else {
                remoteVideoHeight = h;
                remoteVideoWidth = remoteVideoHeight * 9 / 16;
            }

            if(CustomConstant.isTencentControl()){
                TRTCVideoLayout remoteVideoView = mView.getRemoteTxVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (LayoutParams) remoteVideoView.getLayoutParams();
                    // 移动surface了，LayoutParams也要跟着变
                    params.width = remoteVideoWidth;
                    params.height = remoteVideoHeight;
                    // Equal margins on both sides centre the view. When the frame is wider than
                    // the screen, the margins turn negative and the overflow is cropped evenly.
                    params.leftMargin = -(remoteVideoWidth - w) / 2;
                    params.rightMargin = -(remoteVideoWidth - w) / 2;
                    params.topMargin = 0;
                    params.bottomMargin = 0;

                    remoteVideoView.setLayoutParams(params);
                    Log.d(TAG, "w > h params: leftMargin" + params.leftMargin + " rightMargin: " + params.rightMargin + " topMargin: " + params.topMargin
                            + " width: " + params.width + " height: " + params.height);
                }
            }else {
                SurfaceView remoteVideoView = mView.getRemoteVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (LayoutParams) remoteVideoView.getLayoutParams();
                    // 移动surface了，LayoutParams也要跟着变
                    params.width = remoteVideoWidth;
                    params.height = remoteVideoHeight;
                    params.leftMargin = -(remoteVideoWidth - w) / 2;
                    params.rightMargin = -(remoteVideoWidth - w) / 2;
                    params.topMargin = 0;
                    params.bottomMargin = 0;

                    remoteVideoView.setLayoutParams(params);
                    Log.d(TAG, "w > h params: leftMargin" + params.leftMargin + " rightMargin: " + params.rightMargin + " topMargin: " + params.topMargin
                            + " width: " + params.width + " height: " + params.height);
                }
            }
        } else {
            // Portrait: the width fills the screen. On a 1080 x 1920 screen with rotation 0, the
            // height is 1080*9/16 = 607, so topMargin is 656 - 62 = 594 and bottomMargin is 656 +
            // 62 = 718. With rotation 90, the height is 1920 and the margins are -62 and 62.
            int remoteVideoHeight, remoteVideoWidth;
            if (remoteRotate == 0 || remoteRotate == 180) {
                remoteVideoWidth = w;
                remoteVideoHeight = remoteVideoWidth * 9 / 16;
            } else {
                remoteVideoWidth = w;
                remoteVideoHeight = remoteVideoWidth * 16 / 9;
            }

            if(CustomConstant.isTencentControl()){
                TRTCVideoLayout remoteVideoView = mView.getRemoteTxVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (LayoutParams) remoteVideoView.getLayoutParams();
                    params.width = remoteVideoWidth;
                    params.height = remoteVideoHeight;
                    // The fixed 62-pixel offset moves the centred frame up by that amount: it is
                    // taken from the top margin and added to the bottom one.
                    params.topMargin = -(remoteVideoHeight - h) / 2 - 62;
                    params.bottomMargin = -(remoteVideoHeight - h) / 2 + 62;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    // 移动surface了，LayoutParams也要跟着变
                    remoteVideoView.setLayoutParams(params);
                    Log.d(TAG, "w < h params: leftMargin" + params.leftMargin + " rightMargin: " + params.rightMargin + " topMargin: " + params.topMargin
                            + " width: " + params.width + " height: " + params.height);
                }
            }else {
                SurfaceView remoteVideoView = mView.getRemoteVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (LayoutParams) remoteVideoView.getLayoutParams();
                    params.width = remoteVideoWidth;
                    params.height = remoteVideoHeight;
                    params.topMargin = -(remoteVideoHeight - h) / 2 - 62;
                    params.bottomMargin = -(remoteVideoHeight - h) / 2 + 62;
                    params.leftMargin = 0;
                    params.rightMargin = 0;
                    // 移动surface了，LayoutParams也要跟着变
                    remoteVideoView.setLayoutParams(params);
                    Log.d(TAG, "w < h params: leftMargin" + params.leftMargin + " rightMargin: " + params.rightMargin + " topMargin: " + params.topMargin
                            + " width: " + params.width + " height: " + params.height);
                }
            }
        }

    }

    /**
     * With isChange, the remote view becomes a 125 x 94 dp window pinned to the top right corner.
     * Its leftMargin is the screen width minus the window width; if dipToPixel gives 375 on a
     * 1080-pixel screen, that is 705. Without isChange, the full-size layout above is applied.
     */
    public void adjustRemoteSurfaceSizeByOrientation(boolean isChange) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int w = dm.widthPixels;


        if (isChange) {

            if(CustomConstant.isTencentControl()){
                TRTCVideoLayout remoteVideoView = mView.getRemoteTxVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (LayoutParams) remoteVideoView.getLayoutParams();
                    // 移动surface了，LayoutParams也要跟着变
                    params.width = DisplayParamsUtil.dipToPixel(getContext(), 125);
                    params.height = DisplayParamsUtil.dipToPixel(getContext(), 94);//实际是小窗口的高度

                    params.topMargin = 0;
                    params.bottomMargin = 0;
                    params.leftMargin = w - DisplayParamsUtil.dipToPixel(getContext(), 125);
                    params.rightMargin = 0;

                    remoteVideoView.setLayoutParams(params);
                }
            }else {
                SurfaceView remoteVideoView = mView.getRemoteVideoView();
                if (remoteVideoView != null) {
                    RelativeLayout.LayoutParams params = (LayoutParams) remoteVideoView.getLayoutParams();
                    // 移动surface了，LayoutParams也要跟着变
                    params.width = DisplayParamsUtil.dipToPixel(getContext(), 125);
                    params.height = DisplayParamsUtil.dipToPixel(getContext(), 94);//实际是小窗口的高度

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

    /**
     * Shrinks the local view to a 94 x 125 dp window, with width and height swapped from the small
     * remote window. Only the size changes, and existing margins are kept. The TRTCVideoLayout
     * path skips this while VideoActivity.isTest is set.
     */
    private void adjustLocalView() {
        if(CustomConstant.isTencentControl()){
            TRTCVideoLayout localVideoView = mView.getLocalTxVideoView();
            if (localVideoView != null && !VideoActivity.isTest) {

                LayoutParams params = (LayoutParams) localVideoView.getLayoutParams();
                params.width = DisplayParamsUtil.dipToPixel(getContext(), 94);
                params.height = DisplayParamsUtil.dipToPixel(getContext(), 125);
                // 移动surface了，LayoutParams也要跟着变
                localVideoView.setLayoutParams(params);

            }
        }else {
            SurfaceView localVideoView = mView.getLocalVideoView();
            if (localVideoView != null) {

                LayoutParams params = (LayoutParams) localVideoView.getLayoutParams();
                params.width = DisplayParamsUtil.dipToPixel(getContext(), 94);
                params.height = DisplayParamsUtil.dipToPixel(getContext(), 125);
                // 移动surface了，LayoutParams也要跟着变
                localVideoView.setLayoutParams(params);

            }
        }
    }

    /**
     * With isChange, the local view is stretched to the full display size in pixels. Otherwise it
     * goes back to the small window from adjustLocalView().
     */
    private void adjustLocalView(boolean isChange) {
        if (isChange) {
            if(CustomConstant.isTencentControl()){
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int w = dm.widthPixels;
                int h = dm.heightPixels;
                TRTCVideoLayout localVideoView = mView.getLocalTxVideoView();
                if (localVideoView != null) {

                    LayoutParams params = (LayoutParams) localVideoView.getLayoutParams();

                    params.height = h;
                    params.width = w;
                    // 移动surface了，LayoutParams也要跟着变
                    localVideoView.setLayoutParams(params);

                }
            }else {
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                int w = dm.widthPixels;
                int h = dm.heightPixels;
                SurfaceView localVideoView = mView.getLocalVideoView();
                if (localVideoView != null) {

                    LayoutParams params = (LayoutParams) localVideoView.getLayoutParams();

                    params.height = h;
                    params.width = w;
                    // 移动surface了，LayoutParams也要跟着变
                    localVideoView.setLayoutParams(params);

                }
            }
        } else {
            adjustLocalView();
        }
    }

    /**
     * Sets the private field mHaveFrame of the given surface to false by reflection.
     * getDeclaredField looks only at the surface's exact runtime class, not its superclasses, so
     * the field must be declared there. Otherwise NoSuchFieldException, like an access failure, is
     * printed and ignored. A null surface is skipped.
     */
    public void setHaveFrameFalse(SurfaceView surface) {
        if (surface != null) {
            Class c = surface.getClass();
            Field f = null;
            try {
                f = c.getDeclaredField("mHaveFrame");
                f.setAccessible(true);
                f.set(surface, false);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
