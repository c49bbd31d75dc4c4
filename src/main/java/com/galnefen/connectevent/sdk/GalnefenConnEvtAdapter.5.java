package com.galnefen.connectevent.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import com.galnefen.connectevent.base.CallStatus;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;
import com.galnefen.connectevent.sdk.camera.CameraImpl;
import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.livesdk.imp.LiveSDKLog;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class GalnefenConnEvtAdapter {

    /**
     * These statics are shared by all instances.
     */
    public static Context context = null;
    public static boolean keepBack = false;
    public static SurfaceView cameraPreview = null;
    public static SurfaceView remotePreview = null;
    private static boolean isVideoMute = false;
    private static Handler eventHandler = new UIHandler();
    private static Method addCallbackBuffer = null;
    private static Method setPreviewCallbackWithBuffer = null;
    private AbstractCamera abstractCamera;
    /**
     * Target preview rate. The fps range is clamped to 19 to 21 frames around it.
     */
    private int set_fps = 20;
    private int cameraType;
    Surface localsurface = null;
    SurfaceTexture mSurfaceTexture = null;
    private int vwidth = 640;
    private int vheight = 480;
    private int vRemotewidth = 640;
    private int vRemoteheight = 352;
    private long curCallHandle = -1;
    private RemoteSurfaceCallback remoteSurfaceCallback = null;
    private Camera camera = null;

    {
        // Until a camera opens, cameraType reports front.
        abstractCamera = new CameraImpl();
        cameraType = Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * IM消息组合发送接口
     *
     * @param msgType        消息类型
     * @param title          标题
     * @param receivers      接收人
     * @param receiversLen   接收人数量
     * @param text           文本内容
     * @param filePath       文件路径
     * @param timeOutSec     超时时间
     * @param durationSec    时长
     * @param appExtendInfo  扩展文本消息
     * @param width          宽 图片宽度
     * @param height         高 图片高度
     * @return 消息id，网络不可用时为 "3"
     */
    public String sendImComb(String msgType, String title, String[] receivers,
                             int receiversLen, String text, String filePath, int timeOutSec, int durationSec,
                             String appExtendInfo, int width, int height) {
        // With no network, no message id is made and the literal "3" is returned, so callers must
        // check for it before using the value as an id.
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(),"网络不行---");
            return "3";
        }

        String msgid = StringUtils.getUUID();
        // "text2" messages always go out with filePath " " and a 90 second timeout, whatever the
        // caller passed.
        if (msgType.equals("text2")) {
            filePath = " ";
            timeOutSec = 90;
        }

        // Any non-positive width or height is sent as 0.
        if (width <= 0) {
            width = 0;
        }
        if (height <= 0) {
            height = 0;
        }

        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "sendImComb IMSendMessageComb(msgType=" + msgType
                + ", title=" + title + ", receiversLen=" + receiversLen
                + ", text=" + text + ", msgid=" + msgid + ", filePath=" + filePath
                + ", timeOutSec=" + timeOutSec + ", durationSec=" + durationSec
                + ", appExtendInfo=" + appExtendInfo + ", width = " + width
                + ", height = " + height + ")");

        int result = GalnefenConnEvtJni.IMSendMessageComb(msgType, title,
                receivers, receiversLen, text, msgid, filePath, timeOutSec,
                durationSec, appExtendInfo, width, height);

        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "adapter jni IMSendMessageComb result=" + result);

        // The id is returned whatever the native result is; that result is only logged.
        return msgid;
    }

    public void initVcore(Surface surf, int androidVersion) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "initVcore(surf=" + surf + "AndroidVersion=" + androidVersion + ")");
        GalnefenConnEvtJni.InitVcoreSdk(surf, androidVersion);
    }

    public void uninitVcore() {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "uninitVcore()");
        GalnefenConnEvtJni.UninitVcoreSdk();
    }

    /**
     * Always returns 0. The mute state is also recorded in CallStatus.
     */
    public int enableMute(boolean ismute) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "enableMute(" + ismute + ")");
        if (ismute) {
            setExtIntProperty(23, 1);
        } else {
            setExtIntProperty(23, 0);
        }
        CallStatus.setMuteStatus(ismute);
        return 0;
    }

    /**
     * Like enableMute, but it sets property 108 instead of 23, and it also records the state in
     * CallStatus.
     */
    public void enableMuteReleaseMic(boolean isMute) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "enableMuteReleaseMic(" + isMute + ")");
        if (isMute) {
            setExtIntProperty(108, 1);
        } else {
            setExtIntProperty(108, 0);
        }
        CallStatus.setMuteStatus(isMute);
    }

    public int ReleaseAgent(String from, String to) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "ReleaseAgent(" + from + ";" + to + ")");
        int result = GalnefenConnEvtJni.GalnefenReleaseAgent(from, to);
        return result;
    }

    /**
     * 切换远端音频源
     * @param dstNum 目标号码
     * @param isForce 抢占标志
     * @param srcNum 源号码
     */
    public int GalnefenSetRemoteAudio(String dstNum, int isForce, String srcNum) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "GalnefenSetRemoteAudio(" + dstNum + ";" + isForce + srcNum + ")");
        int result = GalnefenConnEvtJni.GalnefenSetRemoteAudio(dstNum, isForce, srcNum);
        return result;
    }

    /**
     * 设置监控
     * @param dstflag 监控标志
     * @param srcNum	监控码
     * @return 返回码
     */
    public int GalnefenSetMonitorCode(int dstflag, String srcNum) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "GalnefenSetMonitorCode(" + dstflag + ";" + srcNum + ")");
        int result = GalnefenConnEvtJni.GalnefenSetMonitorCode(dstflag, srcNum);
        return result;
    }

    public int getCameraType() {
        return cameraType;
    }

    /**
     * The order matters: preview is stopped and the texture and callback are detached before
     * release. If any step throws, the exception is only printed and camera stays non-null, so a
     * later startCamera_ returns early.
     */
    public void stopCamera_() {
        if (camera != null) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "stopCamera [" + camera + "].");
            try {
                camera.stopPreview();
                camera.setPreviewTexture(null);
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
                releaseCallbackBuffer();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    public void startCamera_(int cameraIdx, SurfaceHolder surface) {
        // Any index other than back or front falls back to front.
        if (!(Camera.CameraInfo.CAMERA_FACING_BACK == cameraIdx
                || Camera.CameraInfo.CAMERA_FACING_FRONT == cameraIdx)) {
            cameraIdx = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "startCamera_ Facing [" + cameraIdx + "], holder [" + surface + "].");
        // An open camera makes this a no-op, so switchCamera and tryRestartCamera call stopCamera_
        // first.
        if (camera != null) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "startCamera_ camera!=null && return");
            return;
        }
        int CameraAble = CommonUtil.getCameraUse();
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "getCameraUse=" + CameraAble);
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "cameraCount [" + cameraCount + "]");
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "cameraIdx [" + cameraInfo.facing + "]");
            try {
                if (cameraInfo.facing == cameraIdx) {
                    // The id opened is 0 or 1, never the loop index i. When getBackCameraKeeper()
                    // is false and keepBack is true, nothing opens and the loop goes on to the
                    // next camera.
                    if (getBackCameraKeeper() == true) {
                        camera = Camera.open(0);
                    } else if (keepBack == false) {
                        camera = Camera.open(1);
                    }
                    if (null != camera) {
                        cameraType = cameraIdx;
                        break;
                    } else {
                        cameraType = -1;
                        continue;
                    }
                }
            } catch (RuntimeException e) {
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "camera open failed=" + e.toString());
                hungupcall(6100);
                cameraType = -1;
                return;
            }
        }

        // No camera with the requested facing opened, so the id is picked from getCameraUse().
        // Failures here are only logged, and the null check below ends the method.
        if (null == camera) {
            if (getBackCameraKeeper() == true) {
                try {
                    if (CameraAble == 1) {
                        camera = Camera.open(1);
                    } else {
                        camera = Camera.open(0);
                    }
                } catch (Exception e) {
                    ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "----open 0 failed=" + e.toString());
                }
            } else if (getBackCameraKeeper() == false) {
                try {
                    if (CameraAble == 0) {
                        camera = Camera.open(0);
                    } else {
                        camera = Camera.open(1);
                    }
                } catch (Exception e) {
                    ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "----open 1 failed=" + e.toString());
                }
            }
            if (null != camera) {
                cameraType = 0;
            } else {
                cameraType = -1;
            }
        }

        if (null == camera) {
            cameraType = -1;
            return;
        } else {
            // cameraType is overwritten from keepBack alone: 0 (CAMERA_FACING_BACK) when set, else
            // 1 (CAMERA_FACING_FRONT), whichever camera id was actually opened.
            cameraType = keepBack ? 0 : 1;
            if (cameraType == 0) {
                enableUseBackCammera(true);
            }
            if (cameraType == 1) {
                enableUseBackCammera(false);
            }
        }

        List<Camera.Size> cameraSize;
        try {
            cameraSize = camera.getParameters().getSupportedPreviewSizes();
        } catch (Exception e) {
            Log.i("GalnefenConnEvtAdapter", "startCamera_: getParameters exception is " + e.toString());
            hungupcall(6105);
            cameraType = -1;
            return;
        }

        int cnt = 0;
        while (cnt < cameraSize.size()) {
            Camera.Size psize = cameraSize.get(cnt);
            Log.i("GalnefenConnEvtAdapter", "initCamera---PreviewSize,width: " + psize.width + " height: " + psize.height);
            cnt++;
        }

        // The preview size is set without checking it against the sizes listed above. If the
        // camera rejects it, the exception is logged and the earlier parameters stay.
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewSize(vwidth, vheight);
            LiveSDKLog.d("setPreviewSize vwidth=" + vwidth + ";vheight=" + vheight);
            camera.setParameters(parameters);
        } catch (Exception e) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), set_fps + "-摄像头格式以及宽高设置异常--" + e.toString());
        }
        try
        {
            Camera.Parameters parameters = camera.getParameters();
            // The search starts at set_fps*1000 and widens over every value of every supported
            // range together, so min never exceeds 20000 and max never drops below 20000 with
            // set_fps 20. With supported {15000,30000}, min=15000 and max=30000 here, then 19000
            // and 21000 after the clamp below.
            int min = 1000 * set_fps;
            int max = 1000 * set_fps;
            List<int[]> previewFpsRanges = parameters.getSupportedPreviewFpsRange();
            for (int i = 0; i < previewFpsRanges.size(); i++) {
                int[] range = previewFpsRanges.get(i);
                for (int j = 0; j < range.length; j++) {
                    Log.d(GalnefenConnEvtAdapter.class.getSimpleName(), "PreviewFpsRange---" + range[j]);

                    max = Math.max(range[j], max);
                    min = Math.min(range[j], min);
                }
            }
            LiveSDKLog.d("setPreviewFpsRange1" + min + "---" + max);
            // 将帧率范围限制在 set_fps 上下 1 帧之内
            min = Math.max(min, (set_fps - 1) * 1000);
            max = Math.min(max, (set_fps + 1) * 1000);
            parameters.setPreviewFpsRange(min, max);
            LiveSDKLog.d("setPreviewFpsRange2" + min + "---" + max);

            camera.setParameters(parameters);
        } catch (Exception e1) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), set_fps + "-摄像头帧率设置异常--1-" + e1.toString());
            // Used only when the fps range is rejected. It sets a fixed rate of set_fps instead.
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setPreviewFrameRate(set_fps);
                camera.setParameters(parameters);
            } catch (Exception e2) {
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), set_fps + "-摄像头帧率设置异常--2-" + e1.toString());
            }
        }

        /**
         * 发送自定义广播，通知摄像头已打开
         */
        sendBroadcase("GALNEFEN_OPEN_CAMERA", "null");
        Log.i("GalnefenConnEvtAdapter", "PreviewSize---" + camera.getParameters().getPreviewSize().width + "---" + camera.getParameters().getPreviewSize().height);

        // The hard-coding path previews into a SurfaceTexture from the native side. The other path
        // previews straight into the holder and gets frames through the callback.
        if (checkIsHardCoding()) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "------HardCoding startPreview");
            try {
                if (surface != null) {
                    localsurface = surface.getSurface();
                } else {
                    // With no holder passed, cameraPreview must already be set.
                    localsurface = cameraPreview.getHolder().getSurface();
                }
                {
                    camera.setPreviewCallback(new CameraPreviewCallback());
                }
                if (localsurface != null) {
                    int ret = GalnefenConnEvtJni.SetLocalSurface(localsurface);
                    // -45678 means the native side could not take the surface yet. One retry runs
                    // 2000 ms later on eventHandler, and this call returns at once, so
                    // addViewStatus(2), setNativeContext4Camera and the focus mode below are
                    // skipped on this path.
                    if (ret == -45678) {
                        Log.i("GalnefenConnEvtAdapter", "startCamera_: HardCode not init");
                        eventHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("GalnefenConnEvtAdapter", "startCamera_: HardCode retry...");
                                GalnefenConnEvtJni.SetLocalSurface(localsurface);
                                mSurfaceTexture = (SurfaceTexture) GalnefenConnEvtJni.GetPreviewSurface();
                                if (mSurfaceTexture != null) {
                                    startPreview(mSurfaceTexture);
                                    Log.i("GalnefenConnEvtAdapter", "qpx camera success, surfacetexture = " + mSurfaceTexture);
                                } else {
                                    ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(),
                                            "-----Camera startPreview Error:SurfaceTexture==null");
                                    hungupcall(6042);
                                }
                            }
                        }, 2000);
                        return;
                    }

                    mSurfaceTexture = (SurfaceTexture) GalnefenConnEvtJni.GetPreviewSurface();
                    if (mSurfaceTexture != null) {
                        startPreview(mSurfaceTexture);
                        Log.i("GalnefenConnEvtAdapter", "qpx camera success, surfacetexture = " + mSurfaceTexture);
                    } else {
                        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "-----Camera startPreview Error:SurfaceTexture==null");
                        hungupcall(6042);
                    }
                }
                getInstance().addViewStatus(2);
            } catch (Exception e) {
                Log.i("GalnefenConnEvtAdapter", "startPreview: exception is " + e.toString());
                camera.release();
                camera = null;
                cameraType = -1;
            }
        } else {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "------SoftCoding startPreview");
            try {
                // When the buffered callback method was resolved by reflection, a buffer sized for
                // vwidth×vheight is queued. CameraPreviewCallback hands each buffer back after
                // use, so frames keep coming.
                if (setPreviewCallbackWithBuffer != null) {
                    setPreviewCallbackWithBuffer.invoke(camera, new CameraPreviewCallback());
                    addCallbackBuffer(camera, vwidth, vheight);
                } else {
                    camera.setPreviewCallback(new CameraPreviewCallback());
                }

                if (surface != null) {
                    camera.setPreviewDisplay(surface);
                } else {
                    // With no holder and no cameraPreview, the call is hung up with 6101 and the
                    // opened camera stays assigned.
                    if (cameraPreview == null) {
                        GalnefenConnEvtJni.GalnefenHangupCall(6101);
                        cameraType = -1;
                        return;
                    }

                    camera.setPreviewDisplay(cameraPreview.getHolder());
                }
                camera.startPreview();
                cameraPreview.requestLayout();
                getInstance().addViewStatus(2);
            } catch (Exception e) {
                Log.i("GalnefenConnEvtAdapter", "startPreview: exception is " + e.toString());
                camera.release();
                camera = null;
                cameraType = -1;
            }
        }

        setNativeContext4Camera(curCallHandle);

        if (GalnefenConnEvtAdapter.isVideoMute == true) {
            cameraPreview.setVisibility(View.INVISIBLE);
        }

        abstractCamera.setFocusMode(abstractCamera.getFocusMode());
    }

    /**
     * Requires an open camera. A failed setPreviewTexture is only logged, and preview is started
     * anyway.
     */
    private void startPreview(SurfaceTexture surface) {
        Log.i("GalnefenConnEvtAdapter", "camera prepare 1");
        try {
            if (surface != null) {
                if (camera != null) {
                    Log.i("GalnefenConnEvtAdapter", "qpx------------------qpx");
                    camera.setPreviewTexture(surface);
                }
            }
        } catch (IOException e) {
            Log.i("GalnefenConnEvtAdapter", "setPreviewTexture: exception is " + e.toString());
        }

        Log.i("GalnefenConnEvtAdapter", "camera prepare ---");

        camera.startPreview();

        Log.i("GalnefenConnEvtAdapter", "camera success");
    }

    /**
     * The argument is not read. The new facing is simply the opposite of cameraType, which is then
     * passed on to startCamera_ with the cameraPreview holder.
     */
    public void switchCamera(int cameraIdx) {
        if (camera != null && cameraType != -1) {
            getInstance().stopCamera_();
            int camera_type_new = 0;
            if (cameraType == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camera_type_new = Camera.CameraInfo.CAMERA_FACING_BACK;
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "switch camera to CAMERA_FACING_BACK!");
            } else {
                camera_type_new = Camera.CameraInfo.CAMERA_FACING_FRONT;
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "switch camera to CAMERA_FACING_FRONT!");
            }

            if (-1 == camera_type_new) {
                camera_type_new = Camera.CameraInfo.CAMERA_FACING_FRONT;
            }

            /**
             *  发送自定义广播
             */
            sendBroadcase("GALNEFEN_SWIHCH_CAMERA", "null");

            cameraType = camera_type_new;
            getInstance().startCamera_(camera_type_new, cameraPreview.getHolder());
        }
    }

    /**
     * stopCamera_ leaves cameraType as it was, so a non-zero result reopens the same facing. With
     * no holder given, startCamera_ falls back to cameraPreview.
     */
    void tryRestartCamera(int result) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "tryCloseCamera width*height:[" + vwidth + "*" + vheight + "].");
        if (camera == null) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "tryCloseCamera camera==null && return");
            return;
        }

        getInstance().stopCamera_();
        // A result of 0 keeps the camera closed and sets isVideoMute, which also hides the preview
        // on every later startCamera_.
        if (result == 0) {
            GalnefenConnEvtAdapter.isVideoMute = true;
            if (cameraPreview != null) {
                cameraPreview.setVisibility(View.INVISIBLE);
            }
        } else {
            getInstance().startCamera_(cameraType, null);
        }
    }

    class CameraPreviewCallback implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames are pushed only when VideoFPSController allows it. The rest are dropped here.
            if (VideoFPSController.isPush()) {
                pushFrame(data);
            }

            // The buffer is returned even when the frame is not pushed, or buffered capture would
            // stop once the queue ran dry.
            addCallbackBuffer(camera, data);
        }
    }

    void remoteCameraStatusChange(int s) {
        ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "update_remote_video_status [" + s + "]");
        if (remotePreview != null) {
            if (1 == s) {
                remotePreview.setVisibility(View.VISIBLE);
            } else {
                remotePreview.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Takes the directory of path and adds "lib/": "/data/app/x/base.apk" gives
     * "/data/app/x/lib/". A path with no '/' gives just "lib/". If librender.so is not there,
     * "/system/lib/" is used. A null or empty path only logs.
     */
    public static void SetRKlibPath(String path) {
        if (path != null && !path.equals("")) {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "SetRKlibPath path " + path);
            String tmpPath = path.substring(0, path.lastIndexOf('/') + 1);
            tmpPath += "lib/";
            File file = new File(tmpPath + "librender.so");
            if (file.exists()) {
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "SetRKlibPath file.exists() path = " + tmpPath);
                setExtStrProperty(36, tmpPath);
            } else {
                ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "SetRKlibPath !file.exists() path = /system/lib/");
                setExtStrProperty(36, "/system/lib/");
            }
        } else {
            ManageLog.D(GalnefenConnEvtAdapter.class.getSimpleName(), "SetRKlibPath  path null error!");
        }
    }

    /**
     * Swaps the local capture size with the remote one. With the defaults, one call makes the next
     * camera start ask for 640×352 and leaves 640×480 as the remote size, and a second call swaps
     * them back.
     */
    public void switchSurfaceFixSize() {
        int tempW = vwidth;
        int tempH = vheight;
        vwidth = vRemotewidth;
        vheight = vRemoteheight;
        vRemotewidth = tempW;
        vRemoteheight = tempH;
    }

    /**
     * This replaces the shared remotePreview. Each call adds another callback to the new view's
     * holder.
     */
    public void StartRemotePreview(SurfaceView remview) {
        remotePreview = remview;
        SurfaceHolder remoteHolder = remotePreview.getHolder();
        remoteHolder.setKeepScreenOn(true);
        remoteHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        remoteHolder.setSizeFromLayout();
        remoteSurfaceCallback = new RemoteSurfaceCallback(remotePreview);
        remoteHolder.addCallback(remoteSurfaceCallback);
        remotePreview.setVisibility(View.VISIBLE);
        sendBroadcase("GALNEFEN_INIT_VEDIO_END", "null");
    }
}
