/*
 * Times named checkpoints of one task as milliseconds since the task started, logs each one, and
 * hands them all out at the end. The calls must come in order: initMonitor sets the start time and
 * empties the store, then startRecord is called once per checkpoint, then endReport.
 */
package com.belvelio.library.mvp.utils.timemonitor;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TimeMonitor {


    private static final String TAG = TimeMonitor.class.getSimpleName();

    private long mStartTime = -1;

    private int mTaskID = -1;

    private Map<String,Long> mTaskTimeStamps;

    public TimeMonitor(){
        mTaskTimeStamps = new HashMap<>(8);
        Log.d(TAG,"init time monitor");

    }

    public void initMonitor(int taskID){
        if (mTaskTimeStamps.size()>=0){
            mTaskTimeStamps.clear();
        }
        mTaskID = taskID;
        mStartTime = System.currentTimeMillis();

    }

    /**
     * Stores elapsed time, not a start stamp: a monitor initialized at 1000 ms and called at 1250
     * ms keeps 250 under the tag. A repeated tag replaces its earlier value. This throws until
     * initMonitor has set a task ID other than -1.
     */
    public void startRecord(String time_tag){
        if(mTaskID == -1){
            throw new NullPointerException("first you need init monitor");
        }
        if (mTaskTimeStamps.containsKey(time_tag)){
            mTaskTimeStamps.remove(time_tag);
        }
        long executeTime = System.currentTimeMillis() - mStartTime;
        Log.d(TAG,time_tag+" : "+executeTime);
        mTaskTimeStamps.put(time_tag,executeTime);
    }

    /**
     * Iteration follows the HashMap's order, not the order of recording. Entries remain in the
     * store after the report.
     */
    public void endReport(TimeReportInterface reportTask){
        Iterator<String> tags = mTaskTimeStamps.keySet().iterator();

        if(tags == null || mTaskTimeStamps.size() <= 0){
            Log.d(TAG,"has none log report");
            return;
        }
        while (tags.hasNext()){
            String timeTag = tags.next();
            long time = mTaskTimeStamps.get(timeTag);
            Log.d(TAG,timeTag+" : "+time);
            if (reportTask != null){
                reportTask.doReport(timeTag,time);
            }
        }
    }

    public interface TimeReportInterface{
        void doReport(String timeTag,long time);
    }

}
