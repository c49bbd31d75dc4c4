/*
 * Sends IM text messages either on the caller's thread (syncSendMessage) or through one lazily
 * started SendRunnable on a small executor (asyncSendMessage). Async messages sit in
 * mMessageQueue, with their targets kept in mTargets. The worker polls and sends, and when the
 * queue is empty it waits on this object's monitor until asyncSendMessage() or release() wakes it.
 * Messages whose send code signals failure go to mFailureQueue, which allFailureMsg() hands out
 * for resending. The task stream doubles as a busy marker: a sync send sets EXECUTE, and a sync
 * call that finds EXECUTE is diverted to the async queue.
 */
package com.belvelio.library.im.model;

import android.util.Log;

import com.belvelio.library.im.bean.MessageItem;
import com.belvelio.library.im.engine.ImEngine;
import com.belvelio.library.im.retrypolicy.IRetryPolicy;
import com.belvelio.library.im.stream.ImResult;
import com.belvelio.library.im.stream.StreamAllocate;
import com.belvelio.library.im.util.ThreadPoolUtils;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * send message model 发送消息模块
 */
public class SendMessageModel extends ImModel {
    private volatile SendRunnable mSendRunnable;
    /**
     * Keyed by identity, so two items with the same content stay separate entries.
     */
    private final Map<MessageItem, String> mTargets =
            Collections.synchronizedMap(new IdentityHashMap<MessageItem, String>());
    private ExecutorService mExecutorService;
    /**
     * True from worker start until the worker finds the queue empty. asyncSendMessage() only
     * notifies while it is false.
     */
    private boolean sendRunning = false;
    private final Object mLock = new Object();
    private volatile ImResult mImResult;
    private LinkedBlockingDeque<MessageItem> mMessageQueue;
    private LinkedBlockingDeque<MessageItem> mFailureQueue;
    private final long mGapTime = 10;

    public SendMessageModel(ImEngine client, IRetryPolicy.RetryPolicyFactory factory) {
        super(client, factory);
        mExecutorService = ThreadPoolUtils.getMinTaskService("SendMessageModel");
        mMessageQueue = new LinkedBlockingDeque<>();
        mFailureQueue = new LinkedBlockingDeque<>();
        mImResult = createResult();
    }

    /**
     * Checks run in order: missing client (-1), uninitialised engine (starts init and returns -2
     * without waiting), empty target (-2), then, unless force is set, no connection (-1).
     */
    public ImResult syncSendMessage(String targetNumber, String content, boolean force) {
        MessageResult result = new MessageResult();
        if (mClient == null) {
            result.match(-1);
        } else if (!mClient.mInitTask.isInit()) {
            mClient.init();
            result.setResult(-2, "初始化失败");
            Log.d(TAG, "send message error uninit");
        } else if (targetNumber == null || targetNumber.equals("")) {
            Log.d(TAG, "targetNumber is null neglect this msg : " + content);
            result.match(-2);
        } else {
            if (force) {
                Log.d(TAG, "ignore communication state");
            } else if (!mClient.isCommunication()) {
                Log.d(TAG, "is not connect neglect this msg : " + content);
                result.match(-1);
                return result;
            }
            // EXECUTE is set while another sync send is in flight. It is also left behind by an
            // earlier sync send whose code was -1 or -2, since match() only moves the stream for 0
            // and other codes. Such a call is queued for the worker and reported as 0 even though
            // nothing has been sent yet.
            if (mTaskAllocate.taskStream() == StreamAllocate.Stream.EXECUTE) {
                Log.d(TAG, "sync task busy add to async msg queue");
                asyncSendMessage(targetNumber, content);
                mTaskAllocate.setStream(StreamAllocate.Stream.IDLE);
                result.match(0);
            } else {
                MessageItem item = new MessageItem(content, mClient.getTimeKey());
                item.setSendTime(System.currentTimeMillis());
                item.setResult(result);
                mTaskAllocate.setStream(StreamAllocate.Stream.EXECUTE);
                int code = mClient.getImManager().sendMessage(targetNumber, item.content());
                result.match(code);
                // Only negative codes count as failures here, while the worker below treats any
                // non-zero code as one.
                if (code < 0) {
                    synchronized (mLock) {
                        mFailureQueue.add(item);
                    }
                }
            }

        }
        return result;
    }

    public void asyncSendMessage(String targetNumber, String content) {
        assert Thread.holdsLock(this);
        // Neither check stops the call, so the message is queued even when the engine is
        // uninitialised or disconnected.
        if (!mClient.mInitTask.isInit()) {
            mClient.init();
            Log.d(TAG, "send message error uninit");
        }
        if (!mClient.isCommunication()) {
            Log.d(TAG, "is not connect neglect this msg : " + content);
        }
        MessageItem messageItem = new MessageItem(content, mClient.getTimeKey());
        // A single worker serves every call; each queued message keeps the target of its own call.
        if (mSendRunnable == null) {
            Log.d(TAG, "sendsync send true");
            sendRunning = true;
            mSendRunnable = new SendRunnable(targetNumber);
            mExecutorService.execute(mSendRunnable);
        }
        // The target is recorded before the item is queued, so a polled item always finds its
        // entry unless release() has cleared the map.
        mTargets.put(messageItem, targetNumber);
        mMessageQueue.add(messageItem);
        // The worker clears sendRunning and rechecks the queue under this same monitor. An item
        // added before this block is therefore either seen by that recheck or announced by this
        // notify.
        synchronized (SendMessageModel.this) {
            if (!sendRunning) {
                notify();
                Log.d(TAG, "sendsync send notify");
            }
        }
    }

    @Override
    ImResult performVerify(int reason) {
        return null;
    }

    ImResult createResult() {
        return new MessageResult();
    }

    @Override
    StreamAllocate.Stream streamAllocate() {
        return mTaskAllocate.taskStream();
    }

    /**
     * Forwards the message while a connection process is active and otherwise reports it as
     * neglected, so each received message reaches exactly one callback.
     */
    public void onReceiveMessage(String sender, String content) {
        if (mClient.isConnectProcess()) {
            mClient.taskCallBack().onReceiveMessage(sender, content);
        } else {
            mClient.taskCallBack().onNeglectMessage(sender, content);
        }
    }

    /**
     * get all failure message for resend
     *
     * @return message queue item
     */
    public Queue<MessageItem> allFailureMsg() {
        // Returns the live deque rather than a copy, so removing items from it removes them from
        // the model.
        return mFailureQueue;
    }

    /**
     * release the send runnable and clear the message queues
     */
    public void release() {
        // Dropping the reference makes the running worker exit, and the next
        // asyncSendMessage submits another one.
        synchronized (SendMessageModel.this) {
            mSendRunnable = null;
            SendMessageModel.this.notifyAll();
        }
        mFailureQueue.clear();
        mMessageQueue.clear();
        mTargets.clear();
    }

    /**
     * message result
     */
    private class MessageResult extends ImResult {

        @Override
        public void match(int reason) {
            switch (reason) {
                case 0://消息已经发送
                    mTaskAllocate.setStream(StreamAllocate.Stream.SUCCESS);
                    setResult(reason, "发送成功");
                    break;
                case -2://消息发送繁忙
                    setResult(reason, "消息发送繁忙");
                    break;
                case -1://用户未登录
                    setResult(reason, "用户未登录");
                    break;
                default:
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(reason, "发送失败");
                    break;
            }
        }
    }


    private class SendRunnable implements Runnable {
        private String mTargetNumber = "";

        private SendRunnable(String targetNumber) {
            mTargetNumber = targetNumber;
        }

        @Override
        public void run() {
            // The loop exits once release() drops this worker. An interrupt only clears
            // sendRunning, and polling resumes.
            while (mSendRunnable == this) {
                try {
                    Log.d(TAG, "sendsync run start");
                    MessageItem sendItem = mMessageQueue.poll();
                    if (sendItem != null) {
                        MessageResult result = new MessageResult();
                        // Each attempt records its own result and send time on the item.
                        sendItem.setResult(result);
                        sendItem.setSendTime(System.currentTimeMillis());
                        String target = mTargets.remove(sendItem);
                        // Falls back to the target given when this worker was created if no entry
                        // is recorded for the item.
                        if (target == null) {
                            target = mTargetNumber;
                        }
                        final int code = mClient.sendMessage(target, sendItem.content());
                        Log.d(TAG, "sendsync run send msg : " + code);
                        result.match(code);
                        if (code != 0) {
                            mFailureQueue.add(sendItem);
                        }
                    } else {
                        // queue empty: wait until asyncSendMessage notifies
                        synchronized (SendMessageModel.this) {
                            sendRunning = false;
                            // Rechecking ownership here keeps a worker that release() has already
                            // dropped from going back to sleep.
                            if (mMessageQueue.isEmpty() && mSendRunnable == this) {
                                SendMessageModel.this.wait(Long.MAX_VALUE);
                            }
                            Log.d(TAG, "sendsync run close");
                        }

                    }
                } catch (InterruptedException e) {
                    sendRunning = false;
                    Log.d(TAG, "no msg ,send runnable idle");
                }
            }

        }
    }
}
