/*
 * Drives SDK initialization. init calls ImManager with or without the stored extended parameters,
 * and a code of 0 leaves the task in EXECUTE until the asynchronous result arrives through onInit.
 * performVerify maps that result and reports a success to the task callback. On failure it runs
 * init again while the attempt count is three or less, then reports the failure and returns to
 * IDLE. While the stream is EXECUTE, init answers with code 20001 and does not reach the SDK.
 */
package com.belvelio.library.im.model;

import android.util.Log;

import com.belvelio.library.im.engine.ImEngine;
import com.belvelio.library.im.retrypolicy.IRetryPolicy;
import com.belvelio.library.im.stream.ImResult;
import com.belvelio.library.im.stream.StreamAllocate;

import org.json.JSONObject;

public class InitTask extends ImModel {
    private volatile ImResult mImResult = createResult();
    /**
     * Extended parameters of the last init(JSONObject); retries and later init() calls pass them on.
     */
    private JSONObject mExtendParams;

    public InitTask(ImEngine client, IRetryPolicy.RetryPolicyFactory policyFactory) {
        super(client, policyFactory);
    }

    public ImResult init(JSONObject extendParams) {
        mExtendParams = extendParams;
        return init();
    }

    public ImResult init() {
        if (mTaskAllocate.taskStream() == StreamAllocate.Stream.EXECUTE) {
            mImResult.setResult(20001, "初始化调用过快");
        } else {
            mTaskAllocate.streamCount++;
            // The attempt is counted first. The extended parameters are used once any
            // init(JSONObject) has stored them.
            int result = mExtendParams == null ? mClient.getImManager().init() : mClient.getImManager().init(mExtendParams);
            mImResult.match(result);
            // match(-2) also records code 0, so both 0 and -2 move the task to EXECUTE here to
            // wait for onInit, replacing the SUCCESS set by match.
            if (mImResult.getCode() == 0) {
                mTaskAllocate.setStream(StreamAllocate.Stream.EXECUTE);
            }
        }
        return mImResult;
    }

    @Override
    ImResult performVerify(int optionCode) {
        // The code is set before match because InitResult has no default case. For an unlisted
        // code, match changes nothing and this failure message stays.
        mImResult.setResult(optionCode, "初始化失败");
        mImResult.match(optionCode);
        if (mImResult.getCode() == 0 || mImResult.getCode() == -2) {
            Log.d(TAG,"bute init success");
            mImResult.setResult(0, "初始化成功");
            mTaskAllocate.setStream(StreamAllocate.Stream.SUCCESS);
            mTaskAllocate.streamCount = 0;
            mClient.taskCallBack().onInit(mImResult);
        } else {
            Log.d(TAG,  mImResult.toString() + " times " + mTaskAllocate.streamCount + " task state " + mTaskAllocate.taskStream() );
            // The first init sets the count to 1, and each failed onInit seen with a count of 1, 2
            // or 3 calls init again, so the SDK is called up to four times. Code 2 leaves the
            // stream in EXECUTE and goes straight to the report branch. After a successful init
            // call, an unlisted code keeps that EXECUTE state and is reported the same way.
            if (mImResult.getCode() != 0 && mTaskAllocate.streamCount <= 3 && mTaskAllocate.taskStream() != StreamAllocate.Stream.EXECUTE) {
                mImResult = init();
                Log.d(TAG,"bute try again init");
            } else {
                mClient.taskCallBack().onInit(mImResult);
                mTaskAllocate.streamCount = 0;
                mTaskAllocate.setStream(StreamAllocate.Stream.IDLE);
            }
        }
        return mImResult;
    }

    public boolean isInit() {
        Log.e(TAG, "isInit: mImResult.getCode()  = " +mImResult.getCode() + "mTaskAllocate.taskStream() = " + mTaskAllocate.taskStream());
        // After init returns 0 the stream is EXECUTE, so this stays false until onInit brings a
        // success.
        return mImResult.getCode() == 0 && mTaskAllocate.taskStream() == StreamAllocate.Stream.SUCCESS;
    }

    ImResult createResult() {
        return new InitResult();
    }


    @Override
    StreamAllocate.Stream streamAllocate() {
        return mTaskAllocate.taskStream();
    }

    public void onInit(int result) {
        // Serializes result callbacks on this task; performVerify returns the same result object
        // that is already stored.
        synchronized (this) {
            mImResult = performVerify(result);
        }
    }

    /**
     * Sets the stream state together with the code. -2 is recorded as code 0, and unlisted codes
     * leave both the code and the stream unchanged.
     */
    private class InitResult extends ImResult {
        @Override
        public void match(int reason) {
            switch (reason) {
                case 0:
                    mTaskAllocate.setStream(StreamAllocate.Stream.SUCCESS);
                    setResult(0, "初始化成功");
                    break;
                case -1:
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(-1, "读取配置文件失败");
                    break;
                case -2:
                    mTaskAllocate.setStream(StreamAllocate.Stream.SUCCESS);
                    setResult(0, "当前用户已初始化");
                    break;
                case 2:
                    mTaskAllocate.setStream(StreamAllocate.Stream.EXECUTE);
                    setResult(2, "正在初始化中");
                    break;
                case 3:
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(3, "没有网络");
                    break;
                case -3:
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(-3, "网络状态异常");
                    break;
            }
        }

    }
}
