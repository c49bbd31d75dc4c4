/*
 * Base for connections, holding a status code, a server address and timeouts, plus a startConnect
 * template that calls the subclass's connect and readMessage. Status moves from CONNECT_NOTHING
 * through CONNECTING to CONNECT_SUCCESS or CONNECT_FAIL, and to CONNECT_CLOSE after a close. A new
 * start is accepted only from NOTHING, FAIL or CLOSE. Send overloads return false unless a
 * subclass overrides them, and subclasses report events through conncetionManager.
 */
package com.belvelio.library.mqtt.connection;

import android.util.Log;

import com.belvelio.library.mqtt.ConncetionManager;

public abstract class BaseConnection {

    public static final int CONNECT_TYPE_TCP = 1;
    public static final int CONNECT_TYPE_UDP = 2;
    public static final int CONNECT_TYPE_MQTT = 3;

    /**
     * 还没有尝试进行连接
     */
    public static final int CONNECT_NOTHING = -1;
    /**
     * 正在尝试连接
     */
    public static final int CONNECTING = 0;

    /**
     * 连接失败
     */
    public static final int CONNECT_FAIL = 1;
    /**
     * 连接成功
     */
    public static final int CONNECT_SUCCESS = 2;
    /**
     * 监听数据中
     */
    public static final int CONNECT_READING = 3;
    /**
     * 连接关闭，当主动调用关闭连接时，被设为此值
     */
    public static final int CONNECT_CLOSE = 4;

    private static final String TAG = BaseConnection.class.getSimpleName();
    private int connectionType;
    private String serverIp;
    private int serverPort;
    /**
     * Starts at CONNECT_NOTHING so the first startConnect is accepted.
     */
    protected int status = CONNECT_NOTHING;
    private int connectTimeOut = 5;
    private int readTimeOut = 10 * 1000;
    /**
     * Set true by a deliberate close; ConncetionManager reads it to skip reconnecting after a
     * disconnect.
     */
    private boolean initiativeQuit;

    protected ConncetionManager conncetionManager;

    public BaseConnection(int connectionType) {
        setConnectionType(connectionType);
    }

    public BaseConnection(String serverIp, int connectionType) {
        setServerIp(serverIp);
        setConnectionType(connectionType);
    }

    /**
     * Any field not set by the chosen constructor keeps its default, such as a null address or
     * port 0.
     */
    public BaseConnection(String serverIP, int serverPort, int type) {
        setServerIp(serverIP);
        setServerPort(serverPort);
        setConnectionType(type);
    }

    /**
     * Called by startConnect only after connect returns true, and the connection is closed once it
     * returns.
     */
    protected abstract void readMessage();

    /**
     * Returns whether the connection was made; startConnect calls readMessage only on true.
     */
    protected abstract boolean connect();

    public abstract void closeConnection();

    public boolean sendMessage(byte[] buff) {
        // Each default send overload fails with false until a subclass overrides it.
        return false;
    }

    public boolean sendMessage(String topic, byte[] buff) {
        return false;
    }

    public boolean sendMessage(String topic, String message) {
        return false;
    }

    public boolean sendMessage(final String topic, final String message, final int qos) {
        return false;
    }

    public boolean sendMessage(final String topic, final byte[] message, final int qos) {
        return false;
    }

    public boolean startConnect() {
        // Refuses while CONNECTING, CONNECT_SUCCESS or CONNECT_READING, so two starts cannot
        // overlap; for example, status 2 (success) returns false here.
        if (getStatus() != CONNECT_NOTHING && getStatus() != CONNECT_CLOSE && getStatus() != CONNECT_FAIL) {
            Log.i(TAG, "startConnect error, connect status is " + getStatus());
            return false;
        }
        if (connect()) {
            readMessage();
            Log.e(TAG, "startMQTTConnect: 连接成功");
        }
        // Closes at the end of every attempt unless a close already set CONNECT_CLOSE. The method
        // returns true whenever the attempt was allowed to run, whether or not connect succeeded.
        if (status != CONNECT_CLOSE) {
            closeConnection();
            Log.e(TAG, "startMQTTConnect: 关闭连接");
        }
        return true;
    }

    /**
     * 设置连接管理者
     *
     * @param conncetionManager 连接管理者
     */
    public void setConncetionManager(ConncetionManager conncetionManager) {
        this.conncetionManager = conncetionManager;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public boolean isInitiativeQuit() {
        return initiativeQuit;
    }

    public void setInitiativeQuit(boolean initiativeQuit) {
        this.initiativeQuit = initiativeQuit;
    }

    public int getStatus() {
        return status;
    }

    protected void setStatus(int status) {
        // Read by ConncetionManager.canSend and by message handling to decide whether the link is
        // usable.
        this.status = status;
    }

}
