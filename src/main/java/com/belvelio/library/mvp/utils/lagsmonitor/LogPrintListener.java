/*
 * Callbacks around one timed message: start, then end with its level and duration.
 */
package com.belvelio.library.mvp.utils.lagsmonitor;

public interface LogPrintListener {
    void onStartPrint();
    void onEndPrint(String logInfo, int level, long executeTime);
}
