/*
 * Manages classic Bluetooth RFCOMM links in two roles: as a client that connects to a device by
 * address, and as a server that listens under one fixed service UUID. A lazily created singleton
 * holds the default adapter, the current listeners and the latest runnable of each role. All work
 * runs on one shared thread pool. connectbyBt and registerBtServer store their listener first and
 * then build the runnable, because the runnable constructors report failures through that
 * listener. Listeners live in instance fields, so a later call also changes which listener earlier
 * running work reports to. The unRegister methods only reach the most recently started runnable.
 */
package com.belvelio.control.map.Bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BtSocketManager {
    private static final String TAG = BtSocketManager.class.getSimpleName();
    private static BluetoothAdapter mBluetoothAdapter;

    private static final int BT_CREATE_FAILED = 1;
    private static final int BT_CONNECT_FAILED = 2;

    private static BtSocketManager mInstance;

    private static final String NAME_SECURE = "BluetoothSocketSecure";

    /**
     * This is the well-known Serial Port Profile UUID. It is used both for the server record and
     * for the client socket, so both sides match on it.
     */
    private static final UUID MY_UUID_SECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BtServerListener mBtServerListener;
    private BtServerRunable mBtServerRunable;
    private BtConnectRunnable mBtConnectRunnable;
    private ThreadPoolExecutor executorService;
    private BtConnListener mBtConnListener;

    /**
     * Builds the instance and fetches the default adapter once, under the class lock. The adapter
     * is null on devices without Bluetooth, and registerBtServer checks for that before it
     * listens.
     */
    public static BtSocketManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BtSocketManager.class) {
                if (mInstance == null) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    mInstance = new BtSocketManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The listener is set before the runnable is built, because the constructor reports
     * BT_CREATE_FAILED through mBtConnListener. Each call replaces mBtConnectRunnable, so only the
     * latest attempt can be closed later.
     */
    public void connectbyBt(String address, BtConnListener mListener) {
        mBtConnListener = mListener;
        mBtConnectRunnable = new BtConnectRunnable(address);
        getExecutorService().execute(mBtConnectRunnable);
    }

    /**
     * Closing the socket ends a link that is already connected, or makes a connect() that is still
     * pending throw IOException inside the worker.
     */
    public void unRegisterConnectbyBt() {
        if (mBtConnectRunnable != null) {
            mBtConnectRunnable.closeBtConnect();
        }
    }

    /**
     * When there is no adapter or Bluetooth is off, the method only logs and returns, and the
     * listener is never called.
     */
    public void registerBtServer(BtServerListener mListener) {
        // 判断是否使用蓝牙交互
        if (mBluetoothAdapter != null) {
            // 判断蓝牙是否打开
            if (!mBluetoothAdapter.isEnabled()) {
                Log.e(TAG, "not open bt");
                return;
            }
        } else {
            Log.e(TAG, "no bt adapter");
            return;
        }
        mBtServerListener = mListener;
        mBtServerRunable = new BtServerRunable();
        getExecutorService().execute(mBtServerRunable);
    }

    public void unRegisterBtServer() {
        if (mBtServerRunable != null) {
            mBtServerRunable.release();
        }
    }

    public synchronized ExecutorService getExecutorService() {
        if (executorService == null) {
            /**
             * 创建一个可缓存线程池，如果线程池长度超过处理需要，可灵活回收空闲线程，若无可回收，则新建线程。
             */
            executorService = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 10, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
        return executorService;
    }

    private class BtServerRunable implements Runnable {

        private BluetoothServerSocket mBtServerSocket;
        /**
         * This flag is volatile so that when release() clears it from another thread, the accept
         * loop sees the change.
         */
        private volatile boolean isListener;

        /**
         * Create a new listening server socket
         */
        public BtServerRunable() {
            BluetoothServerSocket tmp = null;

            // Create a new listening server socket
            try {
                tmp = mBluetoothAdapter.listenUsingRfcommWithServiceRecord(NAME_SECURE, MY_UUID_SECURE);
            } catch (IOException e) {
                if (mBtServerListener != null) {
                    mBtServerListener.onBtFail(e, "listen failed");
                }
            }
            // The flag is set even when listening failed. In that case the socket is null and
            // run() leaves at once.
            isListener = true;
            mBtServerSocket = tmp;
        }

        public void run() {
            BluetoothSocket socket = null;
            while (isListener) {
                try {
                    // This is a blocking call and will only return on a
                    // successful connection or an exception
                    if (mBtServerSocket != null) {
                        // accept() blocks. release() closes the server socket, which makes
                        // accept() throw, so a deliberate release is also reported as "accept
                        // failed" before the loop ends.
                        socket = mBtServerSocket.accept();
                    } else {
                        break;
                    }
                    // If a connection was accepted
                    if (mBtServerListener != null) {
                        // Each accepted socket goes to the listener on its own new thread, so the
                        // loop can return to accept() at once. When no listener is set, the socket
                        // is not passed on.
                        new Thread(new BtServerClient(socket)).start();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "Socket Type: accept() failed", e);
                    if (mBtServerListener != null) {
                        mBtServerListener.onBtFail(e, "accept failed");
                    }
                    break;
                }
            }

        }

        /**
         * The flag is cleared before the socket is closed, so the exception that closing causes in
         * accept() does not lead to another pass of the loop.
         */
        public void release() {
            try {
                isListener = false;
                if (mBtServerSocket != null) {
                    mBtServerSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private class BtConnectRunnable implements Runnable {
        private BluetoothDevice device;
        private BluetoothSocket btSocket;

        public BtConnectRunnable(String address) {
            BluetoothSocket tmp = null;
            // getRemoteDevice rejects a malformed address with IllegalArgumentException. This
            // happens in the constructor, on the thread that called connectbyBt.
            device = mBluetoothAdapter
                    .getRemoteDevice(address);
            try {
                tmp = device
                        .createRfcommSocketToServiceRecord(MY_UUID_SECURE);
            } catch (IOException e) {
                if (mBtConnListener != null) {
                    mBtConnListener.onBtFail(e, BT_CREATE_FAILED);
                }
            }
            btSocket = tmp;
        }

        @Override
        public void run() {
            // btSocket is null only when socket creation failed, and that failure was already
            // reported in the constructor.
            if (btSocket == null) {
                return;
            }
            // Discovery is stopped first because a running scan slows down connect().
            mBluetoothAdapter.cancelDiscovery();
            try {
                btSocket.connect();
                if (mBtConnListener != null) {
                    mBtConnListener.onBtSuccess(btSocket, device);
                }
            } catch (IOException e1) {
                // 首次连接失败时通过反射创建 RFCOMM 通道 1 的套接字重试
                try {
                    btSocket.close();
                } catch (IOException e2) {
                    Log.e(TAG, "unable to close() socket before retry", e2);
                }
                try {
                    // A successful retry replaces btSocket, so closeBtConnect then closes the
                    // channel-1 socket instead of the first one.
                    Method m = device.getClass().getMethod(
                            "createRfcommSocket", new Class[] { int.class });
                    btSocket = (BluetoothSocket) m.invoke(device, Integer.valueOf(1));

                    btSocket.connect();
                    if (mBtConnListener != null) {
                        mBtConnListener.onBtSuccess(btSocket, device);
                    }

                } catch (IllegalAccessException e) {

                    // Reflection failures are printed and reported as BT_CONNECT_FAILED.
                    e.printStackTrace();
                    if (mBtConnListener != null) {
                        mBtConnListener.onBtFail(e, BT_CONNECT_FAILED);
                    }
                } catch (InvocationTargetException e) {

                    e.printStackTrace();
                    if (mBtConnListener != null) {
                        mBtConnListener.onBtFail(e, BT_CONNECT_FAILED);
                    }
                } catch (NoSuchMethodException e) {

                    e.printStackTrace();
                    if (mBtConnListener != null) {
                        mBtConnListener.onBtFail(e, BT_CONNECT_FAILED);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Close the socket
                    try {
                        // This closes the channel-1 socket that failed to connect. The first
                        // socket was already closed before the retry.
                        btSocket.close();
                    } catch (IOException e2) {
                        Log.e(TAG, "unable to close() "
                                + " socket during connection failure", e2);
                    }
                    // Here BT_CONNECT_FAILED is reported after the retry on channel 1 also fails.
                    if (mBtConnListener != null) {
                        mBtConnListener.onBtFail(e, BT_CONNECT_FAILED);
                    }
                }
            }
        }

        public void closeBtConnect() {
            try {
                if (btSocket != null) {
                    btSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 连接状态的监听器
     */
    public interface BtConnListener {
        void onBtSuccess(BluetoothSocket remoteDevice, BluetoothDevice device);

        /**
         * what is BT_CREATE_FAILED (1) when the socket cannot be created, and BT_CONNECT_FAILED
         * (2) when the reflective retry cannot be set up or when both connect attempts fail.
         */
        void onBtFail(Exception e, int what);
    }

    public interface BtServerListener {

        /**
         * Called on a new thread for each accepted socket, once per incoming client.
         */
        void onBtSuccess(BluetoothSocket remoteDevice);

        /**
         * The string is "listen failed" when the server socket cannot be created, and "accept
         * failed" when the accept loop ends with an exception.
         */
        void onBtFail(Exception e, String string);

    }

    private class BtServerClient implements Runnable {

        BluetoothSocket client;

        public BtServerClient(BluetoothSocket client) {
            this.client = client;
        }

        @Override
        public void run() {
            // The listener is read when this runs, not when the socket was accepted, so a listener
            // registered in between gets the socket.
            mBtServerListener.onBtSuccess(client);
        }

    }
}
