/*
 * Coordinates one connection. It starts connecting on a worker thread under a wake lock and relays
 * connection callbacks to a ConnectionListener. Incoming messages go through a Handler, so the
 * listener gets them on the Looper thread that built this manager. Failure callbacks and unplanned
 * disconnects release the wake lock and ask ReConnectionManager to retry, which, if enabled, posts
 * RECONNECT_MESSAGE back to the same Handler. ConnectionFactory fills in the connection and
 * rcManager fields after construction, and they must be set before any other method runs.
 */
package com.belvelio.library.mqtt;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvelio.library.mqtt.connection.BaseConnection;

public class ConncetionManager {

    public static final int RECEIVE_MESSAGE = 102;
    public static final int RECONNECT_MESSAGE = 103;
    private static final String TAG = ConncetionManager.class.getSimpleName();
    /**
     * Static so that ReConnectionManager can post to it; each newly built manager replaces it.
     */
    public static Handler handler;
    protected BaseConnection connection;
    protected WakeLockManager wakeLockManager;
    protected ReConnectionManager rcManager;
    private Context context;
    private ConnectionListener listener;
    private String serialNumber; //唯一编号

    protected ConncetionManager(Context context, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
        wakeLockManager = new WakeLockManager(context);
        // Built without a Looper argument, so it binds to the constructing thread's Looper, and
        // construction throws on a thread that has none.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case RECEIVE_MESSAGE:
                        // The keys "topic" and "data" must match those written in handleMessage.
                        Bundle b = msg.getData();
                        ConncetionManager.this.listener.onMessage(b.getString("topic"), b.getByteArray("data"));
                        break;
                    case RECONNECT_MESSAGE: //重连
                        Log.i(TAG, "reconnect");
                        startConnect();
                        break;
                    default:
                        break;
                }
            }

        };
    }

    /**
     * 启动连接
     */
    public void startConnect() {
        // Held until a failure, a disconnect or closeConnection releases it.
        wakeLockManager.lock();
        Log.i(TAG, "startConnect");
        // Runs on its own thread so the caller, including this Handler's thread on
        // RECONNECT_MESSAGE, is not held while the connection is made.
        new Thread() {
            public void run() {
                connection.startConnect();
            }
        }.start();
    }

    public boolean canSend() {
        // True only while the status is CONNECT_SUCCESS; connecting, failed and closed states give
        // false.
        return connection.getStatus() == BaseConnection.CONNECT_SUCCESS;
    }

    /**
     * The lock covers only starting the thread. The send runs unlocked and its return value is
     * dropped, so the outcome arrives only through onSendSuccess or onSendFailed when the
     * connection reports them.
     */
    public synchronized void sendMessageAsyn(final String topic, final String message) {
        new Thread() {
            @Override
            public void run() {
                connection.sendMessage(topic, message);
            }
        }.start();
    }

    public synchronized void sendMessageAsyn(final String topic, final String message, final int qos) {
        new Thread() {
            @Override
            public void run() {
                connection.sendMessage(topic, message, qos);
            }
        }.start();
    }

    /**
     * Sends on the calling thread and returns the connection's own result.
     */
    public synchronized boolean sendMessage(final String topic, final String message, final int qos) {
        return connection.sendMessage(topic, message, qos);
    }

    public synchronized boolean sendMessage(final String topic, final String message) {
        return connection.sendMessage(topic, message);
    }

    /**
     * Called from a connection callback thread; posting moves delivery to the Handler's thread.
     */
    public void handleMessage(String topic, byte[] messgae) {
        Message msg = handler.obtainMessage(RECEIVE_MESSAGE);
        Bundle bundle = new Bundle();
        bundle.putString("topic", topic);
        bundle.putByteArray("data", messgae); //根据需求自己传入你需要封装的数据
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void onGetMqttParamSuccess() {
        listener.onGetParamSuccess();
    }

    public void onGetMqttParamFailed() {
        // Releases the lock before scheduling a retry, which then takes its own wake lock for the
        // wait.
        wakeLockManager.unLock();
        rcManager.startReConnect();
        listener.onGetParamFailed();
    }

    public void onConnectSuccess() {
        listener.onConnectSuccess();
    }

    public void onConnectFailed() {
        wakeLockManager.unLock();
        rcManager.startReConnect();
        listener.onConnectFailed();
    }

    public void onDisconnect(int code) {
        listener.onDisconnect(code);
        wakeLockManager.unLock();
        // A disconnect after closeConnection is not retried, because closeConnection sets
        // initiativeQuit first.
        if (!connection.isInitiativeQuit()) {
            rcManager.startReConnect();
        }

    }

    public void onSendSuccess() {
        listener.onSendSuccess();
    }

    public void onSendFailed() {
        listener.onSendFailed();
    }

    public void setReConnection(boolean reConnect) {
        // Passing false also cancels a retry that is already pending.
        rcManager.setReConnection(reConnect);
    }

    /**
     * 主动关闭连接
     */
    public void closeConnection() {
        // Marks the quit as deliberate before closing, so onDisconnect skips reconnecting.
        closeConnection(true);
        wakeLockManager.unLock();
    }

    private void closeConnection(boolean isInitiativeQuit) {
        connection.setInitiativeQuit(isInitiativeQuit);
        connection.closeConnection();
    }

    /**
     * 获取机器唯一编号
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * 设置机器唯一编号
     */
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
