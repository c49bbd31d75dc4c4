/*
 * Inspects ActivityManager's running tasks to tell whether this app, or a named activity, is on
 * top. appActivityIsRunning reads only the most recent task and compares package names.
 * activityIsRunning checks its arguments and hands off to isTopActivy, which compares class names
 * over a few recent tasks.
 */
package com.belvelio.control.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class RunningUtils {

    /**
     * 判断当前栈顶活动是否属于本应用
     *
     * @param mContext
     * @return
     */

    public static boolean appActivityIsRunning(Context mContext) {
        // The start and end times are only logged to time the lookup and do not affect the result.
        long starttime = System.currentTimeMillis();
        L.e("jpush", "appActivityIsRunning  start time:" + starttime);
        boolean isRunningBool = false;
        String app = mContext.getPackageName();
        ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        //获得当前的栈
        List<ActivityManager.RunningTaskInfo> mRunningList = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
        // Only index 0, the most recent task, is read, although all tasks are requested; its top
        // activity's package must equal this app's package.
        if (mRunningList != null && !mRunningList.isEmpty()) {
            //拿到顶级栈信息
            ComponentName mComponentName = mRunningList.get(0).topActivity;
            //根据顶级栈，拿到顶级活动包名
            String appPackageName = mComponentName.getPackageName();
            //判断顶级包名与app包名比较
            if (app.equals(appPackageName)) {
                isRunningBool = true;
            }
        }
        long endtime = System.currentTimeMillis();
        L.e("jpush", "appActivityIsRunning   endtime :" + endtime);
        L.e("jpush", "appActivityIsRunning   sub is :" + (endtime - starttime));
        return isRunningBool;
    }

    /**
     * 判断指定活动是否位于任务栈顶
     *
     * @param context     上下文
     * @param packageName 应用程序包名
     * @param appName     活动名字
     * @return true 指定活动位于任务栈顶
     */
    public static boolean activityIsRunning(Context context, String packageName, String appName) {
        boolean isRunning = false;
        // packageName only has to be non-blank; the match uses appName alone as a fully qualified
        // class name. A null context or a blank name gives false.
        if (context != null && packageName != null && packageName.trim().length() != 0
                && appName != null && appName.trim().length() != 0) {
            isRunning = isTopActivy(context, appName);
        }
        return isRunning;
    }


    public static boolean isTopActivy(Context context, String cmdName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Up to three recent tasks are checked, so an activity on top of the second or third task
        // also returns true, not only the foremost one.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(3);
        String cmpNameTemp = null;
        if (null != runningTaskInfos && !runningTaskInfos.isEmpty()) {
            for (int i = 0; i < runningTaskInfos.size(); ++i) {
                cmpNameTemp = runningTaskInfos.get(i).topActivity.getClassName();
                if (!TextUtils.isEmpty(cmpNameTemp)) {
                    Log.d("RunningUtils", "TopActivy: " + cmpNameTemp);
                    if (cmpNameTemp.equals(cmdName)) {
                        return true;
                    }
                }

            }
        }
        return false;
    }
}
