/*
 * Logs in through the IM manager and decides whether and when to try again. login() stores the
 * credentials, counts the attempt and holds the task in EXECUTE until the asynchronous answer
 * reaches onLogin(). onLogin() runs performVerify(), which either reports success or schedules a
 * handler retry 20 s later. Once the direct retries are used up, the retry policy takes over with
 * its own callback. The shared LoginResult keeps the latest code and, as a side effect of match(),
 * moves mTaskAllocate between stream states.
 */
package com.belvelio.library.im.model;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.belvelio.library.im.engine.ImEngine;
import com.belvelio.library.im.retrypolicy.IRetryPolicy;
import com.belvelio.library.im.stream.ImResult;
import com.belvelio.library.im.stream.StreamAllocate;

/**
 * 登录任务 根据登录返回结果决定是否继续重试登录
 */
public class LoginTask extends ImModel {
    private static final int RETRY_LOGIN = 10001;
    /**
     * Empty until the first login() call, and reLogin() does nothing while either credential is
     * still empty.
     */
    private String mUserId = "";
    private String mPassword = "";
    private IRetryPolicy mPolicyTask;
    private volatile ImResult mImResult;
    private TaskHandler mHandler;


    public LoginTask(ImEngine client, IRetryPolicy.RetryPolicyFactory factory) {
        super(client, factory);
        mImResult = createResult();
        mHandler = new TaskHandler(this);
        mPolicyTask = factory.adapt(client.getContext());
        // The callback repeats the login with the stored credentials and returns whether the
        // policy should keep trying.
        mPolicyTask.setTask(new IRetryPolicy.RetryCallBack() {
            @Override
            public boolean callBack() {
                boolean isRetryNeed = true;
                final int code = login(mUserId, mPassword).getCode();
                // Codes -3 and -2068 mean the user or device is already logged in, so there is
                // nothing left to retry.
                if (code == -3 || code == -2068) {
                    isRetryNeed = false;
                }
                int delayTime = 5 * 1000;
                // On a timeout the policy stops and a single reLogin() runs 5 s later instead. new
                // Handler() binds to the calling thread's Looper, so this callback needs a thread
                // that has one.
                if (code == -2016) {
                    isRetryNeed = false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "login time-out delay 5s retry");
                            reLogin();
                        }
                    }, delayTime);
                }
                return isRetryNeed;
            }
        });

    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case RETRY_LOGIN:
                mImResult = login(mUserId, mPassword);
                break;
            default:
                break;
        }
    }


    @Override
    ImResult performVerify(int reason) {
        // match() also moves the stream state, so for reason 2 the task stays in EXECUTE and the
        // else branch below schedules nothing.
        mImResult.match(reason);
        if (mImResult.getCode() == 0 || mImResult.getCode() == -3 || mImResult.getCode() == -2068) {
            // The two already-logged-in codes are normalised to 0 so that isLogin() sees a single
            // success code. streamCount is cleared so the next failure run starts again from one
            // attempt.
            mImResult.setResult(0, "登录成功");
            mTaskAllocate.setStream(StreamAllocate.Stream.SUCCESS);
            mTaskAllocate.streamCount = 0;
            mClient.taskCallBack().onLogin(mImResult);
            Log.d(TAG, "bute login success : " + mImResult.getCode());

        } else {
            if (mTaskAllocate.taskStream() != StreamAllocate.Stream.EXECUTE) {
                Log.d(TAG, "login try again : " + mTaskAllocate.streamCount);
                // A retry already pending in the handler absorbs this failure instead of queuing a
                // second one.
                if (mHandler == null || mHandler.hasMessages(RETRY_LOGIN)) {
                    Log.d(TAG, "wait last login task handler address " + mHandler);
                    return mImResult;
                } else {
                    int retryDelay = 20 * 1000;
                    // login() adds one to streamCount per attempt. Counting from a reset to 0,
                    // failures at counts 1, 2 and 3 each schedule a retry. The failure at count 4
                    // reports the result, resets to IDLE and hands further attempts to the retry
                    // policy.
                    if (mTaskAllocate.streamCount <= 3) {
                        mHandler.sendEmptyMessageDelayed(RETRY_LOGIN, retryDelay);
                    } else {
                        mClient.taskCallBack().onLogin(mImResult);
                        mTaskAllocate.streamCount = 0;
                        mTaskAllocate.setStream(StreamAllocate.Stream.IDLE);
                        mPolicyTask.execute();
                    }
                }
            }
            Log.d(TAG, "login result : " + mImResult);
        }
        return mImResult;
    }

    ImResult createResult() {
        return new LoginResult();
    }

    /**
     * The returned result is ignored here, because the real outcome arrives later through
     * onLogin().
     */
    public void reLogin() {
        if ("".equals(mPassword) || "".equals(mUserId)) return;
        Log.d(TAG, "disconnect host  try login");
        login(mUserId, mPassword);
    }

    /**
     * 登录通道
     */
    public ImResult login(String userId, String passWord) {
        // While an earlier login awaits its callback, a separate result with code 20001 is
        // returned, and the shared result, credentials and counter stay untouched.
        if (mTaskAllocate.taskStream() == StreamAllocate.Stream.EXECUTE) {
            ImResult tooFastResult = new LoginResult();
            tooFastResult.setResult(20001, "登录调用过快");
            return tooFastResult;
        } else {
            mUserId = userId;
            mPassword = passWord;
            mTaskAllocate.streamCount++;
            // This return value only says whether the request was accepted. A 0 here keeps the
            // task in EXECUTE until onLogin() delivers the final reason.
            int reason = mClient.getImManager().login(userId, passWord);
            mImResult.match(reason);
            if (mImResult.getCode() == 0) {
                mTaskAllocate.setStream(StreamAllocate.Stream.EXECUTE);
            }
        }
        return mImResult;
    }

    public int logout() {
        int res = mClient.getImManager().logout();
        if (res == 0) {
            mImResult.setResult(20000, "闲置状态中");
            mTaskAllocate.setStream(StreamAllocate.Stream.IDLE);
        }
        return res;
    }


    /**
     * After a logout (code 20000) this starts reLogin() with the stored credentials as a side
     * effect, yet this call itself still returns false.
     */
    public boolean isLogin() {
        Log.d(TAG, "bute login is login : " + mImResult.getCode() + " stream ：" + streamAllocate());
        if (mImResult.getCode() == 20000) {
            reLogin();
        }
        return mImResult.getCode() == 0 && mTaskAllocate.taskStream() == StreamAllocate.Stream.SUCCESS;
    }

    @Override
    StreamAllocate.Stream streamAllocate() {
        return mTaskAllocate.taskStream();
    }

    /**
     * Login server bute recv CALLBACK
     */
    public void onLogin(int reason) {
        // Locks on the task so that two callbacks cannot interleave their updates of the result,
        // counter and stream.
        synchronized (this) {
            mImResult = performVerify(reason);
        }
    }

    /**
     * Bute login result set
     */
    private class LoginResult extends ImResult {

        @Override
        public void match(int reason) {
            switch (reason) {
                case 0://登录成功
                    mTaskAllocate.setStream(StreamAllocate.Stream.SUCCESS);
                    setResult(reason, "登录成功");
                    break;
                case -3://当前用户已登录
                    mTaskAllocate.setStream(StreamAllocate.Stream.SUCCESS);
                    setResult(-3, "当前用户已登录");
                    break;
                case -2068://设备已经登录
                    mTaskAllocate.setStream(StreamAllocate.Stream.SUCCESS);
                    setResult(-2068, "设备已经登录");
                    break;
                case -1://登录参数不合法
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(-1, "登录参数不合法");
                    break;
                case -2://SDK还没有初始化
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(-2, "sdk没有初始化");
                    break;
                case -4://登录账号不正确
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(-4, "登录账号不正确");
                    break;
                case 2://登录调用过快
                    mTaskAllocate.setStream(StreamAllocate.Stream.EXECUTE);
                    setResult(2, "登录调用过快");
                    break;
                case 3://当前设备无网络
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(3, "当前设备无网络");
                    break;
                case -2016://登录超时
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(-2016, "登录超时");
                    break;
                case -2098://和HOST连接断开
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(-2098, "和HOST连接断开");
                    break;
                case 20000://闲置状态中
                    mTaskAllocate.setStream(StreamAllocate.Stream.IDLE);
                    setResult(20000, "闲置状态中");
                    break;
                // Any unlisted reason is replaced by -70402, so the original code does not survive
                // in the result.
                default:
                    mTaskAllocate.setStream(StreamAllocate.Stream.FAILURE);
                    setResult(-70402, "腾讯IM 初始化失败没有初始化");
                    break;
            }
        }
    }
}
