/*
 * Creates executors whose thread has a readable name.
 */
package com.belvelio.control.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ThreadUtils {

    /**
     * A single-thread executor whose thread carries the given name.
     */
    public static ExecutorService getSimpleExecutor(final String name) {
        // Each call builds a new executor, which the caller must shut down. If its thread dies,
        // the replacement gets the same name.
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, name);
            }
        });
    }
}
