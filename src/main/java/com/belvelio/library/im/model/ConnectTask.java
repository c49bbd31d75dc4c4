/*
 * Runs a call through a small state machine of FREE, WAIT_ANSWER and COMMUNICATION, talking to the
 * engine's ImManager and reporting to the engine's task callback. A successful call arms a timeout
 * message. A delay result (code 2) dials again after two seconds until the attempt count in the
 * inherited StreamAllocate reaches three. onRing cancels the timeout, and onConnect starts the
 * talk time. A timeout hangs up and goes through the engine's DiscModel, which calls disconnect to
 * reset the task. Every method updates and returns the same ConnectResult instance.
 */
package com.belvelio.library.im.model;

import android.os.Message;
import android.util.Log;

import com.belvelio.library.im.engine.ImEngine;
import com.belvelio.library.im.retrypolicy.IRetryPolicy;
import com.belvelio.library.im.stream.ImResult;
import com.belvelio.library.im.stream.StreamAllocate;

public class ConnectTask extends ImModel {

    /**
     * Handler message codes: TIME_OUT_CHECK fires if no ring or disconnect cancels it within the
     * engine's connect timeout, and DELAY_CALL replays the stored call arguments.
     */
    private static final int TIME_OUT_CHECK = 1000;//超时检查
    private static final int DELAY_CALL = 1001;
    /**
     * Return code of makeCall and hangupCall that means the request was accepted.
     */
    private static final int SUCCESS_CODE = 0;
    /**
     * Result code that makes performVerify schedule another dial.
     */
    private static final int CALL_DELAY = 2;
    /**
     * Reason passed to hangupCall when the timeout fires.
     */
    private static final int HANGUP_TIME_OUT = -110001;

    //内部枚举状态
    public  enum  CONNECT{
         COMMUNICATION,WAIT_ANSWER,FREE
    }
    private CONNECT STATE = CONNECT.FREE;//默认空闲状态

    private boolean isConnect = false;
    private long startTime = -1;
    private long endTime = -1;

    private String mTargetNumber;
    private int mCallType;
    private String mCallMsg;

    /**
     * TaskHandler uses the no-argument Handler constructor, so this task must be created on a
     * thread with a Looper, and its messages run on that thread.
     */
    private TaskHandler mHandler = new TaskHandler(this);

    /**
     * Limit on streamCount for automatic dials. If code 2 keeps coming back, the counts run 1, 2,
     * 3 and makeCall is tried three times before the task goes idle.
     */
    private int maxTimes = 3;

    private String mNewCallNumber = "";//新呼叫号码
    private String mCommunicationNumber ="";//通话中的号码

    /**
     * Never reassigned, so any reference handed out also shows later updates.
     */
    private volatile ImResult mImResult = createResult();


    public ConnectTask(ImEngine client, IRetryPolicy.RetryPolicyFactory policyFactory) {
        super(client, policyFactory);
    }

    @Override
    ImResult performVerify(int optionCode) {
        // A pending timeout is dropped first, so a failed or retried call is not hung up by a
        // stale check.
        if(mHandler.hasMessages(TIME_OUT_CHECK)){
            mHandler.removeMessages(TIME_OUT_CHECK);
        }
        // Dials again only for code 2, with stored arguments and fewer than maxTimes attempts. Any
        // other code ends the chain, and taskIDLE resets the count to 0.
        if(optionCode == CALL_DELAY && !"".equals(mTargetNumber) && mCallType != 0 && !"".equals(mCallMsg) && mTaskAllocate.streamCount<maxTimes){
            mHandler.sendEmptyMessageDelayed(DELAY_CALL,2000);//延迟2秒重新请求
            Log.d(TAG,"make call delay try next time");
        }else{
            taskIDLE();
            Log.d(TAG,"make call times max");
        }
        return mImResult;
    }

    ImResult createResult() {
        return new ConnectResult();
    }

  

    @Override
    StreamAllocate.Stream streamAllocate() {
        return mTaskAllocate.taskStream();
    }

    /**
     * 发起呼叫
     */
    public ImResult call(String number, int mediaType, String callMsg){
        // A pending automatic dial is cancelled so it does not follow a manual call. startTime
        // goes back to -1 so getCallTime reports 0 until onConnect.
        mHandler.removeMessages(DELAY_CALL);
        startTime = -1;
        // Kept for the DELAY_CALL replay and for the checks in performVerify.
        mTargetNumber = number;
        mCallType = mediaType;
        mCallMsg = callMsg;
        if(mClient.isLogin() && mClient.isInit()){
            // Counts this attempt before dialing; performVerify compares it with maxTimes.
            mTaskAllocate.streamCount++;
            int result = mClient.getImManager().makeCall(number, mediaType, callMsg);
            mImResult.match(result);
            if(result == SUCCESS_CODE){
                STATE = CONNECT.WAIT_ANSWER;
                mImResult.setResult(SUCCESS_CODE,"呼叫成功");
                mTaskAllocate.setStream(StreamAllocate.Stream.SUCCESS);
                // Armed with the engine's connect timeout; onRing, disconnect or performVerify
                // removes it.
                mHandler.sendEmptyMessageDelayed(TIME_OUT_CHECK, mClient.getConnectTimeout());//检查是否连接成功
            }else{
                performVerify(mImResult.getCode());
            }
            return mImResult;
        }else{
            // When not ready, init is requested and the code is set directly. On this path
            // ConnectResult.match and its re-login do not run, and no attempt is counted.
            mClient.init();
            mImResult.setResult(-10003,"用户未登录");
            Log.d(TAG,"make call failure : is not login ");
            return mImResult;
        }
    }

    /**
     * 对端响铃
     *
     * @param targetCallId
     */
    public void onRing(String targetCallId) {
        // Once the peer is ringing, the hang-up timeout is removed.
        removeTimeOutTask();
        mClient.taskCallBack().onRing(targetCallId);
    }

    public void removeTimeOutTask(){
        if (mHandler != null && mHandler.hasMessages(TIME_OUT_CHECK)) {
            Log.d(TAG,"on connect remove time_out task");
            mHandler.removeMessages(TIME_OUT_CHECK);
        }
    }

    /**
     * 目标与本端音视频建立连接，可以说话或开始传送视频
     *
     * @param mediaType
     * @param targetCallId
     */
    public void onConnect(int mediaType, String targetCallId) {
        Log.d(TAG,"on connect format : " + mediaType + " sid : " + targetCallId);
        STATE = CONNECT.COMMUNICATION;
        isConnect = true;
        // Start of the talk time read by getCallTime.
        startTime = System.currentTimeMillis();
        mClient.taskCallBack().onConnect(mediaType,targetCallId);
        // Copies the number stored by onNewCall. For a call placed through call, this is whatever
        // onNewCall last stored, or empty after disconnect.
        mCommunicationNumber = mNewCallNumber;
    }

    public void onNewCall(String callerNumber, String callerName, String callerCallId, int mediaType, String extendSignalInfo){
        // An incoming call also waits for an answer; clearing startTime keeps an earlier call's
        // start from being reused.
        STATE = CONNECT.WAIT_ANSWER;
        startTime = -1;
        mNewCallNumber = callerNumber;
        mClient.taskCallBack().onNewCall(callerNumber,callerName,callerCallId,mediaType,extendSignalInfo);
    }

    /**
     * 会话结束得到结果
     * @param reason
     */
    public void disconnect(int reason){
        // Called from DiscModel.onDisconnect. taskIDLE resets the attempt count so the next call
        // starts from zero, while startTime is kept so getCallTime can still measure the ended
        // call.
        removeTimeOutTask();
        mImResult.match(reason);
        isConnect = false;

        mCommunicationNumber ="";
        mNewCallNumber = "";
        STATE = CONNECT.FREE;
        taskIDLE();
    }

    public boolean isConnect() {
        return isConnect;
    }

    public boolean waitToGetThrough(){
        // True while a call waits for an answer or is in progress.
        return STATE !=  CONNECT.FREE;
    }

    public String getNewCallNumber() {
        return mNewCallNumber;
    }

    public String getCommunicationNumber() {
        return mCommunicationNumber;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case TIME_OUT_CHECK:
                // Hangs up with HANGUP_TIME_OUT, then reports reason 0 through DiscModel, whose
                // onDisconnect calls disconnect and resets this task.
                hangupCall( HANGUP_TIME_OUT);
                Log.d(TAG,"connected  time_out hangup call ");
                mClient.mDisModel.onDisconnect(0, "");
                break;
            case DELAY_CALL:
                // Replays the stored arguments; call counts this as another attempt.
                call(mTargetNumber, mCallType, mCallMsg);
                break;
        }
    }

    /**
     * 获取呼叫时长
     * @return
     */
    public long getCallTime() {
        // Results that are zero or negative give 0. For example, an end time still at -1 with a
        // start of 1000 gives -1001, which becomes 0. An unset start time also gives 0.
        long time = mClient.mDisModel.getEndTime() - startTime;
        if(time<=0 || startTime<=0){
            time = 0;
        }
        // With a start of 5000 and an end of 65000, both from System.currentTimeMillis, this gives
        // 60000 milliseconds.
        return time;
    }

    public ImResult hangupCall(int reason) {
        // Cancels a pending automatic dial. STATE is left as it is here and is reset to FREE by
        // disconnect.
        mHandler.removeMessages(DELAY_CALL);
        int result = mClient.getImManager().hangupCall(reason);
        if(result == SUCCESS_CODE){
            mImResult.setResult(result,"挂断成功");
        }else{
            // On failure the recorded code is the reason passed in, not the value hangupCall
            // returned.
            mImResult.setResult(reason,"挂断失败");
        }
        isConnect = false;
        Log.d(TAG,"hangup  reason : " + reason + " result : " + mImResult.getReason());
        return mImResult;
    }

    /**
     * Maps call and hang-up codes to messages; unlisted codes keep their code and get the default
     * message.
     */
    private class ConnectResult extends ImResult {

        @Override
        public void match(int reason) {

            switch (reason) {

                case HANGUP_TIME_OUT:
                    setResult(reason,"呼叫超时");
                    break;
                case -10001:
                    setResult(reason,"网络不可用");
                    break;
                case -10002:
                    setResult(reason,"本端正在通话中");
                    break;
                case -10003:
                    // Besides setting the message, this code asks the login task to log in again.
                    mClient.mLoginTask.reLogin();
                    setResult(reason,"用户未登录");
                    break;
                case -10004:
                    setResult(reason,"被叫号码不存在");
                    break;
                case -10005:
                    setResult(reason,"无法自身对自身呼叫");
                    break;
                case -10006:
                    setResult(reason,"呼叫类型不合法");
                    break;
                case -10007:
                    setResult(reason,"被叫用户ID不合法");
                    break;
                case -10008:
                    setResult(reason,"呼叫携带信息过长");
                    break;
                case -3:
                    setResult(reason,"呼叫失败，用户未登录");
                    break;
                case CALL_DELAY:
                    setResult(reason,"呼叫延时");
                    break;
                case -6100:
                    setResult(reason,"设备摄像头异常");
                    break;
                case -6039:
                    setResult(reason,"网络异常");
                    break;
                case -6035:
                    setResult(reason,"Media保活失败");
                    break;
                case -6033:
                    setResult(reason,"被叫应答超时");
                    break;
                case -6030:
                    setResult(reason,"被叫正在通讯中");
                    break;
                case -4864:
                    setResult(reason,"被叫网络异常");
                    break;
                case -4862:
                    setResult(reason,"被叫网络异常");
                    break;
                case -4860:
                    setResult(reason,"设备正在通讯中");
                    break;
                case -4858:
                    setResult(reason,"网络异常");
                    break;
                case -2098:
                    setResult(reason,"网络异常,和服务器连接失败");
                    break;
                case -4854:
                    setResult(reason,"主叫建路失败");
                    break;
                default:
                    setResult(reason,"通讯异常");
                    break;
            }
        }

    }
}
