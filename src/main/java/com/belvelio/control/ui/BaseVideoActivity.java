/*
 * Base activity that creates a ControlPresenter through createPresenter and forwards each
 * lifecycle step and the back key to it, while recording page resume and pause with Umeng's
 * MobclickAgent. It inflates the layout from getContentViewResource into a kept root view, and
 * findViewById searches only that view. onStop sets isActivity when the app's process has left the
 * foreground. The next onResume uses that flag to reopen the emergency call screen if
 * ControlApplication.emergencyCallPending is set. Two helpers switch the window to landscape full
 * screen and hide the soft keyboard.
 */
package com.belvelio.control.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.jpush.emergency.EmergencyCallView;
import com.belvelio.control.utils.RunningUtils;
import com.belvelio.control.video.hightlightview.util.L;
import com.belvelio.library.mvp.view.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Control Module Activity
 * 1.管理Presenter 生命周期
 */
public abstract class BaseVideoActivity<T extends ControlPresenter> extends BaseActivity {
    /**
     * Created in onCreate before super.onCreate, because every lifecycle override and view hook
     * below dereferences it.
     */
    protected T mPresenter;
    private ControlApplication application;
    public abstract T createPresenter();
    /**
     * Root of the inflated layout; findViewById below searches only inside it, so lookups work
     * only after onSetContentView has run.
     */
    private View mContentView;
    /**
     * Set in onStop when the app's process is no longer in the foreground; the next onResume treats
     * that as a return from background and clears it.
     */
    private boolean isActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        application= ControlApplication.from(this);
        mPresenter = createPresenter();
        // 判断运行在Meizu手机设备，全屏
        if (android.os.Build.BRAND.equals("Meizu")) {
            setFullScreen();
        }
        super.onCreate(savedInstanceState);
        mPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onSetContentView() {
            mContentView = LayoutInflater.from(this).inflate(getContentViewResource(), null, true);
            setContentView(mContentView);
            onViewInit();
    }
    private void setFullScreen() {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4以上设备
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            // 4.4以下设备
            uiOptions |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        mPresenter = createPresenter();
    }
    @Override
    protected void onViewCreateBefore() {
        mPresenter.onViewCreateBefore();
    }

    @Override
    protected void onViewCreated() {
        mPresenter.onViewCreated();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
        MobclickAgent.onResume(this);
        if (isActivity) {
            isActivity = false;
            //从后台进入前台
            L.e("应用切换前后台:前");
            // While emergencyCallPending is set, the emergency screen is brought back with the stored message
            // and targetnum unless it is already on top.
            if (ControlApplication.emergencyCallPending) {
                if (!RunningUtils.isTopActivy(application, "com.belvelio.control.jpush.emergency.EmergencyCallView")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("message", application.message);
                    mIntent.putExtra("targetnum", application.targetnum);
                    mIntent.setClass(application, EmergencyCallView.class);
                    // NEW_TASK is needed because the start goes through the application context
                    // rather than an activity; NO_USER_ACTION keeps the current activity from
                    // receiving a user-leave hint.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION|Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(mIntent);
                }
                // Notification id 0 is cleared whether the emergency screen had to be restarted or
                // was already on top.
                if (application.notificationManager!= null) {
                    application.notificationManager.cancel(0);
                }
            }
        }else{
            L.e("应用切换前后台后");
        }
    }

    @Override
    protected void onStop() {
        // super.onStop runs first. The check then uses PresenterActivity's process-importance
        // version of isForeground, not the task-based one in this class.
        super.onStop();
        // Only the app's process leaving the foreground counts as going to background; switching
        // between this app's own activities leaves the flag unchanged.
        if (!PresenterActivity.isForeground(this)){
            //从前台进入后台
            L.e("应用切换前后台执行");
            isActivity = true;


        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The presenter returns true to let the base class's back handling run; false consumes the
        // press here.
        if (mPresenter.onBackPressed()) {
            super.onBackPressed();
        }
    }


    //判断最上层任务是否属于本应用
    public static boolean isForeground(Context context) {

        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the most recent; an empty list gives false.
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    };

    /**
     * Forces landscape, hides the status bar, keeps the screen on and hides the navigation bar in
     * sticky immersive mode, where a swipe shows the bars only briefly.
     */
    protected void setRequestedOrientationHorizonta() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * 强制隐藏输入法键盘
     */
    public boolean hideInputMethod(Context context, View view) {
        // Returns false when the context or view is null or no input method service is available;
        // otherwise returns whatever hideSoftInputFromWindow reports.
        boolean b = false;
        if (context != null && view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                b = inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
        return b;
    }
}
