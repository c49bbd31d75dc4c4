/*
 * Hooks LagsPrinter into the main Looper's message logging and, acting as its listener, runs a CPU
 * sampler for the span of each dispatch. When a dispatch exceeds a threshold and samples exist, it
 * joins the execution time and each sample into text handed to mWriteThread. startMonitor must be
 * called before any timing happens, and stopMonitor detaches the printer and halts sampling.
 */
package com.belvelio.library.mvp.utils.lagsmonitor;

import android.os.Looper;
import android.util.Log;

import java.io.File;

public class UiStutterMonitorManager implements LogPrintListener, UiPerfMonitorConfig, UiStutterInterface {

    private final String TAG = UiStutterMonitorManager.class.getSimpleName();

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile UiStutterMonitorManager mInstance;

    private LagsPrinter mPrinter;

    private CpuSampler mCpuSampler;


    private LogWriteThread mWriteThread;

    private int monitorState = UI_PERF_MONITER_STOP;

    //单例
    public static UiStutterMonitorManager getInstance() {
        if(mInstance == null){
            synchronized (UiStutterMonitorManager.class){
                if(mInstance == null) {
                    mInstance = new UiStutterMonitorManager();
                }
            }
        }
        return mInstance;
    }

    public UiStutterMonitorManager() {
        mCpuSampler = new CpuSampler();
        mPrinter = new LagsPrinter();
        mWriteThread = new LogWriteThread();
        // Without this link the printer's timing would be computed but never sampled or saved.
        mPrinter.setPrintListener(this);
    }
    @Override
    public void onStartPrint() {
        mCpuSampler.start();
    }

    @Override
    public void onEndPrint(String logInfo, int level, long executeTime) {
        mCpuSampler.stop();
        // Both reportable levels, 100 and 300, pass this check; level 0 does not.
        if (level >= TIME_WARN_LEVEL_1) {
            Log.d(TAG, "endLoop level : "+level+" cpu size : " + mCpuSampler.getStatCpuInfo().size());
        }
        switch (level) {
            // Only these levels write a file, and only when CPU samples were collected, e.g.
            // "ExecuteTime :150" followed by one line per CpuInfo.
            case TIME_REPORT_LEVEL_2:
            case TIME_WARN_LEVEL_1:
                if (mCpuSampler.getStatCpuInfo().size() > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("\rExecuteTime :" + executeTime);
                    for (CpuInfo info : mCpuSampler.getStatCpuInfo()) {
                        sb.append("\r\n");
                        sb.append(info.toString());
                    }
                    mWriteThread.saveLog(sb.toString());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startMonitor() {
        // Replaces any printer already installed on the main Looper.
        Looper.getMainLooper().setMessageLogging(mPrinter);
        monitorState = UI_PERF_MONITER_START;
    }

    @Override
    public void stopMonitor() {
        Looper.getMainLooper().setMessageLogging(null);
        // The sampler is stopped here because detaching the printer mid-dispatch means onEndPrint
        // would never run.
        mCpuSampler.stop();
        monitorState = UI_PERF_MONITER_STOP;
    }

    @Override
    public boolean isMonitor() {
        return monitorState == UI_PERF_MONITER_START;
    }

    @Override
    public void initLogPath() {
        File logFile = new File(LOG_PATH);
        // mkdirs also creates any missing parent directories.
        if (!logFile.exists()){
            logFile.mkdirs();
            Log.d(TAG, "mkdir log file : " + LOG_PATH);
        }
    }
}
