/*
 * Times each main-thread message by pairing the Looper's log lines. The first call of a pair
 * records a start time and notifies the listener. The second computes the elapsed milliseconds,
 * grades them and reports.
 */
package com.belvelio.library.mvp.utils.lagsmonitor;

import android.util.Log;
import android.util.Printer;

public class LagsPrinter implements Printer, UiPerfMonitorConfig {
    private LogPrintListener mListener;
    private final String TAG = LagsPrinter.class.getSimpleName();
    private long mStartTime = 0;

    public void setPrintListener(LogPrintListener listener) {
        mListener = listener;
    }

    public LagsPrinter() {

    }

    @Override
    public void println(String logInfo) {
       // Looper prints one line before and one after each message, so odd calls start and even
       // calls end; resetting mStartTime to 0 re-arms for the next pair.
       if (mStartTime <= 0) {
           mStartTime = System.currentTimeMillis();
           if (mListener != null)
               mListener.onStartPrint();
       } else {
           long executeTime = System.currentTimeMillis() - mStartTime;
           executeLog(logInfo, executeTime);
           mStartTime = 0;
       }
    }

    /**
     * With these thresholds, 100 ms gives level 0, 120 ms gives TIME_WARN_LEVEL_1 and 450 ms
     * gives TIME_REPORT_LEVEL_2.
     */
    private void executeLog(String log, long executeTime) {
        // The level is the exceeded threshold itself (100 or 300), or 0 below both.
        int level = 0;
        if (executeTime > TIME_REPORT_LEVEL_2) {
            level = TIME_REPORT_LEVEL_2;
            Log.d(TAG, "LAGS WARN : \r\n" + log);
        } else if (executeTime > TIME_WARN_LEVEL_1) {
            level = TIME_WARN_LEVEL_1;
            Log.d(TAG, "LAGS WARN : \r\n" + log);
        }
        if (mListener != null)
            mListener.onEndPrint(log, level, executeTime);
    }
}
