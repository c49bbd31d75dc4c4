/*
 * Handles the end of a call. onDisconnect first resets the engine's ConnectTask, then records the
 * end time that ConnectTask.getCallTime reads, and maps the reason code to a message in its
 * DisResult. Code -2098 also triggers re-initialization and re-login through the engine's tasks.
 * The outcome goes to the engine's task callback or, when none is set, to a broadcast that carries
 * only the reason.
 */
package com.belvelio.library.im.model;

import android.content.Intent;
import android.util.Log;

import com.belvelio.library.im.engine.ICommunicationInterface;
import com.belvelio.library.im.engine.ImEngine;
import com.belvelio.library.im.retrypolicy.IRetryPolicy;
import com.belvelio.library.im.stream.ImResult;
import com.belvelio.library.im.stream.StreamAllocate;

public class DiscModel extends ImModel {
    private volatile ImResult mImResult;
    /**
     * Stays -1 until the first onDisconnect; getCallTime turns the resulting negative difference
     * into 0.
     */
    private long endTime = -1;

    public DiscModel(ImEngine client, IRetryPolicy.RetryPolicyFactory policyFactory) {
        super(client, policyFactory);
        mImResult = createResult();
    }

    public DiscModel(ImEngine client) {
        this(client,null);
    }

    @Override
    ImResult performVerify(int optionCode) {
        return null;
    }

    ImResult createResult() {
        return new DisResult();
    }

    @Override
    StreamAllocate.Stream streamAllocate() {
        return mTaskAllocate.taskStream();
    }

    public void onDisconnect(int nReason, String szCallIDs) {
        // ConnectTask is reset before endTime is taken. Its startTime survives the reset, so a
        // call connected at 1000 and ended at 31000 gives a call time of 30000.
        mClient.mConnectModel.disconnect(nReason);
        endTime = System.currentTimeMillis();
        mImResult.match(nReason);
        if (mImResult.getCode() ==  -2098) {
            // The code is read after match, which keeps -2098 as it is; init runs before reLogin.
            mClient.mInitTask.init();
            mClient.mLoginTask.reLogin();
        }

        ICommunicationInterface.CommunicationTaskCallBack callBack = mClient.taskCallBack();
        // With no callback registered, the outcome is broadcast under the action
        // action.communication.disconnect with the raw reason in the "reason" extra. The mapped
        // message and call ids are not sent.
        if(callBack == null){
            Log.d(TAG,"disconnect call back is null : " + nReason );
            Intent disconnectIntent = new Intent("action.communication.disconnect");
            disconnectIntent.putExtra("reason",nReason);
            mClient.getContext().sendBroadcast(disconnectIntent);
        }else{
            Log.d(TAG,"disconnect call back  : " + nReason );
            callBack.onDisconnect(mImResult, szCallIDs);
        }
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Maps disconnect reasons to messages; 0 is a normal end, and unlisted codes keep their code
     * with the default message.
     */
    private class DisResult extends ImResult {

        @Override
        public void match(int reason) {

            switch (reason) {
                case -100004:
                    setResult(reason, "定时找你被触发");
                    break;
                case -100003:
                    setResult(reason, "机器人电量过低");
                    break;
                case -100002:
                    setResult(reason, "面罩关闭");
                    break;
                case -100001:
                    setResult(reason, "面罩打开");
                    break;
                case -10002:
                    setResult(reason, "本端正在通话中");
                    break;
                case -6100:
                    setResult(reason, "设备摄像头异常");
                    break;
                case -6030:
                    setResult(reason, "对端拒绝通讯");
                    break;
                case -6033:
                    setResult(reason, "呼叫超时");
                    break;
                case -6035:
                    setResult(reason, "媒体建路失败");
                    break;
                case -4864:
                    setResult(reason, "被叫建立通讯线路失败");
                    break;
                case -4860:
                    setResult(reason, "对端正在通讯中");
                    break;
                case -4858:
                    setResult(reason, "远端建路失败");
                    break;
                case -4854:
                    setResult(reason, "对端网络异常");
                    break;
                case -4850:
                    setResult(reason, "对端连接中断");
                    break;
                case -4884:
                    setResult(reason, "音频调用失败");
                    break;
                case -100024:
                    setResult(reason, "100024 设备主动挂断");
                    break;
                case -2098:
                    setResult(reason, "与服务器断开连接");
                    break;
                case 0:
                    setResult(reason, "通讯结束");
                    break;
                default:
                    setResult(reason, "通讯异常");
                    break;
            }
        }

    }
}
