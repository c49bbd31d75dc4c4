/*
 * Runs as a started service that finds robots on the local network and handles robot binding
 * requests. onStartCommand registers a Wi-Fi state receiver, gets the DataController and NetClient
 * from the application, and registers this service as the TCP listener and mRequestListener as the
 * UDP listener. It then starts a scan loop driven by CoreHandler. Every 30 s, each fifth tick
 * sweeps every host address on a pool thread, and other ticks send one broadcast to port 9001
 * carrying getSendMsg. UDP replies with sourcecode 1 become RobotBeans in the DataController, and
 * TCP requests with module_id 10000010 bind or unbind robots in the database.
 */
package com.belvelio.control.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.DataController;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.robot.RobotModelImp;
import com.belvelio.control.utils.JsonBuilder;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.control.utils.TimingUtils;
import com.belvelio.library.net.NetClient;
import com.belvelio.library.net.SocketManager;
import com.belvelio.library.net.TextMessage;
import com.belvelio.library.net.UdpRegisterRequestListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketService extends Service implements SocketManager.TcpServerListener {

    private static final String TAG = SocketService.class.getSimpleName();

    /**
     * Gates the onDestroy log line and the per-address log line during a full sweep.
     */
    private boolean isDebug = true;
    private DataController mDataController;
    private RobotModelImp mRobotImp;
    /**
     * Built during construction on the main thread, so handleMessage and every change it makes to
     * isWifiConnected and scanTimes run on that thread.
     */
    public CoreHandler mHandler = new CoreHandler(this);

    private static final int WHAT_SCAN_ROBOT = 1;
    private static final int WHAT_WIFI_DISCONNECTED = 3;
    private static final int WHAT_WIFI_CONNECTED = 4;
    public static final int WHAT_RETRIEVE_PSD_COUNTDOWN = 5;

    private ControlReceiver mReceiver;
    private boolean isWifiConnected;
    private int scanTimeInterval = 5000;
    /**
     * Delay in milliseconds between two WHAT_SCAN_ROBOT ticks.
     */
    private int SCAN_MAX_TIME_INTERVAL = 30000;
    /**
     * Tick counter that chooses between a full sweep (multiples of 5) and a single broadcast.
     */
    private int scanTimes = 0;
    private NetClient netClient;
    private ThreadPoolExecutor executorService;
    private ControlApplication application;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        L.d(TAG, "onStartCommand");
        // Registers the receiver only once, even though onStartCommand can run many times.
        if (mReceiver == null) {
            mReceiver = new ControlReceiver();
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.net.wifi.STATE_CHANGE");
            registerReceiver(mReceiver, mFilter);
        }
        mDataController = ControlApplication.from(getApplicationContext()).getDataController();
        netClient = ControlApplication.from(getApplicationContext()).getNetClient();
        // Ethernet also counts as connected, so a later Wi-Fi disconnect clears the robot list
        // only if one of the two was up.
        isWifiConnected = NetUtil.isWIFIConnection(this) || NetUtil.isEthernetConnection(this);
        if (mDataController != null) {
            mRobotImp = mDataController.mRobotImp;
        }
        // Asks the application to create the client when none exists yet, then reads it again.
        if (netClient == null) {
            ControlApplication.from(getApplicationContext()).setNetClient();
            netClient = ControlApplication.from(getApplicationContext()).getNetClient();
        }
        if (netClient != null) {
            netClient.getSocketManager().registerTcpServer(this);
            netClient.registerUdpServer(mRequestListener);
        }
        application = ControlApplication.from((getApplication()));
        // Starts the scan loop; each WHAT_SCAN_ROBOT tick schedules the next one.
        mHandler.sendEmptyMessage(WHAT_SCAN_ROBOT);
        application.mTimeingUtils = new TimingUtils(mHandler);
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        if (isDebug) {
            L.d(TAG, "SocketService onDestroy()");
        }
        // Drops pending scan and countdown messages so the self-rescheduling loops stop.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mReceiver);
        if (netClient != null) {
            SocketManager instance = netClient.getSocketManager();
            if ((instance != null)) {
                try {
                    instance.unRegisterUdpServer();
                    instance.unRegisterTcpServer();
                } catch (Exception e) {
                    return;
                }
            }
        }

        super.onDestroy();
    }


    private void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_SCAN_ROBOT:
                // Reschedules before doing any work, so the loop continues when the IP is missing
                // or the send throws.
                mHandler.sendEmptyMessageDelayed(WHAT_SCAN_ROBOT, SCAN_MAX_TIME_INTERVAL);
                String ip = NetUtil.getBroadcastIp(getApplicationContext());
                Log.e(TAG, " ===========ip=========== " + ip + "  " + NetUtil.isMOBILEConnection(getApplication()) + "  " + NetUtil.isWIFIConnection(getApplication()));
                if (ip == null || ip.equals("")) {
                    L.d(TAG, " ip is null");
                } else {
                    // Example: scanTimes 0 sweeps, 1 to 4 send a single broadcast, and 5 sweeps
                    // again. After a reconnect sets it to 1, the first full sweep comes four ticks
                    // later.
                    if (scanTimes % 5 == 0) {
                        getExecutorService().execute(new ScanAllIpRunnable());
                    } else {
                        try {
                            Log.i(TAG, ip + " IP::: ==== 9001 new IP :: === " + getSendMsg());
                            TextMessage textMessage = new TextMessage(ip, 9001, getSendMsg());
                            netClient.sendNetMessageByLan(textMessage);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    scanTimes++;
                    // Wraps the counter long before int overflow. 10000000 is a multiple of 5, so
                    // the sweep pattern continues unchanged.
                    if (scanTimes == 10000000) {
                        scanTimes = 0;
                    }
                }
                break;

            case WHAT_WIFI_DISCONNECTED:
                // Acts only on the connected-to-disconnected transition, so repeated broadcasts
                // clear the list once.
                if (isWifiConnected) {
                    isWifiConnected = false;
                    mDataController.clearRobotList();
                }
                break;

            case WHAT_WIFI_CONNECTED:
                if (!isWifiConnected) {
                    isWifiConnected = true;
                    // Restarts the loop right away, beginning with a single broadcast instead of
                    // waiting up to 30 s for the next tick.
                    scanTimes = 1;
                    mHandler.removeMessages(WHAT_SCAN_ROBOT);
                    mHandler.sendEmptyMessage(WHAT_SCAN_ROBOT);
                }
                break;
            case WHAT_RETRIEVE_PSD_COUNTDOWN:
                // Counts the shared ControlApplication.timeSum down by one each second and stops
                // rescheduling once it reaches 0.
                if (ControlApplication.timeSum > 0) {
                    ControlApplication.timeSum--;
                    mHandler.sendEmptyMessageDelayed(WHAT_RETRIEVE_PSD_COUNTDOWN, 1000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns UDP discovery replies into robot entries.
     */
    private UdpRegisterRequestListener mRequestListener = new UdpRegisterRequestListener() {
        @Override
        public void onReceive(String host, int port, String message) {
            // Skips packets whose sender is this device's own IP, such as echoes of its own
            // broadcasts.
            if (host.equals(NetUtil.getIp(getApplicationContext()))) {
                return;
            }
            L.d(TAG, host + "  port:==" + port + " ,message: =======" + message);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(message);
                // A missing or non-numeric sourcecode gives -1, and only packets with value 1 are
                // turned into robots.
                int sourcecode = jsonObject.optInt("sourcecode", -1);
                if (sourcecode == 1) {
                    RobotBean mRobotBean = new RobotBean();
                    String serilnum = jsonObject.optString("serilnum");
                    mRobotBean.serialNum = serilnum;
                    // Stamps the robot with the time this reply arrived, not a time sent by the
                    // robot.
                    mRobotBean.scanTime = System.currentTimeMillis();
                    mRobotBean.name = jsonObject.optString("name");
                    mRobotBean.number = jsonObject.optString("number");
                    mRobotBean.ip = jsonObject.optString("ip");
                    mRobotBean.UDPPort = jsonObject.optInt("udpport");
                    mRobotBean.TCPPort = jsonObject.optInt("tcpport");
                    mDataController.addRobot(mRobotBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the DISCONNECTED and CONNECTED states post messages; intermediate states such
            // as CONNECTING are ignored.
            if (action.equals("android.net.wifi.STATE_CHANGE")) {
                NetworkInfo info = intent.getParcelableExtra("networkInfo");
                if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                    mHandler.sendEmptyMessage(WHAT_WIFI_DISCONNECTED);
                } else if (info.getState().equals(NetworkInfo.State.CONNECTED)) {
                    mHandler.sendEmptyMessage(WHAT_WIFI_CONNECTED);
                }

            }
        }
    }

    private class ScanAllIpRunnable implements Runnable {

        @Override
        public void run() {
            L.d(TAG, "ScanAllIpRunnable Start Scan send data");
            long startTime = SystemClock.elapsedRealtime();
            String ip = NetUtil.getBroadcastIp(getApplicationContext());
            if (ip != null && !TextUtils.isEmpty(ip)) {
                // The empty IP is a placeholder; the same message object is given a new address on
                // each iteration.
                TextMessage textMessage = new TextMessage("", 9001, getSendMsg());
                for (int i = 1; i < 255; i++) {
                    String newIp;
                    try {
                        newIp = ip.substring(0, ip.lastIndexOf(".") + 1) + i;
                        textMessage.setIp(newIp);
                        netClient.sendNetMessageByLan(textMessage);
                        if (isDebug) {
                            L.d(TAG, "handleMessage ：  sendNetMessageByLan " + ip + " newIp :" + newIp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            L.d(TAG, "ScanAllIpRunnable Send Scan Time: " + (SystemClock.elapsedRealtime() - startTime));
        }
    }

    /**
     * Holds the service weakly so queued delayed messages do not keep a destroyed service in
     * memory.
     */
    public static class CoreHandler extends Handler {
        private WeakReference<SocketService> mServiceReference;


        public CoreHandler(SocketService mService) {
            mServiceReference = new WeakReference<>(mService);
        }

        @Override
        public void handleMessage(Message msg) {
            SocketService socketService = mServiceReference.get();
            socketService.handleMessage(msg);
        }
    }

    /**
     * Creates the pool once under the service lock. It keeps 3 core threads and has no upper
     * thread limit. With a SynchronousQueue, a task that finds no idle thread starts a new one,
     * and extra idle threads end after 10 s.
     */
    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            executorService = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 10, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        return executorService;
    }

    @Override
    public void onSuccess(Socket mClient) {
        try {
            parseRequest(mClient, mClient.getInputStream(), mClient.getOutputStream());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFail(Exception e) {

    }

    /**
     * Reads one line as a JSON request; module_id defaults to 0 when absent. For the binding
     * module, operation 0 deletes the stored robot and operation 1 rewrites it. Other operations,
     * missing keys and invalid JSON change nothing.
     */
    private void parseRequest(Socket mClient, InputStream inputStream, OutputStream outputStream) throws IOException {
        BufferedReader mInput = new BufferedReader(new InputStreamReader(inputStream));
        String request = mInput.readLine();
        L.d(TAG, "Robot :" + request);
        try {
            JSONObject jsonObject = new JSONObject(request);
            long module_id = jsonObject.optLong("module_id", 0);
            JSONObject dataJsonObj = jsonObject.optJSONObject("data");
            if (module_id == 10000010) {
                L.d(TAG, "Binding :" + dataJsonObj.toString());
                if (dataJsonObj.has("operation") && dataJsonObj.has("robot_number")) {
                    int operation = dataJsonObj.getInt("operation");
                    String serial_num = dataJsonObj.getString("robot_number");
                    switch (operation) {
                        case 0://解绑
                            if (mRobotImp != null) {
                                RobotBean db = mRobotImp.getRobotInDB(serial_num);
                                if (db != null) {
                                    mRobotImp.deleteRobotInDB(db);
                                }
                            }
                            break;
                        case 1://绑定
                            if (mRobotImp != null) {
                                RobotBean dbb = mRobotImp.getRobotInDB(serial_num);
                                // Binding only updates a robot already stored in the database; an
                                // unknown serial number is ignored.
                                if (dbb != null) {
                                    dbb.name = "小胖" + serial_num;
                                    dbb.number = serial_num;
                                    dbb.serialNum = serial_num;
                                    dbb.bindstate = 0;
                                    dbb.isDefault = false;
                                    dbb.humidity = "50%";
                                    // The check date and make date use the current time in
                                    // DATE_FORMAT_DATE, and the factory batch uses
                                    // DATE_FORMAT_DATE_2.
                                    dbb.oncheck = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE);
                                    dbb.pm = "1206";
                                    dbb.temper = "32";
                                    dbb.airQuality = "良";
                                    dbb.electricity = "99%";
                                    dbb.robotState = "暂停";
                                    dbb.connection = "未连接";
                                    dbb.version = "2.0.0.1";
                                    dbb.configuration = "八核2G";
                                    dbb.storage = "16G";
                                    dbb.showState = "暂停";
                                    dbb.actionState = "休息中";
                                    dbb.purifier = "未开启";
                                    dbb.projector = "未开启";
                                    dbb.robotGender = "男";
                                    dbb.robotHeight = "110cm";
                                    dbb.robotWeight = "50kg";
                                    dbb.robotMakeDate = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE);
                                    dbb.robotFactorybatch = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE_2);
                                    mRobotImp.addRobotInDB(dbb);
                                }
                            }
                            break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the discovery payload from source 2, a fixed name, this device's serial number, IP,
     * and UDP and TCP server ports, plus the stored "video_service_number" preference (default
     * empty). Returns null if any step throws.
     */
    public String getSendMsg() {
        String sendmsg = null;
        JSONObject builder;
        try {
            builder = new JsonBuilder().appendSouce(2).append("name", "家里").append("serilnum", getSerialNum()).append("ip", NetUtil.getIp(getApplicationContext())).append("udpport", netClient.getSocketManager().getUDPServerPort()).append("tcpport", netClient.getSocketManager().getTCPServerPort()).builder();
            builder.put("video_number", PreferencesUtils.getString(this, "video_service_number", ""));
            sendmsg = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sendmsg;
    }

    private String getSerialNum() {
        return Build.SERIAL;
    }

}
