/*
 * Runs a two-stage login. The credentials go to ProfileManager first, and only when that succeeds
 * is CallService started. CallService's result code and message are then forwarded to the
 * registered ITencentLoginCallback. A failure at the first stage is forwarded directly with
 * ProfileManager's own code and message. While a login is in progress, a 6-second reset is
 * scheduled on a main-looper handler, and onDestroy cancels it.
 */
package com.belvelio.tencentlibrary.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvelio.tencentlibrary.login.model.ProfileManager;
import com.belvelio.tencentlibrary.main.CallService;

/**
 * 类释义:
 * 腾讯登录任务
 */

public class TencentLoginTask {
    private static final String TAG = TencentLoginTask.class.getName();
    private final Context mContext;

    public TencentLoginTask(Context context) {
        this.mContext = context;
    }

    private static final int STATUS_WITHOUT_LOGIN = 0;      // 未登录
    private static final int STATUS_LOGGING_IN = 1;         // 登录中
    private static final int STATUS_LOGIN_SUCCESS = 2;      // 登录成功
    private static final int STATUS_LOGIN_FAIL = 3;         // 登录失败

    /**
     * Optional; while it is null, results are only written to the log.
     */
    private ITencentLoginCallback mCallBack;
    public void setListener(ITencentLoginCallback callBack){
        mCallBack = callBack;
    }

    public void login(String userId,String passWord){
        handleLoginStatus(STATUS_LOGGING_IN);
        Log.e(TAG, "login: userId = " + userId);
        ProfileManager.getInstance().login(userId, passWord, new ProfileManager.ActionCallback() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "ProfileManager.getInstance().login  onSuccess " );
                // 调用委托
                CallService.start(mContext, new ITencentLoginCallback() {
                    @Override
                    public void onLogin(int code, String msg) {
                        Log.e(TAG, "login: code = " +code + "， msg = " + msg);
                        // Only code 0 counts as success, but the listener receives every code,
                        // whether it is a success or not.
                        if(code == 0)
                            handleLoginStatus(STATUS_LOGIN_SUCCESS);
                        if(mCallBack != null)
                            mCallBack.onLogin(code,msg);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                Log.e(TAG, "login: onFailed");
                if(mCallBack != null)
                    mCallBack.onLogin(code,msg);
            }
        });
    }


    /**
     * 登录结果消息处理
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only STATUS_LOGGING_IN has an effect here: it removes any pending reset and schedules a new
     * one 6 × 1000 = 6000 ms later. A second login therefore restarts the window instead of
     * stacking two resets. Every other status value falls through without doing anything.
     */
    public void handleLoginStatus(int loginStatus) {
        if (STATUS_LOGGING_IN == loginStatus) { // 登录中
            mMainHandler.removeCallbacks(mResetLoginStatusRunnable);
            mMainHandler.postDelayed(mResetLoginStatusRunnable, 6 * 1000); //登录中，6s还没返回，恢复状态
        }
    }

    /**
     * Removes the pending reset so that it cannot fire after the task has been discarded.
     */
    protected void onDestroy() {
        mMainHandler.removeCallbacks(mResetLoginStatusRunnable);
    }

    /**
     * Runs on the main looper and passes STATUS_WITHOUT_LOGIN back into handleLoginStatus.
     */
    private Runnable mResetLoginStatusRunnable = new Runnable() {
        @Override
        public void run() {
            handleLoginStatus(STATUS_WITHOUT_LOGIN);
        }
    };
}
