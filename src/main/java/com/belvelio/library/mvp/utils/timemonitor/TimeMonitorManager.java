/*
 * Keeps one process-wide registry of TimeMonitor objects keyed by task ID, created lazily in
 * getInstance with double-checked locking. initMonitor returns an existing monitor for an ID
 * unchanged, so its start time stays. resetTimeMonitor drops that monitor first, so a fresh one
 * starts timing now.
 */
package com.belvelio.library.mvp.utils.timemonitor;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.ArrayMap;

public class TimeMonitorManager {

    private static TimeMonitorManager mInstance;
    private ArrayMap<Integer,TimeMonitor> mMonitors;
    private static boolean isFirst = true;

    /**
     * ArrayMap from android.util needs API 19, hence the target annotation.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private TimeMonitorManager(){

        if (!isFirst){
            throw new RuntimeException("can not init");
        }
        mMonitors = new ArrayMap<>(8);
    }

    public static TimeMonitorManager getInstance(){
        if(mInstance == null){
            synchronized (TimeMonitorManager.class){
                if(mInstance == null){
                    mInstance = new TimeMonitorManager();
                }
            }
        }
        return mInstance;
    }

    public void resetTimeMonitor(int taskID){

        TimeMonitor mMonitor = mMonitors.get(taskID);

        if(mMonitor != null){
            mMonitors.remove(taskID);
        }

        initMonitor(taskID);
    }

    /**
     * Only a newly created monitor is initialized. An existing one keeps its records.
     */
    public TimeMonitor initMonitor(int taskID){
        TimeMonitor mMonitor = mMonitors.get(taskID);

        if(mMonitor == null){
            mMonitor = new TimeMonitor();
            mMonitor.initMonitor(taskID);
            mMonitors.put(taskID,mMonitor);
        }
        return mMonitor;
    }

}
