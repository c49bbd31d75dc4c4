/*
 * Reads screen height, density and navigation bar presence once at construction. It then routes
 * layout adaptation to one of six AdapteScreenListener methods chosen by those values.
 */
package com.belvelio.control.utils;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

public class ScreenUtils {

    private float density;
    private WeakReference<Context> mWeakContext;
    private int display;
    private boolean hasNavi;

    public ScreenUtils(Context context) {
        // context must be an Activity, since the height lookup casts it. The values are cached
        // here, so later calls never read the weak reference.
        mWeakContext = new WeakReference<>(context);
        display = DisplayParamsUtil.getScreenHeight((Activity) mWeakContext.get());
        density = DisplayParamsUtil.getPhoneDensity(mWeakContext.get());
        hasNavi = SystemUtils.hasNavBar(mWeakContext.get());
    }

    public float getDensity() {
        return density;
    }

    public void adapteScreen(AdapteScreenListener mListener) {
        // Height below 1900 selects the low group, otherwise the mid group; density then picks one
        // method, with bounds that differ per group. Example: height 1920 with density 3.0 calls
        // midDpLess3p9density, while height 1280 with density 3.0 calls lowdpLess3p1density.
        if (display < 1900) {
            if (density <= 2.0f)
                mListener.lowdpLess2density(hasNavi);
            else if (density > 2.0f && density <= 3.0f)
                mListener.lowdpLess3p1density(hasNavi);
            else if (density > 3.0f)
                mListener.lowdpThan3p1Density(hasNavi);
        } else if (display >= 1900)
            if (density < 3.0f)
                mListener.midDpLess2p9density(hasNavi);
            else if (density >= 3.0f && density < 4.0f)
                mListener.midDpLess3p9density(hasNavi);
            else if (density >= 4.0f)
                mListener.midDpThan4density(hasNavi);
    }

    public interface AdapteScreenListener {
        public void lowdpLess2density(boolean hasNavBar);

        public void lowdpLess3p1density(boolean hasNavBar);

        public void lowdpThan3p1Density(boolean hasNavBar);

        public void midDpLess2p9density(boolean hasNavBar);

        public void midDpLess3p9density(boolean hasNavBar);

        public void midDpThan4density(boolean hasNavBar);
    }
}
