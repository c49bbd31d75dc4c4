/*
 * Queues each saveLog call onto one background thread, which appends the line to stutter.log under
 * LOG_PATH.
 */
package com.belvelio.library.mvp.utils.lagsmonitor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Appends stutter logs to LOG_PATH/stutter.log on its own thread.
 */
public class LogWriteThread implements UiPerfMonitorConfig {
    /**
     * A single thread runs the writes one at a time, in call order, so lines never interleave.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public void saveLog(final String log) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File dir = new File(LOG_PATH);
                // The result is ignored. If the directory can't be made, FileWriter throws and the
                // stack trace is printed.
                dir.mkdirs();
                // The true flag opens the file in append mode, and try-with-resources closes it
                // after each line.
                try (FileWriter writer = new FileWriter(new File(dir, "stutter.log"), true)) {
                    writer.write(log + "\r\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
