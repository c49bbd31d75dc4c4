package com.galnefen.connectevent.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4;
import com.galnefen.connectevent.base.GalnefenConnStatus;
import com.galnefen.connectevent.base.CallStatus;
import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.utils.CallAudioPlayer;
import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.connectevent.utils.DeviceDetectInfo;
import com.galnefen.connectevent.utils.LogUtil;
import com.galnefen.connectevent.utils.RootCmd;
import com.galnefen.connectevent.utils.SpeakerUtil;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class GalnefenConnEvtAdapter {

    /**
     * Below API 11 this is 2 (AudioManager.MODE_IN_CALL). From API 11 on it is 3, the value of
     * AudioManager.MODE_IN_COMMUNICATION, given here as a literal.
     */
    public static final int AUDIO_MODE_IN_COMMUNICATION = (Build.VERSION.SDK_INT < 11) ? 2
            : 3; //AudioManager.MODE_IN_COMMUNICATION;
    /**
     * GetDeviceId returns this value when it is non-empty. Otherwise it asks the TelephonyManager
     * again on every call.
     */
    static String deviceId = "";
    /**
     * This is static and shared by all instances. It must be set before mianTi, GetDeviceId,
     * getLocalIpAddress or GalnefenDetectDevice run, because each of them dereferences it.
     */
    public static Context context = null;
    private static ICommonGalnefenConnCB_V2_4 iCommonCB = null;
    /**
     * getLocalIpAddress compares the addresses it finds against this and lastLocalIp2 to decide
     * whether to probe and log them.
     */
    private static String lastLocalIp = "";
    private static String lastLocalIp2 = "";
    private String ip_wifi = "";
    private String ip_4g = "";
    private String name_4g = "";
    private boolean isLiveOrientation = false;

    /**
     * A null group id is passed to the native layer as an empty string. The native return code is
     * passed back unchanged.
     */
    public int groupQueryDetail(String strGroupID) {
        int ret;
        ManageLog.D("GalnefenConnEvtAdapter", "groupQueryDetail[strGroupID="
                + strGroupID + "]");
        if (strGroupID == null) {
            strGroupID = "";
        }
        ret = GalnefenConnEvtJni.GalnefenGroupQueryDetail(strGroupID);
        ManageLog.D("GalnefenConnEvtAdapter", "groupQueryDetail return " + ret);
        return ret;
    }

    /**
     * Null arguments become empty strings before the native call.
     */
    public int groupAddMySelf(String strGroupID, String strExtendInfo) {
        int ret;
        if (strGroupID == null) {
            strGroupID = "";
        }
        if (strExtendInfo == null) {
            strExtendInfo = "";
        }

        ret = GalnefenConnEvtJni.GalnefenGroupAddMyself(strGroupID, strExtendInfo);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenGroupAddMyself return " + ret);
        return ret;
    }

    public int groupGetAll() {
        int ret = GalnefenConnEvtJni.GalnefenGroupGetAll();
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenGroupGetAll return " + ret);
        return ret;

    }

    /**
     * The message id is generated locally before sending. It is returned only when the native call
     * returns 0, otherwise null.
     */
    public String groupSendMsg(String msgType, String groupId, String text, String thumUrl, int durationSec, String appExtendInfo) {
        String msgid = CommonUtil.getUUID();
        int ret;
        ManageLog.D("GalnefenConnEvtAdapter", "groupSendMsg msgType =" + msgType
                + " groupId=" + groupId + "text =" + text
                + "thumUrl =" + thumUrl + "durationSec =" + durationSec
                + "appExtendInfo =" + appExtendInfo);
        ret = GalnefenConnEvtJni.GalnefenSendGroupMessage(msgid, msgType, groupId, text, thumUrl, durationSec, appExtendInfo);
        ManageLog.D("GalnefenConnEvtAdapter", "groupSendMsg return =" + ret);
        if (ret == 0) {
            return msgid;
        } else {
            return null;
        }
    }

    public int FollowTopic(String topicId) {
        ManageLog.D("GalnefenConnEvtAdapter", "---FollowTopic topicId=" + topicId);
        return GalnefenConnEvtJni.GalnefenFollowTopic(topicId);
    }

    public int UnFollowTopic(String topicId) {
        ManageLog.D("GalnefenConnEvtAdapter", "---UnFollowTopic topicId=" + topicId);
        return GalnefenConnEvtJni.GalnefenUnFollowTopic(topicId);
    }

    public int SendTopicMessage(String topicId,
                                String title,
                                String content,
                                String fileurl,
                                Long extraTime,
                                String parentId,
                                int msglevel,
                                int submsgCount,
                                int forbidsubmit,
                                String type,
                                String appextInfo,
                                String busine) {
        ManageLog.D("GalnefenConnEvtAdapter", "---SendTopicMessage topicId=" + topicId);
        ManageLog.D("GalnefenConnEvtAdapter", "topicId=" + topicId + " title=" + title + " content=" + content);
        return GalnefenConnEvtJni.GalnefenSendTopicMessage(topicId,
                title,
                content,
                fileurl,
                extraTime,
                parentId,
                msglevel,
                submsgCount,
                forbidsubmit,
                type,
                appextInfo,
                busine);
    }

    public int GetTopicHistoryMessage(String topicId,
                                      Long beginTime,
                                      Long endTime,
                                      int maxCount,
                                      boolean isRelative,
                                      String parentId,
                                      String index) {
        return GalnefenConnEvtJni.GalnefenGetTopicHistoryMessage(topicId,
                beginTime,
                endTime,
                maxCount,
                isRelative,
                parentId,
                index);
    }

    public int GetTopicMsgNum(String topicId) {
        return GalnefenConnEvtJni.GalnefenGetTopicMsgNum(topicId);
    }

    public int GetTopicUserNum(String topicId) {
        return GalnefenConnEvtJni.GalnefenGetTopicUserNum(topicId);
    }

    public int GetTopN(String topicId) {
        return GalnefenConnEvtJni.GalnefenGetTopicN(topicId);
    }

    /**
     * TopicLogin stores this and TopicLogout clears it. UpdateTopicUserInfo sends it, so calling
     * that before login or after logout sends an empty app key.
     */
    private String topicAppkey = "";

    public int TopicLogin(String uid,
                          String appKey,
                          String nickname,
                          String nube,
                          String token,
                          String extra_info) {
        ManageLog.D("GalnefenConnEvtAdapter", "---TopicLogin");
        this.topicAppkey = appKey;
        return GalnefenConnEvtJni.GalnefenTopicLogin(uid,
                appKey,
                nickname,
                nube,
                token,
                extra_info);
    }

    public int TopicLogout() {
        this.topicAppkey = "";
        return GalnefenConnEvtJni.GalnefenTopicLogout();
    }

    public int UpdateTopicUserInfo(String strUID,
                                   String nickname,
                                   String extra_info) {
        return GalnefenConnEvtJni.GalnefenUpdateTopicUserInfo(strUID,
                this.topicAppkey,
                nickname,
                extra_info);
    }

    /**
     * This handler is static and shared by all instances. sendNotify replaces it when a send
     * fails.
     */
    private static Handler eventHandler = new UIHandler();
    /**
     * Carried in msg.obj of every what=0 message that sendNotify posts.
     */
    class Notice
    {
        public int eventid;
        public String data;

        public Notice(int eventid, String data) {
            this.eventid = eventid;
            this.data = data;
        }
    }
    /**
     * Only GalnefenDetectDevice writes this.
     */
    private static boolean isForceDetect = false;
    private static boolean isDelayed = false;

    public void setDelayed() {
        ManageLog.D("GalnefenConnEvtAdapter", "setDelayed---");
        isDelayed = true;
    }

    /**
     * Unlike setDelayed, this also sets native property 90 to 1, not just the Java flag.
     */
    public void clearDelayed() {
        ManageLog.D("GalnefenConnEvtAdapter", "clearDelayed---");
        isDelayed = false;
        GalnefenConnEvtJni.SetExtIntProperty(90, 1);
    }

    /**
     * runDi reads this. Changing it has no native effect until runDi runs again.
     */
    public static boolean openDi = true;

    public static void openDi() {
        openDi = true;
    }

    public static void closeDi() {
        openDi = false;
    }

    // Switches the native beep detection and calibration on or off
    private void runDi() {
        // Enabling sets both properties before calibration. Disabling turns calibration off first,
        // the reverse order.
        if (openDi) {
            GalnefenConnEvtJni.SetExtIntProperty(33, 1);
            GalnefenConnEvtJni.SetExtIntProperty(67, 1);
            GalnefenConnEvtJni.SetCalibrationProperty(1);
            ManageLog.D("GalnefenConnEvtAdapter", "open \u6ef4\u58f0\u68c0\u6d4bend---");
        } else {
            GalnefenConnEvtJni.SetCalibrationProperty(0);
            GalnefenConnEvtJni.SetExtIntProperty(33, 0);
            GalnefenConnEvtJni.SetExtIntProperty(67, 0);
            ManageLog.D("GalnefenConnEvtAdapter", "close \u6ef4\u58f0\u68c0\u6d4bend---");
        }
    }

    /**
     * Event 10045 is delivered without being logged. If sendMessage returns false, a new UIHandler
     * replaces the shared one and the same message is sent once more. The result of that second
     * send is not checked.
     */
    public void sendNotify(int eventId, String data) {
        if (eventId != 10045) {
            ManageLog.D("GalnefenConnEvtAdapter", "sendNotify(eventId=" + StringUtils.getString(eventId) + ",data=" + data + ")");
        }

        Message msg = eventHandler.obtainMessage();
        msg.what = 0;
        msg.obj = new Notice(eventId, data);
        boolean sendok = eventHandler.sendMessage(msg);
        if (!sendok) {
            ManageLog.D("GalnefenConnEvtAdapter", "---send_nok eventId=" + eventId);
            eventHandler = new UIHandler();
            eventHandler.sendMessage(msg);
        }
    }

    /**
     * The native status is a JSON string. Call and connection status are copied only when its
     * "reason" field is 0; otherwise the Java-side status is left as it was.
     */
    public static void getStatus() {
        String jsonStr = GalnefenConnEvtJni.GetGalnefenConnStatus();
        ManageLog.D("GalnefenConnEvtAdapter", "getStatus -jsonStr" + jsonStr);
        if (StringUtils.getIntValue("reason", jsonStr) == 0) {
            ManageLog.D("GalnefenConnEvtAdapter", "jni\u83b7\u53d6status\u540c\u6b65\u6210\u529f:callStatus=" + StringUtils.getIntValue("callStatus", jsonStr) + "connStatus=" + StringUtils.getIntValue("connStatus", jsonStr));
            CallStatus.setStatus(StringUtils.getIntValue("callStatus", jsonStr));
            GalnefenConnStatus.setCurConnStatus(StringUtils.getIntValue("connStatus", jsonStr));
        }
    }

    /**
     * Returns 0 on success. It returns -1 if the speaker is still off after enabling, and -2 if it
     * is still on after disabling. Enabling switches to audio mode 0 (AudioManager.MODE_NORMAL).
     */
    public int mianTi(boolean isopen) {
        int i = 0;
        if (isopen) {
            CallAudioPlayer.getInstance().setAudioMode(0);
            SpeakerUtil.setSpeakerOnOrOff(context, true);
            if (!SpeakerUtil.isSpeakerOpened(context)) {
                i = -1;
            }
        } else {
            CallAudioPlayer.getInstance().setAudioMode(AUDIO_MODE_IN_COMMUNICATION);
            SpeakerUtil.setSpeakerOnOrOff(context, false);
            if (SpeakerUtil.isSpeakerOpened(context)) {
                i = -2;
            }
        }
        return i;
    }

    /**
     * The local view is put in the media overlay layer so it draws above the remote view. Android
     * only honours setZOrderMediaOverlay before the surface is attached to its window. The calling
     * status is set to 2 before either preview starts.
     */
    public void initVideoSurface(SurfaceView local, SurfaceView remote) {
        CallingData.setStatus(2);
        local.setZOrderMediaOverlay(true);
        startCameraPreview(local);
        StartRemotePreview(remote);
    }

    /**
     * Opens the default camera and releases it at once. The result is true whenever Camera.open
     * does not throw.
     */
    public static boolean getCameraAbility() {
        try {
            Camera camera = Camera.open();
            if (camera != null) {
                camera.release();
            }
            return true;
        } catch (Exception e) {

            LogUtil.d("open Exception" + e.toString());
            return false;
        }
    }

    /**
     * Builds an 8 kHz mono 16-bit track on the voice-call stream. It returns true when its state
     * is 0 (AudioTrack.STATE_UNINITIALIZED), so true means playback could not be set up.
     */
    public static boolean getFangYinExeption() {

        int bufsize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufsize, AudioTrack.MODE_STREAM);

        int state = audioTrack.getState();
        audioTrack.stop();
        audioTrack.release();
        return state == 0;
    }

    /**
     * Same check for recording with an 8 kHz mono 16-bit microphone source. True means the
     * recorder stayed uninitialized (state 0).
     */
    public static boolean getLuYinExeption() {
        int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        System.out.println("record buffer size:" + bufferSize);
        AudioRecord audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        int state = audioRecord.getState();
        audioRecord.stop();
        audioRecord.release();
        return (state == 0);
    }


    public int sendShortMsg(int dstNum, String msg) {
        int ret;
        ManageLog.D("GalnefenConnEvtAdapter", "sendShortMsg dstNum =" + dstNum
                + " msg=" + msg);
        // The destination number is sent as its decimal text, for example 1001 becomes "1001".
        ret = GalnefenConnEvtJni.GalnefenSendShortMsg(dstNum + "", msg);
        ManageLog.D("GalnefenConnEvtAdapter", "groupSendMsg return =" + ret);
        return ret;
    }

    public int checkMsg() {
        int ret;
        ManageLog.D("GalnefenConnEvtAdapter", "checkMsg");
        ret = GalnefenConnEvtJni.GalnefenCheckMsg();
        ManageLog.D("GalnefenConnEvtAdapter", "checkMsg return =" + ret);
        return ret;
    }


    public int LogUpload() {
        int ret;
        ManageLog.D("GalnefenConnEvtAdapter", "LogUpload");
        ret = GalnefenConnEvtJni.GalnefenUpLoadLog();
        ManageLog.D("GalnefenConnEvtAdapter", "LogUpload return =" + ret);
        return ret;
    }

    private static String getStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw, true);
        t.printStackTrace(pw);
        pw.flush();
        sw.flush();
        return sw.toString();
    }

    private static String getFormatCurSystemTime(String strformatrule) {
        // java.sql.Date extends java.util.Date, so SimpleDateFormat formats it like any other
        // date.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(strformatrule);
        String datetime = sdf.format(date);
        return datetime;
    }

    private void setExtIntProperty(int id, int value) {
        GalnefenConnEvtJni.SetExtIntProperty(id, value);
    }

    private static void setExtStrProperty(int id, String value) {
        GalnefenConnEvtJni.SetExtStrProperty(id, value);
    }

    public int setForceMedia(int enabled, int encFormat) {
        ManageLog.D("GalnefenConnEvtAdapter", "setForceMedia(" + enabled + "," + encFormat + ")");
        // The camera size is adjusted to the forced encoder format before the native layer is told
        // about it.
        setCameraSizeByFormat(encFormat);
        return GalnefenConnEvtJni.GalnefenSetForceMedia(enabled, encFormat);
    }

    /**
     * Only orientation 1 sets isLiveOrientation. The raw value is passed unchanged to property 87.
     */
    public void setOrientation(int orientation) {
        ManageLog.D("GalnefenConnEvtAdapter", "setOrientation(" + orientation + ")");
        if (orientation == 1) {
            isLiveOrientation = true;
        } else {
            isLiveOrientation = false;
        }
        setExtIntProperty(87, orientation);
    }

    // Collects the wifi and mobile addresses of the active interfaces and returns
    // the address the native layer uses to reach the NPS
    private String getLocalIpAddress() {
        ip_wifi = "";
        ip_4g = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                if (!intf.isLoopback() && !intf.isVirtual() && intf.isUp() && !"usbnet0".equals(intf.getDisplayName())) {
                    String netWorkName = intf.getName();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // IPv4 addresses only
                        if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()
                                && inetAddress.getHostAddress().length() <= 15
                                && inetAddress.getHostAddress().length() > 7) {
                            String ipStr = inetAddress.getHostAddress().toString();
                            if (!getState_network() || !TextUtils.isEmpty(ipStr) && !ipStr.equals(lastLocalIp)
                                    && !ipStr.equals(lastLocalIp2)) {
                                ManageLog.I("GalnefenConnEvtAdapter",
                                        "getLocalIpAddress: lastLocalIp and lastLocalIp2 netWorkName = " + netWorkName
                                        + ", ip = " + ipStr);
                            }
                            // An address is treated as mobile only if it does not start with "192"
                            // and its interface name does not contain "wlan0". Every other address
                            // counts as wifi.
                            if (!inetAddress.getHostAddress().startsWith("192") && !netWorkName.contains("wlan0")) {
                                ip_4g = ipStr;
                                name_4g = netWorkName;
                            } else {
                                ip_wifi = ipStr;
                            }
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ManageLog.D("GalnefenConnEvtAdapter", "SocketException" + ex.toString());
        } catch (Exception e) {
            ManageLog.D("GalnefenConnEvtAdapter", "Exception" + e.toString() + e.toString());
        }
        // Only on rooted devices is each new address probed for a route to the NPS. A non-zero
        // probe result empties that address.
        if (RootCmd.haveRoot(context)) {
            if (!TextUtils.isEmpty(ip_wifi) && !ip_wifi.equals(lastLocalIp) && !ip_wifi.equals(lastLocalIp2)) {
                Log.i("GalnefenConnEvtAdapter",
                        "getLocalIpAddress: before GalnefenTestIpToNpsConnectivity ip_wifi is " + ip_wifi);
                int ip_wifi_connect = GalnefenConnEvtJni.GalnefenTestIpToNpsConnectivity(ip_wifi);
                if (ip_wifi_connect != 0) {
                    Log.i("GalnefenConnEvtAdapter",
                            "getLocalIpAddress: is not Connectuvuty, result is " + ip_wifi_connect
                            + " , set ip_wifi is \"\"");
                    ip_wifi = "";
                }
            }
            if (!TextUtils.isEmpty(ip_4g) && !ip_4g.equals(lastLocalIp) && !ip_4g.equals(lastLocalIp2)) {
                Log.i("GalnefenConnEvtAdapter", "getLocalIpAddress: before GalnefenTestIpToNpsConnectivity ip_4g is " + ip_4g);
                int ip_4g_connect = GalnefenConnEvtJni.GalnefenTestIpToNpsConnectivity(ip_4g);
                if (ip_4g_connect != 0) {
                    Log.i("GalnefenConnEvtAdapter",
                            "getLocalIpAddress: is not Connectuvuty, result is " + ip_4g_connect
                            + " , set ip_4g is \"\"");
                    ip_4g = "";
                }
            }
        }
        if (!getState_network()) {
            Log.i("GalnefenConnEvtAdapter", "getLocalIpAddress: before GalnefenGetLocalToNpsActiveIp");
        }
        // The native layer picks the returned address on its own. ip_wifi and ip_4g only influence
        // the logging below.
        String activeIp = GalnefenConnEvtJni.GalnefenGetLocalToNpsActiveIp();
        if (!ip_wifi.equals(lastLocalIp) || !ip_4g.equals(lastLocalIp) && !ip_4g.equals(lastLocalIp2)
                || !activeIp.equals(ip_wifi) && !activeIp.equals(ip_4g) || !getState_network()) {
            Log.i("GalnefenConnEvtAdapter",
                    "getLocalIpAddress: change --> ip_wifi is " + ip_wifi + ", ip_4g is " + ip_4g + ", activeIp is "
                    + activeIp);
        }
        return activeIp;
    }

    /**
     * A UUID fallback is not stored in deviceId, so each call without an IMEI or stored id returns
     * a different value.
     */
    @SuppressLint("MissingPermission")
    public String GetDeviceId() {
        String uniqueId;
        if (!deviceId.equals("")) {
            uniqueId = deviceId;
        } else {
            TelephonyManager telephonyMgr = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            uniqueId = telephonyMgr.getDeviceId();
            if (uniqueId == null || uniqueId.equals("")) {
                uniqueId = CommonUtil.getUUID();
            }
        }
        return uniqueId;
    }


    public boolean isMute() {
        return CallStatus.isMute();
    }

    public int SetGpsInfo(float longitude, float latitude, float high) {
        ManageLog.D("GalnefenConnEvtAdapter", "longitude " + longitude + "latitude  " + latitude + "high " + high);
        return GalnefenConnEvtJni.GalnefenSetGpsInfo(longitude, latitude, high);
    }

    public int RedirectCall(String destnum, int numtype) {

        return GalnefenConnEvtJni.GalnefenRedirectCall(destnum, numtype);
    }


    public int GalnefenForceDetectUpload(int detectBw) {
        return forceDetectUpload(detectBw);
    }

    /**
     * When forced detection is off, pending message 110 is removed. A fixed 400 kb up/down
     * bandwidth result is then delivered through OnDetectDevice before this method returns.
     * iCommonCB must already be set.
     */
    public int GalnefenDetectDevice(boolean isforceDetect) {
        ManageLog.D("GalnefenConnEvtAdapter", "detectDevice(" + isforceDetect + ")");
        isForceDetect = isforceDetect;
        if (!isForceDetect) {
            // Without forced detection a default result is reported at once
            eventHandler.removeMessages(110);
            String deviceInfo = "";
            try {
                // "bw" is stored as a JSON string, not a nested object. If any put throws,
                // deviceInfo stays empty and the empty string is reported.
                deviceInfo = new JSONObject()
                        .put("bw", "{\"up_bw_kb\": 400,\"down_bw_kb\":400}")
                        .put("videoAbility", DeviceDetectInfo.getDeviceMyAbility(context))
                        .put("authority", DeviceDetectInfo.getAuthority()).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ManageLog.D("GalnefenConnEvtAdapter", "---\u4e0d\u4f7f\u7b49\u5f85\u5f3a\u5236\u63a2\u6d4b\u56de\u8c03\uff0c\u7acb\u9a6c\u8fd4\u56de" + deviceInfo);
            iCommonCB.OnDetectDevice(deviceInfo);
        }
        return 0;
    }

    public int GalnefenSetOfflineInfo(String device_token, String client_id, int device_type, String reserve) {
        return GalnefenConnEvtJni.GalnefenSetOfflineInfo(device_token, client_id, device_type, reserve);
    }

}
