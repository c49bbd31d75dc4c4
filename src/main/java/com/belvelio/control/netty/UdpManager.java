/*
 * Keeps one process-wide manager that discovers robots over UDP and then keeps sending to the one
 * that answered. Creating it starts a broadcast round. Replies mark it connected, and messages
 * with sourcecode 1 become RobotBean entries in the DataController. A Handler tick recurs every
 * ten seconds. While connected, each tick sends the payload back through the last reply's channel
 * to that reply's sender; while unconnected, or when that channel is unbound, it resets the tick
 * queue and starts a new broadcast round.
 */
package com.belvelio.control.netty;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.DataController;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.JsonBuilder;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.PreferencesUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;
import org.json.JSONException;
import org.json.JSONObject;

public class UdpManager implements UdpConnectStatusCallBack {
    private static final String TAG = "UdpManager";
    private Context mContext;
    private UdpClient udpClient;
    /**
     * Set true by every reply and false by exceptionCaught; UdpClient reads it to decide whether a
     * round timed out.
     */
    private boolean isUdpConnected;
    /**
     * Event of the most recent datagram; its channel and remote address are reused to send to that
     * sender.
     */
    private MessageEvent mMessageEvent;
    private DataController mDataController;

    public boolean isUdpConnected() {
        return isUdpConnected;
    }

    public void setUdpConnected(boolean udpConnected) {
        isUdpConnected = udpConnected;
    }

    static UdpManager mInstance;

    public UdpManager(Context mContext) {
        this.mContext = mContext;
        // The handler has to exist before startConnectUdp, since connectSuccess and the other
        // callbacks from the round post to it.
        mHandler = new BaseHandler(this);
        startConnectUdp();
        mDataController = ControlApplication.from(mContext).getDataController();
    }

    private void startConnectUdp() {
        if (udpClient == null) {
            udpClient = new UdpClient(mContext, 0);
            udpClient.setOnUdpConnectStatusCallBack(this);

        }
        udpClient.start();

    }


    /**
     * Double-checked creation: the first caller's Context is kept, and Contexts passed in later
     * are ignored.
     */
    public static UdpManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (UdpManager.class) {
                if (mInstance == null) {
                    mInstance = new UdpManager(context);
                    return mInstance;
                }
            }
        }
        return mInstance;
    }


    @Override
    public void connectSuccess() {
        Log.d(TAG, "connectSuccess: ");
        setUdpConnected(true);
        // A reply queues a delayed send, ten seconds out, unless one is already pending.
        if (!mHandler.hasMessages(SEND_UDP_MESSAGE_TIME)) {
            mHandler.sendEmptyMessageDelayed(SEND_UDP_MESSAGE_TIME, 10 * 1000);
        }
    }

    @Override
    public void udpMessageReceived(ChannelHandlerContext ctx, MessageEvent e) {
        Log.d(TAG, "udpMessageReceived: ");
        // Stored before parsing, so even a reply that is not JSON becomes the target of later
        // sends.
        mMessageEvent = e;
        try {
            String msg = (String) e.getMessage();
            JSONObject jsonObject = new JSONObject(msg);
            // A missing sourcecode yields -1 and the message is ignored; only 1 adds a robot,
            // skipped when its ip equals this device's address.
            int sourcecode = jsonObject.optInt("sourcecode", -1);
            if (sourcecode == 0x01) {
                RobotBean mRobotBean = new RobotBean();
                String serilnum = jsonObject.optString("serilnum");
                mRobotBean.serialNum = serilnum;
                mRobotBean.scanTime = System.currentTimeMillis();
                mRobotBean.name = jsonObject.optString("name");
                mRobotBean.number = jsonObject.optString("number");
                mRobotBean.ip = jsonObject.optString("ip");
                mRobotBean.TCPPort = jsonObject.optInt("tcpport");
                if (mRobotBean.ip.equals(NetUtil.getIp(mContext))) {
                    Log.d(TAG, "messageReceived: ip 不能相同");
                } else {
                    mDataController.addRobot(mRobotBean);
                }
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void exceptionCaught() {
        Log.d(TAG, "exceptionCaught: ");
        setUdpConnected(false);
        // Drops all pending periodic sends and queues one send ten seconds out, which starts a new
        // broadcast round while unconnected. A channel exception ends its round with no timeout
        // callback, so nothing else would start one.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(SEND_UDP_MESSAGE_TIME, 10 * 1000);
    }

    @Override
    public void onUdpConnectTimeOut() {
        // UdpClient calls this only when a round ended without an exception and the manager still
        // has no reply.
        Log.d(TAG, "onUdpConnectTimeOut: " + isUdpConnected);

            RobotBean mRobotBean = mDataController.getSelectRobot();
            String verCode = ControlApplication.from(mContext).getRobotVersionCode();
            int versionCode = 0;
            // An empty version code leaves versionCode at 0, which skips the reset below.
            if (!TextUtils.isEmpty(verCode)) {
                versionCode = Integer.parseInt(verCode);
            }
            String robotVersionName = ControlApplication.from(mContext).getRobotVersionName();
            Log.e(TAG,"onUdpConnectTimeOut versionCode "+versionCode+" robotVersionName "+robotVersionName);

            // Example: with versionCode 15 and the name "E02", the selected robot's ip is blanked
            // and it is re-added; with versionCode 14 it is left unchanged.
            if (mRobotBean != null && versionCode > 14 && !TextUtils.isEmpty(robotVersionName) && robotVersionName.equals("E02")) {
                mRobotBean.ip = "";
                mDataController.addRobot(mRobotBean);
            }

        // Fires a tick at once; because the manager is unconnected here, sendMessage clears the
        // queue, requeues one tick ten seconds out and starts a new round.
        mHandler.sendEmptyMessage(SEND_UDP_MESSAGE_TIME);
    }

    public String getSendMsg() {
        String s = null;
        try {
            Log.e(TAG, "getSendMsg IP : " + NetUtil.getBroadcastIp(mContext));
            String nickname = PreferencesUtils.getString(mContext, "nickname");
            // The payload carries the stored nickname, the device serial and the broadcast
            // address; any exception makes the method return null.
            JSONObject builder = new JsonBuilder().appendSouce(2).append("name", nickname).append("serilnum", getSerialNum()).append("ip", NetUtil.getBroadcastIp(mContext)).builder();
            s = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    private String getSerialNum() {
        return Build.SERIAL;
    }


    private static final int SEND_UDP_MESSAGE_TIME = 1;

    /**
     * While connected, sends once now and keeps the ten-second tick alive; otherwise resets the
     * tick queue and queues another broadcast round.
     */
    public void sendMessage() {
        Log.d(TAG, "sendMessage UDP " + isUdpConnected + " hasMessages " + mHandler.hasMessages(SEND_UDP_MESSAGE_TIME));
        if (isUdpConnected) {
            if (!mHandler.hasMessages(SEND_UDP_MESSAGE_TIME)) {
                mHandler.sendEmptyMessageDelayed(SEND_UDP_MESSAGE_TIME, 10 * 1000);
            }
            // The write runs on an RxJava io thread, so the Handler's thread does not perform the
            // network send.
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {
                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("mesage", getSendMsg());
                    // With no reply seen yet, nothing is sent and no new round starts from here.
                    if (mMessageEvent != null) {
                        Log.d(TAG, "subscribe isConnected " + mMessageEvent.getChannel().isBound() + " == " + mMessageEvent.getChannel().isOpen());
                        if (mMessageEvent.getChannel().isBound()) {
                            mMessageEvent.getChannel().write(jsonObject.toString(), mMessageEvent.getRemoteAddress());
                        } else {
                            exceptionCaught();
                            startConnectUdp();
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).subscribe();

        } else {
            exceptionCaught();
            startConnectUdp();
        }

    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case SEND_UDP_MESSAGE_TIME:
                // Queuing the next tick before sendMessage makes its hasMessages check true, so a
                // tick at 0 s queues one for 10 s and sendMessage adds none.
                mHandler.sendEmptyMessageDelayed(SEND_UDP_MESSAGE_TIME, 10 * 1000);
                sendMessage();
                break;
        }

    }

    private BaseHandler mHandler;

    /**
     * Holds the manager only weakly and hands each message to the manager's handleMessage.
     */
    protected static class BaseHandler extends Handler {
        private final WeakReference<UdpManager> mObjects;

        public BaseHandler(UdpManager mSocketService) {
            mObjects = new WeakReference<UdpManager>(mSocketService);
        }

        @Override
        public void handleMessage(Message msg) {
            UdpManager mSocketService = mObjects.get();
            mSocketService.handleMessage(msg);
        }
    }
}
