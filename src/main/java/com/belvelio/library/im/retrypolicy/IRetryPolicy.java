/*
 * A retry policy contract: setTask supplies the condition callback and execute starts retrying.
 * Each round uses retryCondition to decide whether to go on, and modifyCondition to adjust its
 * conditions. The nested factory builds a policy from a Context.
 */
package com.belvelio.library.im.retrypolicy;

import android.content.Context;

/**
 * description: 重试策略
 */

public interface IRetryPolicy {
    /**
     * 重试条件回调
     */
    interface RetryCallBack {
        boolean callBack();
    }

    /**
     * 重试条件达成
     * @return
     */
    boolean retryCondition();

    /**
     * 一轮结束后，并未达到重试条件，修正条件
     */
    void modifyCondition();

    /**
     * 开启重连
     */
    void execute();

    /**
     *
     * @param callBack 设置回调
     */
    void setTask(RetryCallBack callBack);

    interface RetryPolicyFactory {
        IRetryPolicy adapt(Context context);
    }
}
