package com.galnefen.connectevent.sdk;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4;
import com.galnefen.connectevent.base.CallStatus;
import com.galnefen.connectevent.base.EnumMediaFormat;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.camera.AbstractCamera;
import com.galnefen.connectevent.sdk.camera.CameraImpl;
import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.connectevent.utils.DeviceDetectInfo;
import com.galnefen.connectevent.utils.ImageFormatUtil;
import com.galnefen.connectevent.utils.NetWorkUtil;
import com.galnefen.connectevent.utils.RootCmd;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class GalnefenConnEvtAdapter {

    public static Context context = null;
    private static ICommonGalnefenConnCB_V2_4 iCommonCB = null;
    private static String lastLocalIp = "";
    private static int lastNetType = 0;
    private static String lastLocalIp2 = "";
    /**
     * Bound to the main looper, so every event and the network poll run on the UI thread.
     */
    private static Handler eventHandler = new UIHandler();
    private static Method addCallbackBuffer = null;
    private AnalogThread analogThread;
    private boolean isSpecialModel = false;
    private BusinessType businessType = BusinessType.BASIC;
    private EnumMediaFormat mediaFormat = EnumMediaFormat.VGA;
    private boolean Portraiy = false;
    private AbstractCamera abstractCamera = new CameraImpl();
    private String ip_wifi = "";
    private String ip_4g = "";
    private String name_4g = "";
    private int set_fps = 20;//set Push frames per second = 20
    private boolean state_network = false;
    private Camera camera = null;
    private boolean isLiveOrientation = false;//是否竖屏

    public int setRootFilePath(String filepath) {
        int returnRe;
        ManageLog.D("GalnefenConnEvtAdapter", "---setRootFilePath");
        // Null or empty path returns 1 without calling the native layer.
        if (filepath == null || filepath.equals("")) {
            returnRe = 1;
            ManageLog.D("GalnefenConnEvtAdapter", "---filepath.equals||filepath==null");
        } else {
            returnRe = GalnefenConnEvtJni.GalnefenSetRootFilePath(filepath);
            ManageLog.D("GalnefenConnEvtAdapter", "---GalnefenSetRootFilePath=" + returnRe);
        }
        return returnRe;
    }


    /**
     * 创建多方通话
     */
    public int GalnefenCreateAdvCall(int mediaType) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenCreateAdvCall:" + mediaType);
        return GalnefenConnEvtJni.GalnefenCreateAdvCall(mediaType);
    }

    /**
     * 多方通话加人
     */
    public int GalnefenAddMember(String ADVCallUserInfo) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenAddMember:" + ADVCallUserInfo);
        return GalnefenConnEvtJni.GalnefenAddMember(ADVCallUserInfo);
    }

    /**
     * call hold
     */
    public int GalnefenHold(String dstNum) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenHold:" + dstNum);
        return GalnefenConnEvtJni.GalnefenHold(dstNum);
    }

    /**
     * call resume
     */
    public int GalnefenResume(String dstNum) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenResume:" + dstNum);
        return GalnefenConnEvtJni.GalnefenResume(dstNum);
    }

    /**
     * 监视接口
     */
    public int GalnefenMonitor(String dstNum, String dstNumMonitorKey) {
        return GalnefenConnEvtJni.GalnefenMonitor(dstNum, dstNumMonitorKey);
    }

    /**
     * 使能某媒体通道
     */
    public int GalnefenEnableMedia(String dstNum, int upaudio, int upvideo, int downaudio, int downvideo) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenEnableMedia:" + dstNum + "  " + upaudio + "  " + upvideo + "  "
                + downaudio + "  " + downvideo);
        return GalnefenConnEvtJni.GalnefenEnableMedia(dstNum, upaudio, upvideo, downaudio, downvideo);
    }

    /**
     * 多方转接接口
     * 多方转移电话
     */
    public int GalnefenAdvRedirectCall(String dstNum) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenAdvRedirectCall:" + dstNum);
        return GalnefenConnEvtJni.GalnefenAdvRedirectCall(dstNum);
    }

    /**
     * 移除成员
     * 将某一指定成员从多方会话中踢出
     */
    public int GalnefenRemoveMember(String ADVCallUserInfo) {
        ManageLog.D("GalnefenConnEvtAdapter", "ADVCallUserInfo:" + ADVCallUserInfo);
        return GalnefenConnEvtJni.GalnefenRemoveMember(ADVCallUserInfo);

    }

    public int GalnefenGetCallInfo() {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenGetCallInfo ");
        return GalnefenConnEvtJni.GalnefenGetCallInfo();
    }

    /**
     * 切换远端视频
     * 设置指定会话中要选看的视频源
     */
    public int GalnefenSetRemoteVideo(String dstNum, int isForce, String videoSrcNumber) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenSetRemoteVideo:" + dstNum + "  " + isForce + "  " + videoSrcNumber);
        return GalnefenConnEvtJni.GalnefenSetRemoteVideo(dstNum, isForce, videoSrcNumber);
    }

    public int GalnefenSetDefaultVideo(String defaultVideoSrcNumber) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenSetDefaultVideo:" + defaultVideoSrcNumber);
        return GalnefenConnEvtJni.GalnefenSetDefaultVideo(defaultVideoSrcNumber);
    }

    public static void sendBroadcase(String actionStr, String data) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(actionStr);
        if (data != null) {
            intent.putExtra("myData", data);
        }
        // Requires context to be set. Sent as an ordered broadcast with no permission.
        context.sendOrderedBroadcast(intent, null);
    }

    public static void testCbThread(final int myint, final String mydata) {
        // Delivered on the main thread after 3 seconds.
        eventHandler.postDelayed(new Runnable() {
            public void run() {
                handleNotice(myint, mydata);
            }
        }, 3 * 1000);
    }

    public void setDeviceInfo(String deviceInfo) {

        // An empty string is replaced by info gathered from the device; it is stored as property
        // 72.
        if (deviceInfo.equals("")) {
            deviceInfo = CommonUtil.getDeviceInfo(context);
            ManageLog.D("GalnefenConnEvtAdapter", "deviceInfo=" + deviceInfo);
        }
        setExtStrProperty(72, deviceInfo);
    }

    public static void bindBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(mReceiver, filter);
    }

    public static void unregister() {
        // Skipped when context or receiver was never set.
        if (GalnefenConnEvtAdapter.context != null && mReceiver != null) {
            GalnefenConnEvtAdapter.context.unregisterReceiver(mReceiver);
        }
    }

    //sdk开始定时器进行监听ip及网络类型的变化
    protected void startNetChangeCheck() {
        // Message 3 re-arms itself: case 3 calls back here, giving a 3 s poll while network state
        // is on. Turning it off removes the pending message and ends the cycle.
        if (!getState_network()) {
            eventHandler.removeMessages(3);
        }else {
            eventHandler.sendEmptyMessageDelayed(3, 3000);
        }
    }

    private void processNetChange(boolean wifi4gSwitch) {
        String tmpLocalIp = getInstance().getLocalIpAddress();
        int tmpNettype = getNetType();
        if (!NetWorkUtil.isNetworkConnected(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "isNetwork UNConnected");
        }
        // Nothing happens until a last IP has been recorded. The first IP must come from
        // elsewhere.
        if (!TextUtils.isEmpty(getLastLocalIp())) {
            // The 4G address is dropped when it is now the main IP or the switch is off, so only a
            // distinct second address is reported.
            if (tmpLocalIp.equals(ip_4g) || !wifi4gSwitch) {
                ip_4g = "";
            }
            // The native layer is told only when the IP, network type or 4G address differs from
            // the last reported values, and never with an empty IP.
            if (!TextUtils.isEmpty(tmpLocalIp) && (!tmpLocalIp.equals(lastLocalIp) || tmpNettype != lastNetType || !ip_4g.equals(lastLocalIp2))) {
                // The IP rule is added off the main thread only when both Wi-Fi and 4G addresses
                // are known. Its result is reported as event 10082.
                if (!TextUtils.isEmpty(ip_wifi) && !TextUtils.isEmpty(ip_4g) && wifi4gSwitch) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            sendNotify(10082, String.valueOf(RootCmd.addIpRule(context, ip_4g, name_4g)));
                        }
                    }).start();
                }
                ManageLog.D("GalnefenConnEvtAdapter", "---ip change now lastLocalIp IP=" + lastLocalIp);
                ManageLog.D("GalnefenConnEvtAdapter", "---ip change now LastestLocalIp IP=" + tmpLocalIp + ",ip_4g=" + ip_4g + ",tmpNettype=" + tmpNettype);
                GalnefenConnEvtJni.GalnefenProcessNetChange(tmpLocalIp, tmpNettype, ip_4g);
                StringUtils.setLastip(tmpLocalIp);
                lastLocalIp = tmpLocalIp;
                lastNetType = tmpNettype;
                lastLocalIp2 = ip_4g;
                ManageLog.D("GalnefenConnEvtAdapter", "---After ip change now latest IP=" + tmpLocalIp + "" + "  lastNetType=" + lastNetType
                        + tmpLocalIp + "," + "ip_4g=" + ip_4g);
            }
        }
    }

    /**
     * 启动离线图片线程
     */
    private void startAnalogThread() {
        // Only for LIVE. Any existing thread is released first so at most one pushes placeholder
        // frames.
        if (businessType == BusinessType.LIVE) {
            releaseAnalogThread();
            analogThread = new AnalogThread();
            analogThread.start();
        }
    }

    /**
     * 设置离线图片线程参数
     */
    private void setAnalogThreadParams(boolean isStop) {
        // Status is refreshed before CallStatus is read. The thread is not woken here.
        if (analogThread != null && businessType == BusinessType.LIVE) {
            getStatus();
            analogThread.setParams(isStop, CallStatus.getStatus() == 4);
        }
    }

    /**
     * 通知离线图片线程
     */
    private void notifyAnalogThread(boolean isStop) {
        // Same as setAnalogThreadParams, but also wakes the parked thread so the new flags take
        // effect immediately.
        if (analogThread != null && businessType == BusinessType.LIVE) {
            getStatus();
            analogThread.setParams(isStop, CallStatus.getStatus() == 4);
            analogThread.notifyThread();
        }
    }

    /**
     * 释放线程资源
     */
    private void releaseAnalogThread() {
        // interrupt ends the loop whether the thread is sleeping or waiting.
        if (analogThread != null && businessType == BusinessType.LIVE) {
            if (!analogThread.isInterrupted()) {
                analogThread.interrupt();
            }
            analogThread = null;
        }
    }

    public BusinessType getBusinessType() {
        return businessType;
    }

    public void setBusinessType(BusinessType businessType) {
        this.businessType = businessType;
    }

    public EnumMediaFormat getMediaFormat() {
        return mediaFormat;
    }

    public void setMediaFormat(EnumMediaFormat mediaFormat) {
        this.mediaFormat = mediaFormat;
    }

    public AnalogThread getAnalogThread() {
        return analogThread;
    }

    public Boolean getPortraiy() {
        return Portraiy;
    }

    public void setPortraiy(Boolean portraiy) {
        Portraiy = portraiy;
    }

    public void setSpecialModel(boolean isSpecialModel) {
        this.isSpecialModel = isSpecialModel;
    }

    public boolean isSpecialModel() {
        return isSpecialModel;
    }

    public AbstractCamera getAbstractCamera() {
        return abstractCamera;
    }

    public boolean getState_network() {
        return state_network;
    }

    //线程间传值类，便于线程间传递数据
    class Notice {
        public int eventid;
        public String data;

        public Notice(int eventid, String data) {
            this.eventid = eventid;
            this.data = data;
        }
    }

    //离线图片视频流
    public class AnalogThread extends Thread {
        private static final String IMG_PATH = "galnefen-drawable/off_lining";
        private static final String IMG_720P = "_720p.png";
        private static final String IMG_VGA = "_vga.png";
        private static final String IMG_QVGA = "_qvga.png";
        private static final String VERTICAL = "_vert";
        private static final String LANDSCAPE = "_land";
        private final ReentrantLock reentrantLock = new ReentrantLock();
        private final Condition condition = reentrantLock.newCondition();
        private String imgPath = "";
        private volatile boolean isStop = false;
        private volatile boolean isCall = false;
        /**
         * Integer division, fixed when the thread object is created: with set_fps = 20 this is 50
         * ms per frame. Changing set_fps later does not affect a thread that already exists.
         */
        private long interval = 1000 / set_fps;
        private byte[] data = null;
        private byte[] pushData = null;
        private boolean isFirstFrame = false;

        @Override
        public void run() {
            // The asset name is built from orientation then format, e.g. vertical + VGA gives
            // "galnefen-drawable/off_lining_vert_vga.png". Any format other than P720 and VGA uses
            // the QVGA image.
            if (isLiveOrientation) {
                imgPath = IMG_PATH + VERTICAL;
            } else {
                imgPath = IMG_PATH + LANDSCAPE;
            }
            switch (mediaFormat) {
                case P720:
                    imgPath = imgPath + IMG_720P;
                    break;
                case VGA:
                    imgPath = imgPath + IMG_VGA;
                    break;
                default:
                    imgPath = imgPath + IMG_QVGA;
                    break;
            }
            Log.i("GalnefenConnEvtAdapter", "AnalogThread run: imgPath = " + imgPath + ", interval = " + interval);
            AssetManager assetManager = context.getResources().getAssets();
            try {
                InputStream inputStream = assetManager.open(imgPath);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                data = ImageFormatUtil.getNV21ByBitmap(bitmap);
                pushData = new byte[data.length];
            } catch (IOException e) {
                Log.i("GalnefenConnEvtAdapter", "AnalogThread run: open image fail!, exception is " + e.toString());
                // If the image cannot be opened, the thread exits at once and no placeholder
                // frames are ever pushed.
                return;
            }

            while (!isInterrupted()) {
                reentrantLock.lock();
                try {
                    // Placeholder frames are pushed only while the camera is stopped and the call
                    // status was 4 when setParams last ran. Otherwise the thread parks.
                    if (isStop && isCall) {
                        if (!isFirstFrame) {
                            Log.i("GalnefenConnEvtAdapter", "AnalogThread run: pushframe");
                            isFirstFrame = true;
                            // Rotation turns to 270 once, on the first pushed frame, and back to
                            // 90 when the thread parks. This applies only to live, portrait,
                            // camera type 0.
                            if (getBusinessType() == BusinessType.LIVE && getPortraiy() && getCameraType() == 0) {
                                GalnefenConnEvtAdapter.getInstance().setLocalRotate(270);
                                GalnefenConnEvtAdapter.getInstance().setRemotePreviewUIRotate(270);
                            }
                        }

                        if (!isMute()) {
                            // Property 23 is 1 while placeholder frames are pushed and 0 while
                            // parked. It is left untouched when muted.
                            setExtIntProperty(23, 1);
                        }
                        Thread.sleep(interval);
                        // Copy the decoded frame into a separate buffer before every push, so
                        // pushFrame never receives the decoded image buffer itself.
                        System.arraycopy(data, 0, pushData, 0, data.length - 1);
                        pushFrame(pushData);
                    } else {
                        Log.i("GalnefenConnEvtAdapter", "AnalogThread run: thread is waitting...");
                        if (!isMute()) {
                            setExtIntProperty(23, 0);
                        }
                        if (getBusinessType() == BusinessType.LIVE && getPortraiy() && getCameraType() == 0) {
                            GalnefenConnEvtAdapter.getInstance().setLocalRotate(90);
                            GalnefenConnEvtAdapter.getInstance().setRemotePreviewUIRotate(90);
                        }
                        isFirstFrame = false;

                        // Waiting releases the lock. Only notifyThread wakes the thread; setParams
                        // alone just changes the flags read on the next pass.
                        condition.await();
                    }
                } catch (InterruptedException e) {
                    Log.i("GalnefenConnEvtAdapter", "AnalogThread run: been interrupt，exit thread");
                    break;
                } finally {
                    reentrantLock.unlock();
                }
            }
            data = null;
            pushData = null;
            isFirstFrame = false;
            Log.i("GalnefenConnEvtAdapter", "AnalogThread run: thread is destory!");
        }

        public void setParams(boolean stop, boolean isCall) {
            isStop = stop;
            this.isCall = isCall;
            Log.i("GalnefenConnEvtAdapter", "AnalogThread setParams: stop is " + stop + ", isCall is " + isCall);
        }

        public void notifyThread() {
            reentrantLock.lock();
            Log.i("GalnefenConnEvtAdapter", "AnalogThread notifyThread: notify thread");
            condition.signalAll();
            reentrantLock.unlock();
        }

        public boolean isPushFrame() {
            return isFirstFrame;
        }
    }

    //camera preview callback
    class CameraPreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (VideoFPSController.isPush()) {
                pushFrame(data);
            }
            // The buffer is always returned to the camera, even when the frame is skipped, so
            // preview frames keep arriving.
            addCallbackBuffer(camera, data);
        }

    }

    //camera surface callback
    class CameraSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int fmt, int w, int h) {
            ManageLog.D("GalnefenConnEvtAdapter", "camera surface changed.");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            ManageLog.D("GalnefenConnEvtAdapter", "camser surfaceCreated open camera.");
            // Camera frames take over: the placeholder thread parks on its next pass.
            getInstance().setAnalogThreadParams(false);
            // Always the front camera.
            int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            getInstance().startCamera_(cameraFacing, holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            ManageLog.D("GalnefenConnEvtAdapter", "camera surface destroy, close camera.");
            // Stop the camera first, then wake the placeholder thread with the stop flag so image
            // frames replace camera frames.
            getInstance().stopCamera_();
            getInstance().notifyAnalogThread(true);
        }
    }

    /**
     * Holder idiom: the instance is created on first use of getInstance, and class loading keeps
     * that thread-safe.
     */
    private static final class AdapterHolder {
        private static final GalnefenConnEvtAdapter INSTANCE = new GalnefenConnEvtAdapter();
    }

    public enum BusinessType {
        BASIC, LIVE, INTERLIVE
    }

    //主线程事件分发
    static class UIHandler extends Handler {
        UIHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Notice notice = (Notice) msg.obj;

                    switch (notice.eventid) {
                        // Event 10045 is only exempt from logging; it still reaches handleNotice
                        // below.
                        case 10045:

                            break;
                        default:
                            ManageLog.D("GalnefenConnEvtAdapter", "handleNotice" + "(eventid=" + notice.eventid + ":"
                                    + StringUtils.getString(notice.eventid) + " , data=" + notice.data + ")");
                            break;
                    }
                    // Cases 0 and 1 return early and skip super.handleMessage; the others fall
                    // through to it.
                    handleNotice(notice.eventid, notice.data);
                    return;
                case 1:

                    // Only the first ';'-separated field is passed on.
                    String[] arr = ((String) msg.obj).split(";");

                    iCommonCB.OnOccupyingAgent(arr[0], 211, "null");

                    return;

                case 3:
                    getInstance().processNetChange(getInstance().getState_network());
                    getInstance().startNetChangeCheck();
                    break;
                case 110:
                    String deviceInfo = "";
                    try {
                        // Bandwidth is fixed at 400 kb up and down. If building the JSON fails, an
                        // empty string is sent.
                        deviceInfo = new JSONObject().put("bw", "{\"up_bw_kb\": 400,\"down_bw_kb\":400}")
                                .put("videoAbility", DeviceDetectInfo.getDeviceMyAbility(context))
                                .put("authority", DeviceDetectInfo.getAuthority()).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ManageLog.D("GalnefenConnEvtAdapter", "---不使等待forcedetect回调，定时返回" + deviceInfo);
                    iCommonCB.OnDetectDevice(deviceInfo);
                    break;
                case 10074:
                    ManageLog.D("GalnefenConnEvtAdapter", "---GALNEFEN_ANDROID_ON_SDK_ABNORMAL");
                    iCommonCB.OnSDKAbnormal();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
