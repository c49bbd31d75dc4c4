/*
 * Presenter-driven base activity on top of ControlActivity: createPresenter supplies the
 * ControlPresenter, and each lifecycle step and the back key are forwarded to it. Every onResume
 * reports the page's simple class name to the presenter's two statistics calls, and reports the
 * resume to MobclickAgent. onStop marks a move to background when isForeground finds the app no
 * longer in the foreground. The next onResume counts the return and reopens the emergency call
 * screen while ControlApplication.emergencyCallPending is set. isForeground is public and static,
 * so BaseVideoActivity uses it too.
 */
package com.belvelio.control.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.StatisticalInfo;
import com.belvelio.control.jpush.emergency.EmergencyCallView;
import com.belvelio.control.utils.RunningUtils;
import com.belvelio.control.video.hightlightview.util.L;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Control Module Activity
 * 1.管理Presenter 生命周期
 */
public abstract class PresenterActivity<T extends ControlPresenter> extends ControlActivity {
    /**
     * Created in onCreate ahead of super.onCreate so the view hooks and lifecycle overrides can
     * use it.
     */
    protected T mPresenter;
    public abstract T createPresenter();
    private ControlApplication application;
    /**
     * Set in onStop when the app's process is no longer in the foreground; the next onResume
     * consumes and clears it.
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
        // Each resume, first or not, reports the concrete subclass's simple name under the
        // single-page event to both statistics calls.
        mPresenter.statisticalInfo(StatisticalInfo.FABO_ANDROID_OPEN_SINGLE_PAGE,"单个模块的类名："+getClass().getSimpleName());
        mPresenter.behavioralStatistics(StatisticalInfo.FABO_ANDROID_OPEN_SINGLE_PAGE,"单个模块的类名："+getClass().getSimpleName());
        if (isActivity) {
            isActivity = false;
            //从后台进入前台
            L.e("应用切换前后台:前");
            // Counted only on the resume that follows an onStop which found the app in the
            // background.
            mPresenter.behavioralStatistics(StatisticalInfo.FABO_IOS_FROM_BACKGROUNG_TO_FOREGROUND,"手机端从后台进入前台次数");
            // While emergencyCallPending is set, the emergency screen is reopened with the stored message and
            // targetnum unless it is already on top.
            if (ControlApplication.emergencyCallPending) {
                if (!RunningUtils.isTopActivy(application, "com.belvelio.control.jpush.emergency.EmergencyCallView")) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("message", application.message);
                    mIntent.putExtra("targetnum", application.targetnum);
                    mIntent.setClass(application, EmergencyCallView.class);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION|Intent.FLAG_ACTIVITY_NEW_TASK);
                    application.startActivity(mIntent);
                }
                if (application.notificationManager!= null) {
                    // Notification id 0 is cleared whenever an emergency call is pending on
                    // return, even if the screen was already on top.
                    application.notificationManager.cancel(0);
                }
            }
        }else{
            L.e("应用切换前后台后");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Uses the static check below, so moving between this app's own activities leaves the flag
        // unset.
        if (!isForeground(this)){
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
        // A true result from the presenter lets the base class handle back; false consumes the
        // press.
        if (mPresenter.onBackPressed()) {
            super.onBackPressed();
        }
    }
    public static boolean isForeground(Context context) {

        ActivityManager am = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        // From Lollipop on, the importance of the app's process is read instead of the task list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    // Matches the process named after the package. The first match decides, and a
                    // null list or no match gives false.
                    if (process.processName.equals(context.getPackageName())) {
                        return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
            return false;
        }
        // Before Lollipop, the top activity of the most recent task must belong to this package.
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
     * sticky immersive mode.
     */
    protected void setRequestedOrientationHorizonta(){
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow() .getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

}
