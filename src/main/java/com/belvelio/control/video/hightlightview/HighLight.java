package com.belvelio.control.video.hightlightview;

import android.app.Activity;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import com.belvelio.control.video.hightlightview.util.L;
import com.belvelio.control.video.hightlightview.view.HightLightView;

import java.util.ArrayList;
import java.util.List;

/**
 * First-use guide: each instance collects the views to light up with a tip layout next to each;
 * save()/saveRect() keep it as one page, showLightPager() shows the pages one after another, a tap
 * going to the next.
 */
public class HighLight {
    private static final List<HightLightView> sPages = new ArrayList<>();
    private static OnGuideFinishListener sGuideFinishListener;

    private final Activity mActivity;
    private final List<ViewPosInfo> mInfos = new ArrayList<>();

    public HighLight(Activity activity) {
        mActivity = activity;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnPosCallback callback) {
        return addHighLight(viewId, decorLayoutId, false, callback);
    }

    /**
     * @param rect light the view up as a rectangle rather than an oval
     */
    public HighLight addHighLight(int viewId, int decorLayoutId, boolean rect, OnPosCallback callback) {
        ViewPosInfo info = new ViewPosInfo();
        info.viewId = viewId;
        info.layoutId = decorLayoutId;
        info.rect = rect;
        info.callback = callback;
        mInfos.add(info);
        return this;
    }

    /** Keeps the views added so far as one page (ovals unless added as rectangles). */
    public void save() {
        sPages.add(new HightLightView(mActivity, mInfos, false));
    }

    /** Keeps the views added so far as one page, every view lit as a rectangle. */
    public void saveRect() {
        sPages.add(new HightLightView(mActivity, mInfos, true));
    }

    public static List<HightLightView> get() {
        return new ArrayList<>(sPages);
    }

    public static void clearData() {
        sPages.clear();
        sGuideFinishListener = null;
    }

    public static void setOnGuideFinishListener(OnGuideFinishListener listener) {
        sGuideFinishListener = listener;
    }

    /**
     * Shows the pages in order over the container (a ViewGroup of the activity's layout); a tap
     * anywhere on it shows the next page, and after the last both finish listeners are told.
     */
    public static void showLightPager(Activity activity, final List<HightLightView> pages, final View container,
                                      final OnPageFinishListener listener) {
        container.post(new Runnable() {
            @Override
            public void run() {
                showPage(pages, 0, (ViewGroup) container, listener);
            }
        });
    }

    private static void showPage(final List<HightLightView> pages, final int index, final ViewGroup container,
                                 final OnPageFinishListener listener) {
        if (index >= pages.size()) {
            L.e("guide finished");
            container.setOnClickListener(null);
            container.setClickable(false);
            if (listener != null) {
                listener.onFinish();
            }
            if (sGuideFinishListener != null) {
                sGuideFinishListener.onFinish();
            }
            return;
        }
        final HightLightView page = pages.get(index);
        page.show(container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(page);
                showPage(pages, index + 1, container, listener);
            }
        });
    }

    /** Where the tip layout goes: margins from the container's top and right edges. */
    public static class MarginInfo {
        public float topMargin;
        public float leftMargin;
        public float rightMargin;
        public float bottomMargin;
    }

    /** One view to light up and its tip. */
    public static class ViewPosInfo {
        public int viewId;
        public int layoutId;
        public boolean rect;
        public OnPosCallback callback;
    }

    public interface OnPosCallback {
        /**
         * @param rightMargin  distance of the view's right edge from the container's right edge
         * @param bottomMargin distance of the view's bottom edge from the container's bottom edge
         * @param rectF        the view's bounds in the container
         * @param marginInfo   to fill with the tip's margins
         */
        void getPos(float rightMargin, float bottomMargin, RectF rectF, MarginInfo marginInfo);
    }

    public interface OnPageFinishListener {
        void onFinish();
    }

    public interface OnGuideFinishListener {
        void onFinish();
    }
}
