package com.galnefen.connectevent.sdk;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import com.galnefen.connectevent.base.CallStatus;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.connectevent.utils.LogUtil;
import com.galnefen.connectevent.utils.NetWorkUtil;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONObject;

public class GalnefenConnEvtAdapter {
    /**
     * Shared by all instances. Network checks, getNetType and getProperty all read it, so it must
     * be set first.
     */
    public static Context context = null;
    public static String getMediaUrl = "";
    public static String getBackMediaUrl = "http://backup.stream.example";
    // boolean型变量，标记是否延时播放
    private static boolean isDelayed = false;

    public void modelDetect() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Spaces are removed before matching, so a model reported as "Nexus 5" matches
                // "Nexus5". contains() matches substrings, so longer model names that include a
                // listed string also count.
                String buildmodel = Build.MODEL.replace(" ", "");
                Log.d("GalnefenConnEvtAdapter", "build.model===" + buildmodel);

                // 以下机型按特殊机型处理
                if (buildmodel.contains("ZTEA2015")
                                || buildmodel.contains("SM-N9200")
                                || buildmodel.contains("Nexus5")
                                || buildmodel.contains("VTR-AL00")
                                || buildmodel.contains("EVA-AL00")
                                || buildmodel.contains("MHA-AL00")
                                || buildmodel.contains("ALP-AL00")
                                || buildmodel.contains("R7Plusm") || buildmodel.contains("SM-G9350")
                                || buildmodel.contains("LetvX501")
                                || buildmodel.contains("HUAWEINXT-AL10")
                                || buildmodel.contains("HUAWEIGRA-UL10")

                ) {
                    // The flag is set on the worker thread, so it takes effect only after this
                    // thread has run, not when modelDetect() returns.
                    setSpecialModel(true);
                } else {
                    setSpecialModel(false);
                }
            }
        }).start();

    }

    // 清理多余的log文件 每天检测一次 保留最新的10个log
    private void createTimerForClearLog(final String PackageName, final String parentname, final String preName,
                                        final String endName) {
        Timer mTimer = new Timer();
        TimerTask mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Log.d("NetPhoneApplication", "进入删除多余的日志文件线程");
                try {
                    File path = new File(CommonUtil.getSDPath() + File.separator + PackageName + File.separator + parentname);
                    if (!path.exists() || !path.isDirectory())
                        return;
                    List<File> files = Arrays.asList(path.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.startsWith(preName) && filename.endsWith(endName);
                        }
                    }));

                    Collections.sort(files, new Comparator<File>() {
                        // 按文件名升序排序
                        @Override
                        public int compare(File o1, File o2) {
                            // Hyphens are removed before the plain string comparison, so "a-1-2"
                            // sorts as "a12". Names whose digit counts differ compare character by
                            // character, not by number.
                            return o1.getName().replace("-", "").compareTo(o2.getName().replace("-", ""));
                        }
                    });

                    if (files == null || files.size() <= 10)
                        return;
                    // The list is in ascending name order, so this deletes the lowest names and
                    // keeps the 10 highest. With 13 matching files, indices 0 to 2 are deleted.
                    for (int i = 0; i < (files.size() - 10); i++) {
                        boolean success = files.get(i).delete();
                        Log.d("NetPhoneApplication", "delete log file:" + files.get(i).getName() + "|success:" + success);
                    }
                } catch (Exception e) {
                    // An uncaught exception would end the Timer thread and stop all later daily
                    // runs, so every error is logged here instead.
                    Log.e("NetPhoneApplication", "delete log file error", e);
                }
            }
        };
        // The first run starts at once (delay 0), then every 24*60*60*1000 = 86,400,000 ms. Each
        // call creates its own Timer with a non-daemon thread, so calling this twice runs the
        // cleanup twice.
        mTimer.scheduleAtFixedRate(mTimerTask, 0l, 24 * 60 * 60 * 1000);// 每天检查一次
    }

    /**
     * 获得绝对值最大的维度索引
     */
    public static int getMaxDimenFactor(float a, float b, float c) {
        int factor;
        factor = 2;
        // Only a strict maximum picks index 0 or 1. Ties fall through to the default 2. For (3,
        // -5, 1) this returns 1 because |-5| is largest. For (4, 4, 1) it returns 2 even though c
        // is smallest.
        if (Math.abs(a) > Math.abs(b) && Math.abs(a) > Math.abs(c)) {
            factor = 0;
        } else if (Math.abs(b) > Math.abs(a) && Math.abs(b) > Math.abs(c)) {
            factor = 1;
        } else if (Math.abs(c) > Math.abs(b) && Math.abs(c) > Math.abs(a)) {
            factor = 2;
        }
        return factor;
    }


    // 将当前网络类型映射为上报用的网络类型编码
    private static int getNetType() {
        int netType;
        int reportNetType;
        // Depends on the static context being set. Codes not listed here fall back to 2, the same
        // code used for 5 to 7.
        netType = NetWorkUtil.checkNetworkType(context);
        switch (netType) {
            case 4: {
                reportNetType = 0;
                break;
            }
            case 14: {
                reportNetType = 1;
                break;
            }
            case 5:
            case 6:
            case 7: {
                reportNetType = 2;
                break;
            }
            case 8:
            case 9:
            case 10: {
                reportNetType = 3;
                break;
            }
            case 12:
            case 15: {
                reportNetType = 7;
                break;
            }
            case 13: {
                reportNetType = 8;
                break;
            }
            default: {
                reportNetType = 2;
                break;
            }
        }
        return reportNetType;
    }

    public int unInit() {
        ManageLog.D("GalnefenConnEvtAdapter", "unInit()");
        /**
         *
         * 导出接口,反初始化api
         *
         **/
        int status = GalnefenConnEvtJni.GalnefenUnInit();
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenUnInit result=" + status);
        unregister();
        return status;

    }

    public int register(String appKey, String appSecret) {
        int result = 0;

        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            // With no network, this returns 3 without calling the native register.
            result = 3;
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            return result;
        }

        ManageLog.D("GalnefenConnEvtAdapter", "register" + "[" + appKey + ",***]");
        result = GalnefenConnEvtJni.GalnefenRegister(appKey, appSecret);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenRegister result=" + result);
        return result;
    }

    public int unregister(String application_name, String application_id, String application_cookie) {
        int result = 0;
        /**
         * 防止快速点击
         */
        if (CommonUtil.isFastDoubleClick(2000)) {
            ManageLog.D("GalnefenConnEvtAdapter", "快速点击");
            result = 2;
            return result;
        }

        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            result = 3;
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            return result;
        }
        ManageLog.D("GalnefenConnEvtAdapter", "unRegister" + "[appkey:" + application_name + ",num:" + application_id + ",pass:"
                + "***" + "]");

        result = GalnefenConnEvtJni.GalnefenUnRegister(application_name, application_id, application_cookie);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenUnRegister result=" + result);
        return result;
    }


    /**
     * 从asset目录下获取media信息
     */
    public static String getProperty() { //这个目录不需要SD卡的访问权限

        Properties p = new Properties();
        // Reads the static context, so context must be set before this runs.
        InputStream in;
        try {
            in = context.getApplicationContext().getAssets().open("butelconnect.ini");
            p.load(in);
            getMediaUrl = p.getProperty("MediaUrl", "http://primary.stream.example");
            getBackMediaUrl = p.getProperty("MediaUrl", "http://backup.stream.example");
            Log.d("GalnefenConnEvtAdapter", "getMediaUrl_MediaUrl=" + getMediaUrl);
        } catch (IOException e) {
            Log.d("GalnefenConnEvtAdapter", "IOException" + e.toString());
            // On an IOException, only getMediaUrl is reset. getBackMediaUrl keeps its previous
            // value.
            getMediaUrl = "http://primary.stream.example";
            e.printStackTrace();
        }

        return getMediaUrl;

    }


    public int login(String appKey, String service, String number, String password, String customparam) {
        int result = 0;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            result = 3;
            return result;
        }
        int status = CallStatus.getStatus();
        // A call status of 3 or higher refuses the login with -5 before the native call.
        if (status >= 3) {
            result = -5; // 错误码
            return result;
        }

        ManageLog.D("GalnefenConnEvtAdapter",
                "login" + "[appkey:" + appKey + ",num:" + service + ",pass:***" + ",nikename:" + password + "]");
        result = GalnefenConnEvtJni.GalnefenLogin(appKey, service, number, password, customparam);
        // 异步请求,不影响其他动作
        new Thread(new Runnable() {

            @Override
            public void run() {
                GalnefenConnEvtAdapter.getProperty();
            }
        }).start();

        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenLogin result=" + result);
        return result;
    }

    public int loginWithToken(String appKey, String token, String service, String password, String customparam) {
        // Unlike login, this makes no network check and calls the native method directly.
        ManageLog.D("GalnefenConnEvtAdapter",
                "loginWithToken" + "[appkey:" + appKey + ",token:***" + ",num:" + service + ",nikename:" + password + "userUniqueIdentifer" + customparam + "]");
        int statusInt = GalnefenConnEvtJni.GalnefenLoginWithToken(appKey, token, service, password, customparam);
        return statusInt;
    }

    public int logout() {
        int result = 0;
        /**
         * 防止快速点击
         */
        if (CommonUtil.isFastDoubleClick(2000)) {
            ManageLog.D("GalnefenConnEvtAdapter", "快速点击");
            result = 2;
            return result;
        }

        ManageLog.D("GalnefenConnEvtAdapter", "logout()");
        result = GalnefenConnEvtJni.GalnefenLogout();
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenLogout result=" + result);
        return result;
    }

    // 实现抢占坐席的方法
    // 返回包含结果原因和guid的JSON字符串
    public String galnefenOccupyingAgentEvent(String agentNum, String appKey, int timeOut, int businessValue) {
        String reslut = null;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            // With no network, this returns the bare string "3", not JSON. Callers must handle
            // both forms.
            String status = "3";
            reslut = status;
            return reslut;
        }
        // A new guid is created for each call and returned on success and on failure, so the
        // caller can match the later result to this request.
        String guid = StringUtils.getUUID();
        ManageLog.D("GalnefenConnEvtAdapter",
                "GalnefenOccupyingAgentEvent(" + agentNum + ";" + appKey + ";" + timeOut + ";" + guid + ";" + businessValue + ")");
        int status = GalnefenConnEvtJni.GalnefenOccupyingAgentEvent(agentNum, appKey, timeOut, guid, businessValue);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenOccupyingAgentEvent result=" + status);
        JSONObject json = new JSONObject();
        try {
            ManageLog.D("GalnefenConnEvtAdapter", "GalnefenOccupyingAgentEvent result=" + status);
            if (status == 0) // 如果成功 封装成功消息和guid
            {
                json.put("reason", 0);

                json.put("guid", guid);
            } else { // 如果失败 封装失败原因
                json.put("reason", status);

                json.put("guid", guid);
            }

        } catch (Exception e) {
            LogUtil.d("e=" + e.toString());
        }
        // If a put fails, the exception is only logged, and the JSON may lack reason or guid.
        reslut = json.toString();
        return reslut;

    }

    public int makecall(String dst, int service, String calleenickname, String customparam, int timerout, int media) {
        int result = 0;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            result = 3;
            return result;
        }

        if (isDelayed) {
            ManageLog.D("GalnefenConnEvtAdapter", "设置播放延时 ---");
            // The property is set before callBefore and before the native call, so it applies to
            // the call placed here.
            GalnefenConnEvtJni.SetExtIntProperty(90, 0);
        }
        callBefore(service);
        ManageLog.D("GalnefenConnEvtAdapter", "makecall" + "[" + dst + " " + service + " " + calleenickname + " " + customparam + " "
                + timerout + " " + media + "]");
        // customparam must be non-null because its length is passed as the length argument.
        result = GalnefenConnEvtJni.GalnefenMakeCall(dst, service, calleenickname, customparam, customparam.length(), timerout, media);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenMakeCall result=" + result);
        return result;
    }

    public int GalnefenSetExtCallType(int call_type) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenSetExtCallType call_type=" + call_type);
        int result = GalnefenConnEvtJni.GalnefenSetExtCallType(call_type);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenSetExtCallType result=" + result);
        return result;
    }

    public int GalnefenUpdateUniqueTraceID(String userUniqueIdentifer) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenUpdateUniqueTraceID" + "[" + userUniqueIdentifer + "]");
        int status = GalnefenConnEvtJni.GalnefenUpdateUniqueTraceID(userUniqueIdentifer);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenUpdateUniqueTraceID result=" + status);
        return status;
    }

    public int GalnefenMakeCallByUid(String uid, String seq, int service, String customparam, int NotifyLength) {
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenMakeCallByUid" + "[" + uid + " " + seq + " " + service + customparam + "  "
                + NotifyLength + "]");
        int result = GalnefenConnEvtJni.GalnefenMakeCallByUid(uid, seq, service, customparam, NotifyLength);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenMakeCallByUid result=" + result);
        return result;
    }

    public int monitorcall(String dst, int service, String customparam) {
        int result = 0;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络问题");
            result = 3;
            return result;
        }

        // Service 2 only adds log lines; the native call is the same for every service.
        if (service == 2) {
            ManageLog.D("GalnefenConnEvtAdapter", "视频外呼 开滴声---");
            ManageLog.D("GalnefenConnEvtAdapter", "视频外呼 开滴声end---");

        }
        ManageLog.D("GalnefenConnEvtAdapter", "makecall" + "[" + dst + " " + service + " " + customparam + "]");
        result = GalnefenConnEvtJni.GalnefenMonitorCall(dst, service, customparam);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenMakeCall result=" + result);
        return result;
    }

    public int answercall() {
        ManageLog.D("GalnefenConnEvtAdapter", "answercall()");
        int status = GalnefenConnEvtJni.GalnefenAnswerCall();
        ManageLog.D("GalnefenConnEvtAdapter", "answercall result=" + status);

        return status;
    }

    public int hungupcall(int reason) {
        ManageLog.D("GalnefenConnEvtAdapter", "hungupcall(reason:" + reason + ")");
        int stauts = GalnefenConnEvtJni.GalnefenHangupCall(reason);
        // stopRing runs after the native hangup, whatever status it returns.
        stopRing();

        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenHangupCall result=" + stauts);
        return stauts;
    }

    public int markMsgRead(String[] msg_id, String ext_account, int service) {
        ManageLog.D("GalnefenConnEvtAdapter", "markMsgRead size = " + (msg_id == null ? 0 : msg_id.length) + ",server_id = "
                + ext_account + ",seq_no=" + service);
        int size = 0;
        // A null array becomes an empty one, so the native call always gets a non-null array with
        // size 0.
        if (msg_id == null) {
            msg_id = new String[0];
            size = msg_id.length;
        } else {
            size = msg_id.length;
        }
        int status = GalnefenConnEvtJni.GalnefenIMMarkMsgRead(msg_id, size, ext_account, service);
        ManageLog.D("GalnefenConnEvtAdapter", "markMsgRead return =" + status);
        return status;
    }

    private int im_h_seq_no = 1;

    public int getIMHistoryMsg(String ext_account, int service, long send_start, long send_end, String[] msg_ids,
                               String[] msg_types, int seq_no) {
        int msg_ids_count = 0;
        // Null arrays are replaced by empty ones, with count 0, before the native call.
        if (msg_ids == null) {
            msg_ids = new String[0];
            msg_ids_count = msg_ids.length;
        } else {
            msg_ids_count = msg_ids.length;
        }
        int msg_types_count = 0;
        if (msg_types == null) {
            msg_types = new String[0];
            msg_types_count = msg_types.length;
        } else {
            msg_types_count = msg_types.length;
        }
        // 未指定序号时使用自增序号
        if (seq_no == 0) {
            // With seq_no 0, the per-instance counter is used, starting at 1. The first two such
            // calls get 1 and 2. A nonzero seq_no is passed through and does not advance the
            // counter.
            seq_no = im_h_seq_no;
            im_h_seq_no++;
        }
        ManageLog.D("GalnefenConnEvtAdapter", "getIMHistoryMsg(dest_id=" + ext_account + ",is_group=" + service + ",start="
                + send_start + ",end=" + send_end + ",apps_count=" + msg_ids_count + ",types_count="
                + msg_types_count + ",seq_no=" + seq_no);
        int status = GalnefenConnEvtJni.GalnefenIMGetHistoryMsg(ext_account, service, send_start, send_end, msg_ids, msg_ids_count,
                msg_types, msg_types_count, seq_no);
        ManageLog.D("GalnefenConnEvtAdapter", "getHistoryMsg return =" + status);
        return status;
    }

    //存在同一消息发送给多人
    public String imsendmessage(String msgtype, String subject, String[] reces, String msgtext, String msgurl, int duration,
                                String customparam) {
        String result = null;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络不行---");
            String status = "3";
            result = status;
            return result;
        } else {
            String msgid = StringUtils.getUUID();

            ManageLog.D(
                    "GalnefenConnEvtAdapter",
                    "butelimsendmessage(msgtype=" + msgtype + ", title=" + subject + ",reces.length=" + reces.length
                            + ",msgid=" + msgid + ",text=" + msgtext + ",url=" + msgurl + ",msgid=" + msgid + ",durationSec="
                            + duration + ",appExtendInfo=" + customparam + ")");

            // reces must be non-null because its length is read both here and in the log line
            // above.
            int status = GalnefenConnEvtJni.GalnefenIMSendMessage(msgtype, subject, reces, reces.length, msgid, msgtext, msgurl, duration,
                    customparam);
            ManageLog.D("GalnefenConnEvtAdapter", "GalnefenIMSendMessage result=" + status);

            // The msgid is returned whatever the native status is; the status is only logged. With
            // no network, "3" is returned instead of a UUID.
            result = msgid;
            return result;
        }
    }

    public String imuploadfile(String filePath, int timeout, String ref_msg_id, int duration, int block_size) {
        ManageLog.D("GalnefenConnEvtAdapter", "imuploadfile(path=" + filePath + ", +timerout=" + timeout + ")");
        String seq = StringUtils.getUUID();
        // Non-positive duration and block_size are sent as 0. For example, a duration of -5
        // becomes 0.
        int status = GalnefenConnEvtJni.GalnefenIMUpLoadFile(filePath, timeout, ref_msg_id, duration <= 0 ? 0 : duration,
                block_size <= 0 ? 0 : block_size, seq);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenIMUpLoadFile=" + status);

        // A negative native status replaces the sequence id. For example, a status of -2 returns
        // "-2". Zero or positive returns the UUID.
        if (status < 0) {// 失败时返回错误码
            seq = Integer.toString(status);
        }

        return seq;
    }

    public int tekepicture(int quality, int location) {
        ManageLog.D("GalnefenConnEvtAdapter", "tekepicture(seqNum=" + quality + ", +type=" + location + ")");
        int status = GalnefenConnEvtJni.GalnefenTakePicture(quality, location);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenTakePicture result=" + status);
        return status;
    }

    public int startrecord(int quality, boolean location) {
        ManageLog.D("GalnefenConnEvtAdapter", "startrecord(type=" + quality + ", +hasSound=" + location + ")");
        int status = GalnefenConnEvtJni.GalnefenStartRecord(quality, location);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenStartRecord result=" + status);

        return status;
    }

    public int stoprecord(int quality) {
        ManageLog.D("GalnefenConnEvtAdapter", "stoprecord(type=" + quality + ")");
        int status = GalnefenConnEvtJni.GalnefenStopRecord(quality);
        ManageLog.D("GalnefenConnEvtAdapter", "GalnefenStopRecord result=" + status);

        return status;
    }

    public int sendonlinenotify(String service, String customparam) {
        int result = 0;
        // 判读网络是否可用
        if (!CommonUtil.isNetworkAvailable(context)) {
            ManageLog.D("GalnefenConnEvtAdapter", "网络不行---");
            result = 3;
            return result;
        } else {
            ManageLog.D("GalnefenConnEvtAdapter", "sendonlinenotify(destnube=" + service + ", +msg=" + customparam + ")");
            int status = GalnefenConnEvtJni.GalnefenSendOnlineNotify(service, customparam);
            ManageLog.D("GalnefenConnEvtAdapter", "adapter GalnefenSendOnlineNotify result=" + status);

            return status;
        }
    }

}
