/*
 * Rescales every activity's DisplayMetrics so the screen's shorter side measures DESIGN_WIDTH dp.
 * setDensity must run first: it saves the system density values and registers lifecycle callbacks.
 * The onActivityCreated callback fires inside the activity's super.onCreate and applies the scaled
 * values unless setDefault has already marked that activity. The defaults map is the only state
 * the callbacks share with setDefault.
 */
package com.belvelio.library.mvp.utils.density;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 屏幕适配: every activity gets a density that makes the screen width DESIGN_WIDTH dp, unless it
 * called setDefault (before super.onCreate) to keep the system density.
 */
public class Density {
    private static final float DESIGN_WIDTH = 360f;
    /**
     * Weak keys don't keep an activity alive. Entries are also removed in onActivityDestroyed.
     */
    private static final Map<Activity, Boolean> defaults = new WeakHashMap<>();
    /**
     * This is 0 until setDensity runs, and setDefault checks that to skip its restore.
     */
    private static float sDensity;
    private static float sScaledDensity;
    private static int sDensityDpi;

    public static void setDensity(Application application) {
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        sDensity = dm.density;
        sScaledDensity = dm.scaledDensity;
        sDensityDpi = dm.densityDpi;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (!defaults.containsKey(activity)) {
                    DisplayMetrics m = activity.getResources().getDisplayMetrics();
                    // Uses the shorter side, so landscape gives the same result. Example:
                    // 1080x1920 px gives 1080 / 360 = 3.0, so densityDpi is 480.
                    float density = Math.min(m.widthPixels, m.heightPixels) / DESIGN_WIDTH;
                    // Keeps the system font scale. With a system density of 2.75 and scaledDensity
                    // of 3.3, the ratio is 1.2, so 3.0 becomes 3.6.
                    apply(m, density, density * (sScaledDensity / sDensity), (int) (160 * density));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Dropping the mark here keeps the map from growing with destroyed activities.
                defaults.remove(activity);
            }
        });
    }

    /**
     * Keeps the system density for this activity.
     */
    public static void setDefault(Activity activity) {
        // onActivityCreated checks this mark, so it must be set before super.onCreate.
        defaults.put(activity, Boolean.TRUE);
        // Called after the activity was created, this still puts the system values back, once
        // setDensity has saved them.
        if (sDensity > 0) {
            apply(activity.getResources().getDisplayMetrics(), sDensity, sScaledDensity, sDensityDpi);
        }
    }

    private static void apply(DisplayMetrics m, float density, float scaledDensity, int densityDpi) {
        // Writes into the activity's own DisplayMetrics object, so the change affects that
        // activity's resources directly.
        m.density = density;
        m.scaledDensity = scaledDensity;
        m.densityDpi = densityDpi;
    }
}
