/*
 * Retries a task while the network is up and the task's callback still asks for it. execute posts
 * START_RETRY to a handler, whose message runs a round on a background executor that checks
 * retryCondition about once a second. If the condition fails, the round stops; after four checks
 * it schedules the next round after mNextTime and raises that delay by 10 seconds. A connectivity
 * receiver registered in the constructor keeps isNetAvailable current. setTask must be called
 * before execute, because retryCondition calls the callback directly.
 */
package com.belvelio.library.im.retrypolicy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvelio.library.im.util.ThreadPoolUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;

/**
 * description: 重连
 */

public class DefaultRetryPolicy implements IRetryPolicy {

    private static final String TAG = DefaultRetryPolicy.class.getSimpleName();
    private NetworkChangeReceiver mReceiver;
    private Context mContext;
    private RetryCallBack mTaskCallBack;
    /**
     * Starts true, so the first round can run before any connectivity broadcast arrives.
     */
    private boolean isNetAvailable = true;
    private ExecutorService mExecutorService;
    private RetryHandler mHandler;
    /**
     * Delay before the next round; only modifyCondition changes it, adding 10000 each time.
     */
    private int mNextTime = 10000;
    private static final int START_RETRY = 1000;
    private static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    public DefaultRetryPolicy(Context context) {
        mContext = context;
        // The handler is bound to the looper of the constructing thread, so that thread must have
        // one.
        mHandler = new RetryHandler(this);
        if (mReceiver != null) {
            Log.i(TAG, "im retry policy unregister receiver " );
            mContext.unregisterReceiver(mReceiver);
        }
        mReceiver = new NetworkChangeReceiver();
        mExecutorService = ThreadPoolUtils.getMinTaskService(TAG + "-thread");
        registerNetReceiver();
    }

    /**
     * 循环执行次数
     * @return
     */
    private int onceRepeatTimes() {
        return 3;
    }

    /**
     * 单次执行间隔
     * @return
     */
    private int limitTime() {
        return 1000;
    }

    /**
     * 下一次开启重试的间隔
     * @return
     */
    private int nextTime() {
        return mNextTime;
    }

    @Override
    public void setTask(RetryCallBack callBack) {
        mTaskCallBack = callBack;
    }

    @Override
    public boolean retryCondition() {
        // The && skips the task callback while the network is down.
        return isNetAvailable && mTaskCallBack.callBack();
    }

    @Override
    public void modifyCondition() {
        mNextTime = mNextTime + 10000;
    }

    private void handleMessage(Message msg) {
        switch (msg.what) {
            case START_RETRY:
                mExecutorService.submit(new Runnable() {
                    @Override
                    public void run() {
                        // Trace for count 0, 1 and 2: the condition is checked, then the thread
                        // sleeps 1000 ms. At count 3 the condition is checked once more and the
                        // round reschedules.
                        for (int count = 0; true; count++) {
                            int times = onceRepeatTimes();
                            try {
                                if (count > times) {
                                    return;
                                }
                                //校验任务能否执行
                                boolean condition = retryCondition();
                                if (!condition) {
                                    Log.d(TAG ,"im retry policy condition need not retry");
                                    return;
                                }
                                if (count == onceRepeatTimes()) {
                                    Log.d(TAG ,"im retry policy start next retry until success");
                                    // The delay is read before modifyCondition raises it, so
                                    // successive rounds wait 10000 ms, then 20000 ms, then 30000
                                    // ms.
                                    mHandler.sendEmptyMessageDelayed(START_RETRY, nextTime());
                                    modifyCondition();
                                    return;
                                }
                                Thread.sleep(limitTime());

                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void execute() {
        mHandler.sendEmptyMessage(START_RETRY);
    }

    /**
     * Holds the policy weakly so that delayed messages don't keep it alive; once it is collected,
     * those messages are dropped.
     */
    private static class RetryHandler extends Handler {

        private final WeakReference<DefaultRetryPolicy> mObjects;

        private RetryHandler(DefaultRetryPolicy defaultRetryPolicy) {
            mObjects = new WeakReference<>(defaultRetryPolicy);
        }

        @Override
        public void handleMessage(Message msg) {
            DefaultRetryPolicy mPolicy = mObjects.get();
            if (mPolicy != null) {
                mPolicy.handleMessage(msg);
            }
        }
    }

    private void registerNetReceiver() {
        Log.i(TAG, "im retry policy register receiver " );
        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        // Priority 1000 puts this receiver ahead of lower-priority receivers when the broadcast is
        // delivered in order.
        filter.setPriority(1000);
        mContext.registerReceiver(mReceiver, filter);
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network, or one that isn't available, sets the flag to false, and
            // retryCondition then stops the round.
            isNetAvailable = networkInfo != null && networkInfo.isAvailable();
        }
    }
}
