/*
 * Base for the engine's call tasks. Each subclass keeps its own StreamAllocate, whose stream state
 * and streamCount serve as the task's progress and attempt counter, along with the engine and an
 * optional retry policy factory. TaskHandler forwards Handler messages to the subclass's
 * handleMessage through a weak reference. A queued message therefore does not keep the task
 * reachable, and it is dropped once the task has been collected.
 */
package com.belvelio.library.im.model;

import android.os.Handler;
import android.os.Message;

import com.belvelio.library.im.engine.ImEngine;
import com.belvelio.library.im.retrypolicy.IRetryPolicy;
import com.belvelio.library.im.stream.ImResult;
import com.belvelio.library.im.stream.StreamAllocate;

import java.lang.ref.WeakReference;

abstract class  ImModel {

    protected String TAG = getClass().getSimpleName();

    protected static class TaskHandler extends Handler {
        private final WeakReference<ImModel> mObjects;

        public TaskHandler(ImModel policy) {
            this.mObjects = new WeakReference<ImModel>(policy);
        }

        @Override
        public void handleMessage(Message msg) {
            ImModel mPolicy = mObjects.get();
            if(mPolicy!=null){
                mPolicy.handleMessage(msg);
            }
        }
    }

    /**
     * Ignores messages by default; ConnectTask overrides it for its timeout and automatic-dial
     * messages.
     */
    public void handleMessage(Message msg) {
    }


    ImEngine mClient;
    volatile StreamAllocate mTaskAllocate;//通道资源分配
    IRetryPolicy.RetryPolicyFactory policyFactory;//初始化结果执行策略

    abstract ImResult performVerify(int optionCode);

    abstract StreamAllocate.Stream streamAllocate();


    public ImModel(ImEngine client, IRetryPolicy.RetryPolicyFactory policyFactory) {
        assert client != null;
        this.mClient = client;
        this.mTaskAllocate = new StreamAllocate();
        this.policyFactory = policyFactory;

    }

    protected  void taskIsExecute(){
        mTaskAllocate.setStream(StreamAllocate.Stream.EXECUTE);
    }

    /**
     * Returns the task to IDLE and clears the attempt count so the next run starts from zero.
     */
    protected  void taskIDLE(){
        mTaskAllocate.setStream(StreamAllocate.Stream.IDLE);
        mTaskAllocate.streamCount =0;
    }
}
