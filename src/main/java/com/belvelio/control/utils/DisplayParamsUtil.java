/*
 * Reads display metrics for layout sizing. An instance records the screen size once, at
 * construction, while the static methods read density on every call.
 */
package com.belvelio.control.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp conversion.
 */
public class DisplayParamsUtil {
    public int screenWidth;
    public int screenHeight;

    /**
     * The sizes are a snapshot and are not updated afterwards, for example on rotation.
     */
    public DisplayParamsUtil(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int dipToPixel(Context context, float dip) {
        // Rounds to nearest: 10 dp at density 1.5 is 15.0, plus 0.5, cast to 15; 3 dp at 1.5 is
        // 4.5, plus 0.5, giving 5.
        return (int) (dip * getPhoneDensity(context) + 0.5f);
    }

    /**
     * Full screen height, system bars included.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static float getPhoneDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
