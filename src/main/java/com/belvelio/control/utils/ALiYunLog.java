/*
 * Builds log records and uploads them in the background. Getting the instance starts
 * LogTaskService with a Messenger on the main-looper handler. The service's reply hands the
 * service object back, and from then on it can drive executeTask and clearTasks. Each Entry starts
 * as a copy of the common fields and then gathers its own. post() appends it to a FIFO queue and
 * schedules the upload job if none is pending. One worker thread drains the queue head first and
 * then ends the service task.
 */
package com.belvelio.control.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.aliyun.sls.LogClient;
import com.belvelio.control.services.LogTaskService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Report logs for the log service: create(topic).add(key, value)...post() queues one log; fields added to the
 * instance itself go into every log. Queued logs are uploaded by a LogTaskService job.
 */
public class ALiYunLog {
    private static final String TAG = "ALiYunLog";
    public static final int MSG_SERVICE_OBJ = 1;
    private static final int JOB_ID = 2001;
    private static ALiYunLog sInstance;
    private static Context sContext;

    /**
     * Fields copied into each Entry at create(). Insertion order is kept, so a record lists the
     * common fields first.
     */
    private final Map<String, String> mCommon = new LinkedHashMap<>();
    private final LinkedList<Entry> mQueue = new LinkedList<>();
    private final LogClient mClient = new LogClient();
    private LogTaskService mService;
    private Thread mUpload;

    /**
     * Runs on the main thread. MSG_SERVICE_OBJ carries the LogTaskService itself, which is kept
     * for stopTask() and told to call back into this instance.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SERVICE_OBJ) {
                mService = (LogTaskService) msg.obj;
                mService.setALiYunCallBack(ALiYunLog.this);
            }
        }
    };

    private ALiYunLog(Context context) {
        Intent intent = new Intent(context, LogTaskService.class);
        intent.putExtra("messenger", new Messenger(mHandler));
        context.startService(intent);
    }

    public static synchronized ALiYunLog getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept rather than the caller's, since the static field
            // outlives any Activity. getContext() returns null until the first call.
            sContext = context.getApplicationContext();
            sInstance = new ALiYunLog(sContext);
        }
        return sInstance;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * A field every later log carries.
     */
    public synchronized ALiYunLog add(String key, String value) {
        mCommon.put(key, value);
        return this;
    }

    public synchronized Entry create(String topic) {
        // This is a snapshot copy. Fields added to the instance later do not reach this entry, and
        // fields added to the entry do not leak into mCommon.
        return new Entry(topic, new LinkedHashMap<>(mCommon));
    }

    private synchronized void enqueue(Entry entry) {
        mQueue.add(entry);
        JobScheduler scheduler = (JobScheduler) sContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // JOB_ID is fixed, so many posts made before the job runs share one pending job. That job
        // waits for any network connection.
        if (scheduler != null && scheduler.getPendingJob(JOB_ID) == null) {
            scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(sContext, LogTaskService.class))
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).build());
        }
    }

    /**
     * Uploads the queued logs on a worker thread, then ends the job; logs that fail stay queued.
     */
    public synchronized void executeTask() {
        // At most one upload thread exists. A call while one runs just returns, and the running
        // thread picks up anything queued meanwhile because it reads the queue afresh each round.
        if (mUpload != null) {
            return;
        }
        mUpload = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                Entry entry;
                synchronized (ALiYunLog.this) {
                    // Peek, not poll: the entry leaves the queue only after its upload succeeds.
                    // The lock is not held during the network call, so posting never waits on it.
                    entry = mQueue.peek();
                }
                if (entry == null) {
                    break;
                }
                List<Map<String, String>> batch = new ArrayList<>();
                batch.add(entry.fields);
                // One record goes per request. A failure stops the round, which keeps the order,
                // and the same entry is retried first by the next job.
                if (!mClient.upload(entry.topic, batch)) {
                    Log.w(TAG, "upload failed, kept for the next job");
                    break;
                }
                synchronized (ALiYunLog.this) {
                    mQueue.remove(entry);
                }
            }
            // mUpload is cleared under the lock before the task is stopped, so an executeTask
            // arriving after this point starts a fresh thread.
            synchronized (ALiYunLog.this) {
                mUpload = null;
                if (mService != null) {
                    mService.stopTask();
                }
            }
        }, "ALiYunLog");
        mUpload.start();
    }

    /**
     * The job was stopped: the upload stops, the remaining logs wait for the next job.
     */
    public synchronized void clearTasks() {
        if (mUpload != null) {
            // The interrupt is only checked between entries. An upload already under way finishes,
            // and removes its entry on success, before the thread ends.
            mUpload.interrupt();
        }
    }

    public class Entry {
        private final String topic;
        private final Map<String, String> fields;

        private Entry(String topic, Map<String, String> fields) {
            this.topic = topic;
            this.fields = fields;
        }

        public Entry add(String key, String value) {
            fields.put(key, value);
            return this;
        }

        public void post() {
            enqueue(this);
        }
    }
}
