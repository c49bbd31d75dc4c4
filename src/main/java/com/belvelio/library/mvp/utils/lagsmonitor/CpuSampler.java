/*
 * Records timestamped copies of the first line of /proc/stat, which is the aggregate CPU line.
 * start() discards old samples and takes one, and stop() adds one more. Every method holds the
 * object's lock, so start, stop and getStatCpuInfo never interleave.
 */
package com.belvelio.library.mvp.utils.lagsmonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Samples /proc/stat between start() and stop(); stop() takes the last sample.
 */
public class CpuSampler {
    /**
     * Guarded by the monitor. sample() is called only from the synchronized start and stop.
     */
    private final List<CpuInfo> mInfos = new ArrayList<>();

    public synchronized void start() {
        mInfos.clear();
        sample();
    }

    public synchronized void stop() {
        sample();
    }

    public synchronized List<CpuInfo> getStatCpuInfo() {
        // Returns a snapshot copy, so later samples don't change a list the caller holds.
        return new ArrayList<>(mInfos);
    }

    private void sample() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/stat"))) {
            String line = reader.readLine();
            if (line != null) {
                mInfos.add(new CpuInfo(System.currentTimeMillis(), line));
            }
        } catch (IOException e) {
            // no /proc/stat: no sample
        }
    }
}
