package com.belvelio.control.home.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Home container with a center view and side panels. The panels lie under the center view; a side
 * is shown by moving the center view aside by the panel's width, by code or, where sliding is
 * allowed, by a horizontal swipe.
 */
public class SlidingMenu extends FrameLayout {
    private View mLeft, mCenter, mRight;
    private boolean canLeft = true, canRight = true;
    private float downX;

    public SlidingMenu(Context context) {
        super(context);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftView(View view) {
        mLeft = side(view, Gravity.LEFT);
    }

    public void setRightView(View view) {
        mRight = side(view, Gravity.RIGHT);
    }

    public void setCenterView(View view) {
        mCenter = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private View side(View view, int gravity) {
        view.setVisibility(GONE);
        // Panels go under the center view, whenever it was added.
        addView(view, 0, new LayoutParams((int) (getResources().getDisplayMetrics().widthPixels * 0.6f),
                LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    public void setCanSliding(boolean left, boolean right) {
        canLeft = left;
        canRight = right;
    }

    /** Shows the right panel, or hides it when it is shown. */
    public void showRightView() {
        show(mRight, !isShowRight(), -1);
    }

    public boolean isShowRight() {
        return mRight != null && mRight.getVisibility() == VISIBLE;
    }

    private boolean isShowLeft() {
        return mLeft != null && mLeft.getVisibility() == VISIBLE;
    }

    private void show(View panel, boolean show, int direction) {
        if (panel == null || mCenter == null) {
            return;
        }
        panel.setVisibility(show ? VISIBLE : GONE);
        mCenter.setTranslationX(show ? direction * panel.getLayoutParams().width : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4) {
                // A swipe closes a shown panel, else opens the panel it uncovers if that side may slide.
                if (isShowRight() || isShowLeft()) {
                    show(isShowRight() ? mRight : mLeft, false, 0);
                } else if (dx < 0 && canRight) {
                    show(mRight, true, -1);
                } else if (dx > 0 && canLeft) {
                    show(mLeft, true, 1);
                } else {
                    return false;
                }
                return true;
            }
        }
        return false;
    }
}
