/*
 * Runs as a JobService that, when started with an intent carrying a "messenger" extra, sends
 * itself through that Messenger as an ALiYunLog.MSG_SERVICE_OBJ message. Each started job is
 * queued. Once setALiYunCallBack has supplied an ALiYunLog, a job start triggers executeTask and a
 * job stop triggers clearTasks. Jobs stay open until stopTask finishes them one at a time, oldest
 * first.
 */
package com.belvelio.control.services;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.belvelio.control.utils.ALiYunLog;

import java.util.LinkedList;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class LogTaskService extends JobService{

    private static final String TAG = LogTaskService.class.getSimpleName();

    /**
     * Holds the jobs that are still open in FIFO order; stopTask polls from the head and onStopJob
     * removes a job that the system ends.
     */
    private final LinkedList<JobParameters> jobParamsMap = new LinkedList<>();
    private ALiYunLog mLogTask;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "LogTaskServce is start");
        // The start intent must carry this Messenger, because send is called on it
        // unconditionally.
        Messenger sendMessage = intent.getParcelableExtra("messenger");
        Message m = Message.obtain();
        m.what = ALiYunLog.MSG_SERVICE_OBJ;
        m.obj = this;
        try {
            sendMessage.send(m);
        } catch (RemoteException e) {
            Log.e(TAG, "Error take ALiYunLog .");
        }
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG,"执行了 start job");
        jobParamsMap.add(params);
        if (mLogTask != null) {
            mLogTask.executeTask();
        }
        // Returning true keeps the job running after this returns, until jobFinished is called
        // through stopTask.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        jobParamsMap.remove(params);
        Log.d(TAG,"stop  service");
        if (mLogTask != null) {
            mLogTask.clearTasks();
        }
        return true;
    }

    public void setALiYunCallBack(ALiYunLog mTask) {
        mLogTask = mTask;
    }

    /**
     * Finishes the oldest open job without asking for a reschedule. Returns false when no job is
     * queued.
     */
    public boolean stopTask(){
        boolean isStopSuccess = false;
        JobParameters params = jobParamsMap.poll();
        if (params != null) {
            jobFinished(params, false);
            isStopSuccess = true;
        }
        return isStopSuccess;
    }

}
