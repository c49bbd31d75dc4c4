/*
 * Schedules reconnect attempts by posting a delayed RECONNECT_MESSAGE to ConncetionManager's
 * shared Handler, which then calls startConnect. A flag can turn retries off and cancel any
 * pending one.
 */
package com.belvelio.library.mqtt;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class ReConnectionManager {

    private static final String TAG = ReConnectionManager.class.getSimpleName();
    /**
     * 1000 * 20 = 20000 ms, a 20-second wait before each retry.
     */
    private static final int RECONNECT_INTERVAL = 1000 * 20;
    private static final int MAX_RECONNECT_NUM = 10;
    private Context context;
    private ConncetionManager conncetionManager;

    private boolean reConnect = true;
    private int reConnectNum = 0;

    public ReConnectionManager(Context context, ConncetionManager conncetionManager) {
        this.context = context;
        this.conncetionManager = conncetionManager;
    }

    public void setReConnection(boolean reConnect) {
        this.reConnect = reConnect;
        if (!reConnect) {
            stopReConnct();
        }
    }

    public void startReConnect() {
        Log.i(TAG, "reConnect=" + reConnect);
        if (reConnect)
            startTimer();
        else {
            stopReConnct();
        }
    }

    public void startTimer() {
        Log.i(TAG, "startTimer");
        // Taken first so the device stays awake through the delay until the retry runs.
        conncetionManager.wakeLockManager.lock();
        Handler handler = ConncetionManager.handler;
        // Keeps at most one retry pending: a second failure within the 20 seconds adds nothing.
        if (!handler.hasMessages(ConncetionManager.RECONNECT_MESSAGE)) {
            handler.sendEmptyMessageDelayed(ConncetionManager.RECONNECT_MESSAGE, RECONNECT_INTERVAL);
        }
    }

    public void stopReConnct() {
        Log.i(TAG, "stopReConnct");
        // Releases the lock and drops any pending retry, so disabling reconnect stops the next
        // attempt.
        conncetionManager.wakeLockManager.unLock();
        ConncetionManager.handler.removeMessages(ConncetionManager.RECONNECT_MESSAGE);
    }

}
