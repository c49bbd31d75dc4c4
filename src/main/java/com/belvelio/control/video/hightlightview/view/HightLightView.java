/*
 * Draws one guide page: a translucent black layer over a container, with transparent holes cut
 * over the target views and a tip layout per target placed by that target's callback. show() must
 * run first, because it measures the holes that onDraw cuts. Each call rebuilds the holes and
 * tips, then adds the page to the container so that it fills it.
 */
package com.belvelio.control.video.hightlightview.view;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvelio.control.video.hightlightview.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * One guide page: a dim layer over the container with holes over the lit views, and each view's tip
 * placed where its callback says.
 */
public class HightLightView extends FrameLayout {
    private final Activity mActivity;
    /**
     * A copy, so views added to the HighLight builder after this page is created do not change it.
     */
    private final List<HighLight.ViewPosInfo> mInfos;
    private final boolean mRect;
    /**
     * Parallel to mHoleRect: mHoleRect.get(i) says whether mHoles.get(i) is cut as a rectangle or
     * an oval.
     */
    private final List<RectF> mHoles = new ArrayList<>();
    private final List<Boolean> mHoleRect = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HightLightView(Activity activity, List<HighLight.ViewPosInfo> infos, boolean rect) {
        super(activity);
        mActivity = activity;
        mInfos = new ArrayList<>(infos);
        mRect = rect;
        // A FrameLayout skips onDraw by default; this turns it on so the dim layer is painted.
        setWillNotDraw(false);
        // A software layer gives the CLEAR paint this view's own pixels to erase, so the holes
        // become transparent.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /** Measures the lit views inside the container, places the tips and adds this page to it. */
    public void show(ViewGroup container) {
        // Clears the tips and holes from an earlier show, so a page shown twice is not doubled.
        removeAllViews();
        mHoles.clear();
        mHoleRect.clear();
        int[] base = new int[2];
        // Target window coordinates minus these give positions in the container; a target at (300,
        // 500) in a container at (0, 200) gets left 300 and top 300.
        container.getLocationInWindow(base);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (HighLight.ViewPosInfo info : mInfos) {
            View target = mActivity.findViewById(info.viewId);
            // A view missing from the activity's layout is skipped and gets neither a hole nor a
            // tip.
            if (target == null) {
                continue;
            }
            int[] loc = new int[2];
            target.getLocationInWindow(loc);
            RectF rectF = new RectF(loc[0] - base[0], loc[1] - base[1],
                    loc[0] - base[0] + target.getWidth(), loc[1] - base[1] + target.getHeight());
            mHoles.add(rectF);
            // The page-wide rectangle flag overrides each view's own flag.
            mHoleRect.add(mRect || info.rect);
            HighLight.MarginInfo margin = new HighLight.MarginInfo();
            // The callback receives the gaps to the container's right and bottom edges; a
            // container 1080 wide with rectF.right 900 passes 180.
            info.callback.getPos(container.getWidth() - rectF.right, container.getHeight() - rectF.bottom, rectF, margin);
            View tip = inflater.inflate(info.layoutId, this, false);
            // Tips are anchored top-right, and the float margins are truncated to whole pixels.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.RIGHT);
            params.topMargin = (int) margin.topMargin;
            params.rightMargin = (int) margin.rightMargin;
            params.leftMargin = (int) margin.leftMargin;
            params.bottomMargin = (int) margin.bottomMargin;
            addView(tip, params);
        }
        container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha 0xCC is 204 of 255, about 80% black.
        canvas.drawColor(Color.argb(0xCC, 0, 0, 0));
        for (int i = 0; i < mHoles.size(); i++) {
            if (mHoleRect.get(i)) {
                canvas.drawRect(mHoles.get(i), mPaint);
            } else {
                canvas.drawOval(mHoles.get(i), mPaint);
            }
        }
    }
}
