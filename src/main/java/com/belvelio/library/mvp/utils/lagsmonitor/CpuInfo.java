package com.belvelio.library.mvp.utils.lagsmonitor;

/**
 * One sample of the first line of /proc/stat.
 */
public class CpuInfo {
    private final long time;
    private final String stat;

    public CpuInfo(long time, String stat) {
        this.time = time;
        this.stat = stat;
    }

    @Override
    public String toString() {
        return time + " " + stat;
    }
}
