/*
 * Shared constants: millisecond thresholds for grading slow dispatches, monitor on and off flags,
 * and a log directory under external storage.
 */
package com.belvelio.library.mvp.utils.lagsmonitor;

import android.os.Environment;

import java.io.File;

public interface UiPerfMonitorConfig {
    // UI监测时间，WARNING
    int TIME_WARN_LEVEL_1 = 100;
    // UI监测时间，REPORT
    int TIME_REPORT_LEVEL_2 = 300;
    // UI监测已经开启
    int UI_PERF_MONITER_START = 1;
    // UI监测已经关闭
    int UI_PERF_MONITER_STOP = 0;

    String LOG_PATH = Environment.getExternalStorageDirectory() + File.separator + "belvelio/stutters";
}
