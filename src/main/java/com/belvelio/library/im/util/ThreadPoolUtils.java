/*
 * Lazily builds one shared ThreadPoolExecutor and serves as its ThreadFactory. Every thread is
 * named "Thread--" plus the name passed on the first call, and later names are ignored because the
 * pool already exists.
 */
package com.belvelio.library.im.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程工具类
 */
public class ThreadPoolUtils implements ThreadFactory {

    private static ThreadPoolExecutor executorService;
    // 线程名
    private String name;

    private ThreadPoolUtils(String name) {
        this.name = name;
    }


    private static ThreadFactory getThreadFactory(String name) {
        return new ThreadPoolUtils(name);
    }

    public static ExecutorService getMinTaskService(String name) {
        if (executorService == null) {
            // Three core threads take the first tasks, then up to 7 tasks wait in the queue, then
            // extra threads start up to 10 in total. With 10 running and 7 queued, an 18th task is
            // rejected. A keep-alive of 0 ends extra threads as soon as they are idle.
            executorService = new ThreadPoolExecutor(3, 10, 0, TimeUnit.MICROSECONDS,
                    new LinkedBlockingDeque<Runnable>(7), getThreadFactory(name));
        }
        return executorService;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "Thread--" + name);
    }


}
