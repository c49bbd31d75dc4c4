/*
 * Drives one audio or video call through a shared TRTCCalling instance and mirrors its events to
 * an ITencentTRTCCallingDelegate listener, with no Android Activity involved. The constructor
 * reads the default robot's version to pick the render and snapshot rotations, then registers the
 * delegate. Callers store the local and remote TRTCVideoLayout first, then start an outgoing or
 * incoming call; an Intent is used only as a parameter bag for initData, which either accepts or
 * invites. Delegate callbacks show the remote view, drive volume bars through the userId-to-layout
 * map, and on terminal events run stopCameraAndFinish, which closes the camera, clears both views,
 * removes the delegate and fires IFinish. takePicture grabs the remote TextureView frame,
 * transforms it on an AsyncTask worker and saves it on an RxJava io thread, while raw captured
 * audio is relayed to the voice callback through a dedicated HandlerThread.
 */
package com.belvelio.tencentlibrary.trtccalling.ui.videocall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.tencentlibrary.tencent.IMessageCallBack;
import com.belvelio.tencentlibrary.tencent.ITencentTRTCCallingDelegate;
import com.belvelio.tencentlibrary.trtccalling.TencentLog;
import com.belvelio.tencentlibrary.trtccalling.model.TRTCCalling;
import com.belvelio.tencentlibrary.trtccalling.model.TRTCCallingDelegate;
import com.belvelio.tencentlibrary.trtccalling.model.impl.TRTCCallingImpl;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TRTCVideoCallActivity {
    /**
     * Set only in the constructor; transformBitmap then rotates snapshots by 90 degrees instead of
     * 270.
     */
    private boolean isE02 = false;
    private String TAG = TRTCVideoCallActivity.class.getSimpleName();
    private ITencentTRTCCallingDelegate tencentCommunicationImp;
    /**
     * Becomes true just before openCamera in showWaitingResponseView or showInvitingView.
     * stopCameraAndFinish and stopLocalCameraPreview close the camera only while it is true and
     * then clear it, so a second teardown call leaves the camera alone.
     */
    private boolean isNeedClose;// 是否需要关闭本地摄像头?
    /**
     * Stored by startRemoteCameraPreview and nulled by stopCameraAndFinish; showRemoteView only
     * logs and takePicture replies -1 while it is null.
     */
    private TRTCVideoLayout remoteView;// 远端画面
    /**
     * Called at most once per setOnFinish, because stopCameraAndFinish nulls it right after
     * calling it.
     */
    private IFinish onFinish;
    private IMessageCallBack voiceCllBack;
    /**
     * Exists only while a voice callback is set; onCapturedRawAudioFrame drops frames while it is
     * null.
     */
    private Handler changeStateHandler;
    private HandlerThread changeStateHandlerThread;
    private TRTCVideoLayout localView;
    /**
     * Without a default robot, or with a version shorter than four characters, no E02 handling
     * applies. Otherwise characters 2–3 select E02 handling, which changes both the remote render
     * rotation and the snapshot rotation.
     */
    public TRTCVideoCallActivity(Context context) {
        // Reads the stored default robot; getDefaultInDB may give null, which leaves the default
        // rotations in place.
        RobotModelImp mModel = ControlApplication.from(context).getDataController().mRobotImp;
        RobotBean selectRobot = mModel.getDefaultInDB();
        String version = selectRobot == null ? null : selectRobot.version;
        if (!TextUtils.isEmpty(version) && version.length() >= 4) {
            // Characters 2 and 3 of the version, e.g. a version "AB21" gives "21", which enables
            // E02 handling.
            String versionNumber = version.substring(2, 4);
            Log.e(TAG," versionNumber : "+versionNumber);
            if (versionNumber.equals("21")||versionNumber.equals("20")||versionNumber.equals("22")){
                isE02 = true;
                custom_rotation = 3;//E02预览旋转270
            }
        }
        // Every constructed instance adds its own delegate; it stays attached until
        // stopCameraAndFinish removes it.
        register(context);
        TencentLog.getInstance().show(TAG, "添加mTRTCCallingDelegate 接听");
    }
    public void register(Context mContext){
        // All later calls go through this instance, so register must have run before any call,
        // camera or mute method.
        mTRTCCalling = TRTCCallingImpl.sharedInstance(mContext);
        mTRTCCalling.addDelegate(mTRTCCallingDelegate);
    }
    private String userId;//远端用户Id
    public boolean isVideoAvailable;//视频是否可用
    private boolean isRemoVideoStart = false;
    /**
     * Called from onUserVideoAvailable for non-audio calls with the userId that callback reported.
     */
    private void showRemoteView(String userId, boolean isVideoAvailable) {
        TRTCVideoLayout layout = remoteView;
        if (layout != null) {
            // The remote layout is registered under the remote userId only when self info exists,
            // so onUserVoiceVolume can update its volume bar.
            if (mSelfModel != null) {
                map.put(userId, layout);
            }

            TencentLog.getInstance().show("视频页面开始加载：isVideoAvailable =" + isVideoAvailable);
            layout.setVideoAvailable(isVideoAvailable);
            if (isVideoAvailable) {
                isRemoVideoStart = true;
                TencentLog.getInstance().show("开始预览了");
                // While isRobot is false, the remote stream is rotated by custom_rotation
                // (TRTC_VIDEO_ROTATION_90 by default, 3 for E02) before rendering starts, so the
                // first frames already appear rotated.
                if (!isRobot) {
                    TRTCCloudDef.TRTCRenderParams remoteRenderParams = new TRTCCloudDef.TRTCRenderParams();
                    remoteRenderParams.rotation = custom_rotation;
                    mTRTCCalling.setRemoteRenderParams(userId, 0, remoteRenderParams);//默认需要旋转90
                }
                mTRTCCalling.startRemoteView(userId,layout.getVideoView());
            } else {
                // Tracks whether a remote view is running so stopRemoteCameraPreview stops it only
                // once.
                isRemoVideoStart = false;
                mTRTCCalling.stopRemoteView(userId);
            }
        } else {
            TencentLog.getInstance().show("视频页面为空了");
        }
    }

    /**
     * Snapshots from takePicture are written here; saveBitmapToFile creates the directory when it
     * is missing.
     */
    public static String mfilePath = Environment.getExternalStorageDirectory().getPath() + "/belvelio/video_image";
    /**
     * These keys are used only as Intent extra keys between the two start methods and initData;
     * the Intent is never started.
     */
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_SELF_INFO = "self_info";
    public static final String PARAM_BEINGCALL_USER = "beingcall_user_model";
    public static final String PARAM_OTHER_INVITING_USER = "other_inviting_user_model";
    public static final String PARAM_USER = "user_model";
    public static final int TYPE_BEING_CALLED = 1;
    public static final int TYPE_CALL = 2;

    private UserInfo mSelfModel;
    /**
     * Decides between hangup and reject in hangupCall. Set true by accepting, by an outgoing call,
     * by onUserEnter or by setAccept, and reset to false after hangupCall.
     */
    private boolean isaccept;
    /**
     * Filled by initData for outgoing calls; the map is keyed by userId, so a duplicate id keeps
     * only its last UserInfo while the list keeps both.
     */
    private List<UserInfo> mCallUserInfoList = new ArrayList<>();
    private Map<String, UserInfo> mCallUserModelMap = new HashMap<>();
    private boolean isMuteMic = false;
    boolean isRobot = false;

    private TRTCCalling mTRTCCalling;

    /**
     * -1 means no call is active; the start methods set it to the caller's type and finish()
     * resets it. It is compared with TRTCCalling.TYPE_VIDEO_CALL and TYPE_AUDIO_CALL to decide
     * whether the camera and remote view are used.
     */
    private int mCommunicateType = -1;
    /**
     * Shared monitor: stopCameraAndFinish and the main-thread preview runnables lock it and call
     * notifyAll when they finish.
     */
    private Object mOBJ = 1;

    /**
     * Only clears the call type; resources are released by stopCameraAndFinish, which onError and
     * onCallEnd call alongside it.
     */
    private void finish() {
        mCommunicateType = -1;
    }
    /**
     * 发起视频呼叫
     *
     * @param selfInfo         用于界面展示用户自己的信息
     * @param callUserInfoList 通话的用户列表，工程模式传一个，多人模式传多个
     */
    public void startCallSomeone(final UserInfo selfInfo, List<UserInfo> callUserInfoList,int mType) {
        // Must be set before initData, because initData and startInviting read the type to choose
        // camera and call kind.
        this.mCommunicateType = mType;
        final Intent starter = new Intent();
        starter.putExtra(PARAM_TYPE, TYPE_CALL);
        starter.putExtra(PARAM_SELF_INFO, selfInfo);
        // The list is wrapped in IntentParams so it travels as one Serializable extra.
        starter.putExtra(PARAM_USER, new IntentParams(callUserInfoList));
        initData(starter);
    }

    /**
     * 处理打入的界面，传入主动拨打的用户和其他被邀请的用户
     *
     * @param selfUserInfo         用于界面展示用户自己的信息
     * @param beingCallUserInfo    主动拨打电话的用户的名字和头像，用于来电界面的展示
     * @param otherInvitingUserInfo 同时被邀请的用户列表，多人模式下使用，单人模式下本参数为null即可
     */
    public void startBeingCall(final UserInfo selfUserInfo, final UserInfo beingCallUserInfo,
                               final List<UserInfo> otherInvitingUserInfo,int type) {
        // Stored before initData so answerCall passes the right type to the listener and
        // showWaitingResponseView opens the camera only for video.
        this.mCommunicateType = type;
        final Intent starter = new Intent();
        starter.putExtra(PARAM_TYPE, TYPE_BEING_CALLED);
        starter.putExtra(PARAM_SELF_INFO, selfUserInfo);
        starter.putExtra(PARAM_BEINGCALL_USER, beingCallUserInfo);
        starter.putExtra(PARAM_OTHER_INVITING_USER, new IntentParams(otherInvitingUserInfo));
        initData(starter);
    }

    /**
     * Safe to call repeatedly: a second call skips the camera, finds onFinish already null and
     * removes an already removed delegate. It also clears the voice callback, which stops the
     * audio HandlerThread.
     */
    public void stopCameraAndFinish(){
        synchronized (mOBJ) {
            TencentLog.getInstance().show(TAG, "关闭摄像头isNeedClose = " + isNeedClose);
            if (isNeedClose) {
                mTRTCCalling.closeCamera();
            }
            isNeedClose = false;
            remoteView = null;
            localView = null;
            TencentLog.getInstance().show(TAG, "移除mTRTCCallingDelegate 接听");
            // After this the instance receives no more TRTCCalling events until register is called
            // again.
            mTRTCCalling.removeDelegate(mTRTCCallingDelegate);
            if (onFinish != null) {
                onFinish.onFinsh();
                onFinish = null;
            }
            setVoiceCllBack(null);
            // Wakes any thread waiting on mOBJ once teardown is complete.
            mOBJ.notifyAll();
        }
    }

    /**
     * Does nothing; resources are released through release or stopCameraAndFinish.
     */
    public void onDestroy() {

    }

    private void initData(Intent starter) {
        // Self info supplies the map key for the local layout and the callMessage sent with
        // invitations.
        mSelfModel = (UserInfo) starter.getSerializableExtra(PARAM_SELF_INFO);
        // A missing type counts as an incoming call, which leads straight to answerCall.
        int mCallType = starter.getIntExtra(PARAM_TYPE, TYPE_BEING_CALLED);
        if (mCallType == TYPE_BEING_CALLED) {
            answerCall();
        } else {
            // An outgoing call counts as accepted, so hangupCall later uses hangup rather than
            // reject.
            isaccept = true;
            IntentParams params = (IntentParams) starter.getSerializableExtra(PARAM_USER);
            if (params != null) {
                mCallUserInfoList = params.mUserInfos;
                for (UserInfo model : mCallUserInfoList) {
                    mCallUserModelMap.put(model.userId, model);
                }
                // Only video calls open the local preview and camera; audio calls go straight to
                // inviting.
                if (mCommunicateType == TRTCCalling.TYPE_VIDEO_CALL) {
                    showInvitingView();
                }
                startInviting();
            }
        }
    }

    /**
     * Order matters: the preview is started, the listener is told, the mic is unmuted, and only
     * then is the call accepted, so the mic is live once the call is joined.
     */
    public void answerCall() {
        isaccept = true;
        showWaitingResponseView();
        if (tencentCommunicationImp != null) {
            tencentCommunicationImp.onAnswerCall(mCommunicateType);
        }
        mTRTCCalling.setMicMute(false);
        mTRTCCalling.accept();
    }

    private void startInviting() {
        // Callee ids are collected in list order for groupCall.
        List<String> list = new ArrayList<>();
        for (UserInfo model : mCallUserInfoList) {
            list.add(model.userId);
            TencentLog.getInstance().show("startInviting: " + model.toString());
        }
        // Only logs the type; no branch changes behaviour.
        switch (mCommunicateType) {
            case TRTCCalling.TYPE_AUDIO_CALL:
                TencentLog.getInstance().show(TAG, "语音 type = " + mCommunicateType + " TRTCCalling.TYPE_VIDEO_CALL = " + TRTCCalling.TYPE_VIDEO_CALL);
                break;
            case TRTCCalling.TYPE_VIDEO_CALL:
                TencentLog.getInstance().show(TAG, "视频 type = " + mCommunicateType + " TRTCCalling.TYPE_VIDEO_CALL = " + TRTCCalling.TYPE_VIDEO_CALL);
                break;
        }
        //增加透传信息
        HashMap<String, Object> map = new HashMap<>(1);
        // The caller's callMessage travels with the invitation under the key "data".
        map.put("data", mSelfModel.callMessage);
        // Outgoing calls start with the mic muted; callers must call setMute(false) to be heard.
        setMute(true);
        mTRTCCalling.groupCall(list, mCommunicateType, "", map);
    }

    /**
     * 被邀请用户进入通话等待画面
     */
    public void showWaitingResponseView() {
        // The lock here covers only the posting; the runnable takes mOBJ again on the main thread
        // to notify.
        synchronized (mOBJ) {
            ThreadUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // localView is read when the runnable runs, so a view stored after posting but
                    // before it runs is still used.
                    TRTCVideoLayout view = getLocal();
                    if (view == null) {
                        TencentLog.getInstance().show("本地视频view为空1");
                        synchronized (mOBJ) {
                            mOBJ.notifyAll();
                        }
                    } else {
                        // Registers the local layout under the caller's own id so volume updates
                        // reach it.
                        if (mSelfModel != null) {
                            map.put(mSelfModel.userId, view);
                        }
                        view.setVisibility(View.VISIBLE);
                        view.setVideoAvailable(true);
                        TencentLog.getInstance().show(TAG, "showWaitingResponseView  mCommunicateType =  " + mCommunicateType);
                        // isNeedClose is raised before openCamera so teardown closes the camera
                        // even if it is called right after this.
                        if (mCommunicateType == TRTCCalling.TYPE_VIDEO_CALL) {
                            isNeedClose = true;
                            TencentLog.getInstance().show(TAG, "showWaitingResponseView  打开摄像头 ");
                            mTRTCCalling.openCamera(true,view.getVideoView());
                        }
                        synchronized (mOBJ) {
                            mOBJ.notifyAll();
                        }
                    }
                }
            });
        }
    }
    private TRTCVideoLayout getLocal() {
        return localView;
    }

    /**
     * 主动呼叫用户收起等待界面，进入通话界面
     */
    public void showInvitingView() {
        // Unlike showWaitingResponseView, the whole body runs under mOBJ and the camera opens
        // regardless of call type; initData calls it only for video calls.
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mOBJ) {
                    TRTCVideoLayout view = getLocal();
                    if (view == null) {
                        TencentLog.getInstance().show("本地视频view为空2");
                        mOBJ.notifyAll();
                    } else {
                        if (mSelfModel != null) {
                            map.put(mSelfModel.userId, view);
                        }
                        TencentLog.getInstance().show(TAG, "本地视频开始预览");
                        view.setVisibility(View.VISIBLE);
                        view.setVideoAvailable(true);
                        isNeedClose = true;
                        mTRTCCalling.openCamera(true,view.getVideoView());
                        mOBJ.notifyAll();
                    }
                }
            }
        });
    }

    /**
     * Clears the voice callback first so no more audio frames are delivered, then sends nReason
     * under "hangupReason" and tears down.
     */
    public void hangupCall(int nReason) {
        TencentLog.getInstance().show(TAG, "hangupCall = "+nReason+ ", isaccept = " +isaccept);
        setVoiceCllBack(null);
        HashMap<String, Object> map = new HashMap<>(1);
        map.put("hangupReason", nReason);
        // An accepted or ongoing call is hung up; one never accepted is rejected.
        if (isaccept) {
            mTRTCCalling.hangup(map);
        } else {
            mTRTCCalling.reject(map);
        }
        isaccept = false;
        stopCameraAndFinish();
    }

    /**
     * Maps userId to the layout showing that user; filled by showRemoteView and the two local
     * preview methods and read by onUserVoiceVolume.
     */
    HashMap<String, TRTCVideoLayout> map = new HashMap<>();


    /**
     * Replies through OnTakePicture. It passes -1 with the given filePath when there is no remote
     * view, the capture is null or saving fails, and 0 with the saved path on success. On success the file goes
     * under mfilePath as userId_millis.jpg, not to filePath.
     */
    public void takePicture(int seqNum,int type, final String filePath) {
        TencentLog.getInstance().show(TAG, "seqNum = "+seqNum+ ", type = " +type+", filePath = "+filePath);
        TencentLog.getInstance().show(TAG, "拍照的对象：" + userId);
        // Both the remote layout and its video view must exist before a frame can be captured.
        if (remoteView != null && remoteView.getVideoView()!=null) {
            getBitmap(new TRTCCloudListener.TRTCSnapshotListener() {
                @Override
                public void onSnapshotComplete(final Bitmap bitmap) {
                    // A failed capture still answers the request, echoing the caller's filePath.
                    if (bitmap == null){
                        if (tencentCommunicationImp != null) {
                            tencentCommunicationImp.OnTakePicture(-1,seqNum, filePath);
                        }
                        return;
                    }
                    // Encoding and writing run on the RxJava io scheduler, off the AsyncTask
                    // worker that delivered the bitmap.
                    Observable.create(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                            // userId is the last id reported by onUserVideoAvailable.
                            String path = saveBitmapToFile(mfilePath,bitmap,userId+"_"+System.currentTimeMillis()+".jpg");
                            if (tencentCommunicationImp != null) {
                                tencentCommunicationImp.OnTakePicture(path != null ? 0 : -1,seqNum, path != null ? path : filePath);
                            }
                        }
                    }).subscribeOn(Schedulers.io()).subscribe();

                }
            });
        } else {
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.OnTakePicture(-1,seqNum, filePath);
            }
        }
    }

    /**
     * Always returns null; a captured snapshot arrives through the listener, on an AsyncTask worker
     * thread. If the TextureView is missing, or getBitmap yields null or runs out of memory, the
     * listener is called with null, also on an AsyncTask worker thread, so takePicture reports -1
     * for that seqNum after the request has returned.
     */
    private Bitmap getBitmap(final TRTCCloudListener.TRTCSnapshotListener listener) {
        Log.e(TAG, "lbitmap_get ! = null");
        // The TextureView sits two getVideoView calls below the remote layout.
        final TextureView textureView = remoteView.getVideoView().getVideoView();
        if (textureView != null) {
            Bitmap bitmap = null;
            try {
                // Copies the current frame at the view's size on the calling thread; an
                // OutOfMemoryError leaves bitmap null and falls through to the null reply below.
                bitmap = textureView.getBitmap();
            } catch (OutOfMemoryError e) {
            }
            if (bitmap != null) {
                // The view's display transform is captured now, so the worker applies the
                // transform in effect at capture time.
                final Matrix matrix = textureView.getTransform(null);
                final Bitmap finalBitmap = bitmap;
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap param = null;
                        try {
                            // Any exception or error during the transform is logged and reported
                            // as a null bitmap.
                            param = transformBitmap(matrix, finalBitmap, textureView.getWidth(), textureView.getHeight());
                        } catch (Exception e) {
                            TXCLog.w("TXCVideoRender", "takePhoto error " + e);
                        } catch (Error e) {
                            TXCLog.w("TXCVideoRender", "takePhoto error " + e);
                        }
                        if (listener != null) {
                            listener.onSnapshotComplete(param);
                        }
                    }
                });
                return null;
            }
        }
        if (listener != null) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    listener.onSnapshotComplete(null);
                }
            });
        }
        return null;
    }

    /**
     * 顺时针旋转图片
     */
    public static Bitmap rotate(Bitmap b, int degrees) {
        // A zero angle or a null bitmap returns the input unchanged.
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate(degrees,
                    b.getWidth() / 2.0f, b.getHeight() / 2.0f);
            try {
                Bitmap b2 = Bitmap.createBitmap(
                        b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // The input is recycled only when a new bitmap was created, so callers must use
                // the returned bitmap and not the one passed in.
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError ex) {
                throw ex;
            }
        }
        return b;
    }
    /**
     * TRTC rotation constant for remote rendering: 90 degrees by default, 3 for E02 per the
     * constructor; it does not affect snapshots.
     */
    private int custom_rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_90;//角度转换
    /**
     * 转换bitmap旋转角度
     */
    private Bitmap transformBitmap(Matrix matrix, Bitmap source, int targetWidth, int targetHeight) {
        // Snapshots turn 90 degrees for E02 and 270 otherwise.
        int rotation = 0;
        if (isE02){
            rotation = 90;
        } else {
            rotation = 270;
        }
        // Applies the view's display transform first, then recycles the raw frame, so the input
        // must not be used afterwards.
        Bitmap TransformedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        source.recycle();
        source = TransformedBitmap;


        // rotation is 90 or 270 here, so this branch always runs.
        if (rotation != 0) {
            Matrix matrixWH = new Matrix();

            matrixWH.setRotate(rotation);

            // A 90 or 270 degree turn swaps the sides, e.g. 640x480 becomes 480x640.
            source = Bitmap.createBitmap(source,0,0, source.getWidth(), source.getHeight(), matrixWH, false);
            TransformedBitmap.recycle();
            TransformedBitmap = source;
        }

        //默认FIT模式
        boolean mRendererFillMode = false;
        if (!mRendererFillMode) {
            int w = source.getWidth();
            int h = source.getHeight();
            // True when the target view is narrower than it is tall; the second flag asks the same
            // of the bitmap.
            boolean isWidthLargerThanHeight = (targetWidth < targetHeight);
            boolean isbmpWidthLargerThanHeight = (w < h);
            // Orientations differ, so the centre of the bitmap is cropped to the view's aspect and
            // scaled to the view's size.
            if (isWidthLargerThanHeight != isbmpWidthLargerThanHeight) {
                if (isWidthLargerThanHeight) {
                    //needs to be changed to height > width
                    //截宽
                    float sx = targetWidth * (float) h / targetHeight;
                    float x1 = (w - sx) * 0.5f;
                    //缩放大小
                    float ratio = targetWidth / sx;
                    Matrix matrixs = new Matrix();
                    matrixs.preScale(ratio, ratio);

                    TransformedBitmap = Bitmap.createBitmap(source, (int) x1, 0, (int) sx, h, matrixs, false);
                    // The rotated bitmap is recycled once the cropped copy exists.
                    source.recycle();
                } else {
                    //needs to be changed to width > height
                    //截高
                    float sy = w * (float) targetHeight / targetWidth;
                    float y1 = (h - sy) * 0.5f;
                    //缩放大小
                    float ratio = targetHeight / sy;
                    Matrix matrixs = new Matrix();
                    matrixs.preScale(ratio, ratio);

                    Bitmap croppedBitmap = Bitmap.createBitmap(source, 0, (int) y1, w, (int) sy, null, false);
                    TransformedBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight(), matrixs, false);
                    croppedBitmap.recycle();
                }
            } else {
                // Same orientation: it is scaled only when both sides differ; if either side
                // already matches, the rotated bitmap is returned as is.
                if (targetWidth != source.getWidth() && targetHeight != source.getHeight()) {
                    TransformedBitmap = scaleBitmap(source, targetWidth, targetHeight);
                }
            }
        } else {
            if (targetWidth != source.getWidth() && targetHeight != source.getHeight()) {
                TransformedBitmap = scaleBitmap(source, targetWidth, targetHeight);
            }
        }
        return TransformedBitmap;
    }

    /**
     * Scales uniformly so the result fits inside the target. Example: a 1280x960 source with a
     * 640x360 target has targetRatio 0.5625 below srcRatio 0.75, so ratio = 360/960 = 0.375 and
     * the result is 480x360. The source is recycled.
     */
    private Bitmap scaleBitmap(Bitmap srcBmp, int dstWidth, int dstHeight) {
        float ratio;
        float targetRatio = (float) dstHeight / dstWidth;
        float srcRatio = (float) srcBmp.getHeight() / srcBmp.getWidth();
        if (targetRatio > srcRatio) {
            ratio = (float) dstWidth / srcBmp.getWidth();
        } else {
            ratio = (float) dstHeight / srcBmp.getHeight();
        }
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newBitmap = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, false);
        srcBmp.recycle();
        return newBitmap;
    }

    /**
     * 保存bitmap到本地
     *
     * @param bitmap     图片
     * @return 保存图片的地址
     */
    public String saveBitmapToFile(String rootPath, Bitmap bitmap, String picName) {
        // Any exception, including a directory that could not be created, yields null, which
        // takePicture reports as -1.
        TencentLog.getInstance().show(TAG, "保存图片");
        File file = new File(rootPath, picName);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Encodes as PNG, whose lossless format disregards the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getPath();
    }

    ;

    /**
     * Terminal events run stopCameraAndFinish before forwarding, so the listener sees the views
     * cleared and this delegate removed. onError clears the call type before teardown, onCallEnd
     * after.
     */
    private TRTCCallingDelegate mTRTCCallingDelegate = new TRTCCallingDelegate() {
        @Override
        public void onError(int code, String msg) {
            finish();
            stopCameraAndFinish();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onError(code, msg);
            }
        }

        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFromGroup, int callType) {
            // Only logs; nothing is answered here.
            TencentLog.getInstance().show(TAG, "收到邀请，先到服务器查询" + sponsor);
        }

        @Override
        public void onNewCall(String inviter, String info, int mCurCallType) {//收到通话信息

        }

        @Override
        public void disConnect(int reason) {
            TencentLog.getInstance().show(TAG, "disConnect reason = " + reason);
            stopCameraAndFinish();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.disConnect(reason);
            }
        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onGroupCallInviteeListUpdate(userIdList);
            }
        }

        @Override
        public void onUserEnter(final String userId) {
            TencentLog.getInstance().show(TAG, "onUserEnter userId = " + userId);
            // Marks the call accepted so a later hangupCall hangs up instead of rejecting.
            isaccept = true;
        }

        @Override
        public void onUserLeave(final String userId, int reason) {
            TencentLog.getInstance().show(TAG, "onUserLeave reason = " + reason);
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onUserLeave(userId, reason);
            }
        }

        @Override
        public void onReject(final String userId, int rejectReason) {
            TencentLog.getInstance().show(TAG, "onReject rejectReason = " + rejectReason);
            // Rejection, no response, busy line, cancel and timeout all end local resources before
            // the listener is told.
            stopCameraAndFinish();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onReject(userId, rejectReason);
            }
        }

        @Override
        public void onNoResp(final String userId) {
            TencentLog.getInstance().show(TAG, "onNoResp userId = " + userId);
            stopCameraAndFinish();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onNoResp(userId);
            }
        }

        @Override
        public void onLineBusy(String userId) {
            TencentLog.getInstance().show(TAG, "onLineBusy userId = " + userId);
            stopCameraAndFinish();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onLineBusy(userId);
            }
        }

        @Override
        public void onCallingCancel() {
            TencentLog.getInstance().show(TAG, "onCallingCancel ");
            stopCameraAndFinish();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onCallingCancel();
            }
        }

        @Override
        public void onCallingTimeout() {
            TencentLog.getInstance().show(TAG, "onCallingTimeout ");
            stopCameraAndFinish();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onCallingTimeout();
            }
        }

        @Override
        public void onCallEnd() {
            stopCameraAndFinish();
            finish();
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onCallEnd();
            }
        }

        @Override
        public void onFirstVideoFrame(String userId) {
            TencentLog.getInstance().show(TAG, "onFirstVideoFrame userId = " + userId);
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onFirstVideoFrame(userId);
            }
        }
        @Override
        public void onExitRoom(int reason) {//当使用 enterRoom() 接口进入房间时，如果调用 exitRoom() 接口退出房间或者因为其他原因退出房间，都会收到此回调。

        }
        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
            TencentLog.getInstance().show(TAG, "视频可用 onUserVideoAvailable userId = " + userId + ", isVideoAvailable = " + isVideoAvailable);
            // The last reported id and state are kept for takePicture and stopRemoteCameraPreview.
            TRTCVideoCallActivity.this.isVideoAvailable = isVideoAvailable;
            TRTCVideoCallActivity.this.userId = userId;
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onUserVideoAvailable(userId, isVideoAvailable);
            }
            // The listener is told first; audio calls skip remote rendering.
            if (mCommunicateType != TRTCCalling.TYPE_AUDIO_CALL) {
                showRemoteView(userId, isVideoAvailable);
            }
        }
        @Override
        public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
            TencentLog.getInstance().show(TAG, "音频可用onUserAudioAvailable userId = " + userId + ", isAudioAvailable = " + isAudioAvailable);
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onUserAudioAvailable(userId, isAudioAvailable);
            }
        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
            if (tencentCommunicationImp != null) {
                tencentCommunicationImp.onUserVoiceVolume(volumeMap);
            }
            // Only users with a registered layout get a volume bar update; other ids are ignored.
            for (Map.Entry<String, Integer> entry : volumeMap.entrySet()) {
                String userId = entry.getKey();
                if (map.get(userId) != null) {
                    TRTCVideoLayout layout = map.get(userId);
                    if (layout != null) {
                        layout.setAudioVolumeProgress(entry.getValue());
                    }
                }
            }
        }

        @Override
        public void onCapturedRawAudioFrame(final byte[] data) {
            // Copied into a local so a concurrent setVoiceCllBack(null) cannot null the field
            // between the check and the post.
            Handler handler = changeStateHandler;
            if (handler != null) {
                handler.post(new DoneRunnable(TRTCVideoCallActivity.this, data));
            }
        }

        @Override
        public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality) {
            // Quality 1 and 2 map to 1, 3 to 2, 4 to 3, 5 and 6 to 4; any other value stays -1 and
            // is not forwarded.
            int stateID = -1;
            switch (localQuality.quality) {
                case 1://极佳
                case 2://较好
                    stateID = 1;
                    break;
                case 3://一般
                    stateID = 2;
                    break;
                case 4://差
                    stateID = 3;
                    break;
                case 5://很差
                case 6://不可用
                    stateID = 4;
                    break;
            }
            if (tencentCommunicationImp != null&&stateID!=-1) {
                tencentCommunicationImp.OnNetQosNotify(stateID);
            }
        }
    };

    /**
     * Holds the owner and the frame weakly so queued frames keep neither alive; if either has been
     * collected, the frame is dropped.
     */
    private static final class DoneRunnable implements Runnable {
        private final WeakReference<TRTCVideoCallActivity> mAudioRecordPickUp;
        private final WeakReference<byte[]> mAudioData;

        public DoneRunnable(final TRTCVideoCallActivity audioRecordPickUp,
                            final byte[] audioData) {

            mAudioRecordPickUp = new WeakReference<>(audioRecordPickUp);
            mAudioData = new WeakReference<>(audioData);
        }

        @Override
        public void run() {
            byte[] mAudioData = this.mAudioData.get();
            if (mAudioData != null) {

                TRTCVideoCallActivity owner = mAudioRecordPickUp.get();
                // The callback is read when the runnable runs, so frames queued before the
                // callback was cleared are dropped.
                IMessageCallBack callBack = owner == null ? null : owner.voiceCllBack;
                if (callBack != null) {
                    callBack.callBack(mAudioData);
                }

            }
            return;
        }
    }

    /**
     * Serializable so it can be carried as an Intent extra; toString leaves out callMessage.
     */
    public static class UserInfo implements Serializable {
        public String userId;
        public String userAvatar;
        public String userName;
        public String callMessage;

        @Override
        public String toString() {
            return "UserInfo{" +
                    "userId='" + userId + '\'' +
                    ", userAvatar='" + userAvatar + '\'' +
                    ", userName='" + userName + '\'' +
                    '}';
        }
    }

    /**
     * Wraps the user list so it can be stored as one Serializable extra.
     */
    private static class IntentParams implements Serializable {
        public IntentParams(List<UserInfo> userInfos) {
            this.mUserInfos = userInfos;
        }

        public List<UserInfo> mUserInfos;
    }

    /**
     * Every forwarding site checks for null, so passing null silences events without errors.
     */
    public void setListener(ITencentTRTCCallingDelegate tencentCommunicationImp) {
        this.tencentCommunicationImp = tencentCommunicationImp;

    }


    /**
     * Must be stored before a call starts; otherwise the preview runnables find no view, log and
     * skip the camera.
     */
    public void setLocalCameraPreview(TRTCVideoLayout mSurfaceView) {
        this.localView = mSurfaceView;
    }

    /**
     * Only stores the layout; rendering starts when onUserVideoAvailable reports video.
     */
    public void startRemoteCameraPreview(TRTCVideoLayout mSurfaceView) {
        this.remoteView = mSurfaceView;
    }

    public void setSpeaker(boolean isOpen) {
        TencentLog.getInstance().show(TAG, "设置是否开免提：" + isOpen);
        mTRTCCalling.setHandsFree(isOpen);
    }

    /**
     * The flag is stored and the TRTCCalling mic is muted or unmuted to match.
     */
    public void setMute(boolean isMute) {
        isMuteMic = isMute;
        TencentLog.getInstance().show(TAG, "是否静音mic：" + isMute);
        mTRTCCalling.setMicMute(isMute);
    }

    /**
     * Tears down local resources without hanging up or rejecting the call.
     */
    public void release() {
        TencentLog.getInstance().show(TAG, "release 掉");
        stopCameraAndFinish();
    }

    public void switchCamera(int type) {
        // Type 1 selects the front camera; any other value selects the other camera.
        boolean isFrontCamera = (type == 1) ? true : false;
        mTRTCCalling.switchCamera(isFrontCamera);
    }

    /**
     * Only logs; the camera state is not changed.
     */
    public void enableCamera(boolean enable) {
        TencentLog.getInstance().show(TAG, "enableCamera enable = " + enable);
    }



    public void stopRemoteCameraPreview() {
        TencentLog.getInstance().show("stopRemoteCameraPreview   停止远端预览");
        // Stops only when video was last reported available and rendering was started, using the
        // last reported userId.
        if (isVideoAvailable&&isRemoVideoStart){
            isRemoVideoStart = false;
            mTRTCCalling.stopRemoteView(userId);
        }
    }

    public void stopLocalCameraPreview() {
        TencentLog.getInstance().show("stopLocalCameraPreview  停止本地预览 ："+isNeedClose);
        // Closes the camera only if this object opened it, leaving views, delegate and callbacks
        // in place.
        if (isNeedClose){
            isNeedClose = false;
            mTRTCCalling.closeCamera();
        }
    }

    public void setOnFinish(IFinish onFinish) {
        this.onFinish = onFinish;
    }

    /**
     * A non-null callback starts the audio HandlerThread once; null drops queued frames and quits
     * the thread.
     */
    public void setVoiceCllBack(IMessageCallBack voiceCllBack) {
        this.voiceCllBack = voiceCllBack;
        if (this.voiceCllBack != null) {
            TencentLog.getInstance().show(TAG, "setVoiceCllBack 不为空");
            initHandler();
        } else {
            TencentLog.getInstance().show(TAG, "setVoiceCllBack 为空");
            if (changeStateHandler != null) {
                changeStateHandler.removeCallbacksAndMessages(null);
                changeStateHandler = null;
            }
            if (changeStateHandlerThread != null) {
                changeStateHandlerThread.quit();
                changeStateHandlerThread = null;
            }
        }
    }


    public void initHandler() {
        // The thread must exist first, because the handler is built on its looper.
        createHandlerThreadIfNeed();
        createHandlerIfNeed();
    }

    private void createHandlerThreadIfNeed() {
        if (changeStateHandlerThread == null) {
            // Runs at urgent audio priority so relayed frames are not delayed behind ordinary
            // work.
            changeStateHandlerThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_URGENT_AUDIO);
            changeStateHandlerThread.start();
        }
    }

    private void createHandlerIfNeed() {
        if (changeStateHandler == null) {
            // handleMessage does nothing; only posted DoneRunnables do work on this looper.
            changeStateHandler = new Handler(changeStateHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {

                }
            };
        }
    }

    /**
     * Makes a later hangupCall use hangup instead of reject.
     */
    public void setAccept() {
        isaccept = true;
    }

}
