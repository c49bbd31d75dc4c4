/*
 * Start, stop and query stutter monitoring, and prepare its log directory.
 */
package com.belvelio.library.mvp.utils.lagsmonitor;

public interface UiStutterInterface {

    void startMonitor();

    void stopMonitor();

    boolean isMonitor();

    void initLogPath();


}
