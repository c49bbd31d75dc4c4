/*
 * A ListView that opens a menu for a row when a touch starts on that row and lifts well to the
 * left of where it began. The menu appears in a popup bar at the row's height, filled from the
 * SwipeMenuCreator. Such a swipe first cancels the list's own handling of the gesture, then shows
 * the bar between the onSwipeStart and onSwipeEnd callbacks. Tapping an entry closes the popup and
 * reports the row position, the menu and the entry index. Until setMenuCreator is called, every
 * touch is handled as a normal list touch.
 */
package com.belvelio.control.household.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * ListView whose rows reveal their menu (from the SwipeMenuCreator) when swiped to the left; a tap on a menu entry
 * reports row position and entry index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private float downX;
    /**
     * The row under the last ACTION_DOWN, or INVALID_POSITION when that touch began outside every
     * row; a swipe that did not start on a row is passed on untouched.
     */
    private int downPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        menuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        menuItemClickListener = l;
    }

    public void setOnSwipeListener(OnSwipeListener l) {
        swipeListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the down and up events are checked, and moves in between go to the list as usual.
        // For example, on a 1080 px wide list the finger must lift more than 270 px to the left of
        // its down x.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downPosition != INVALID_POSITION
                && downX - ev.getX() > getWidth() / 4f && menuCreator != null) {
            if (swipeListener != null) swipeListener.onSwipeStart(downPosition);
            // A copy of the up event, turned into ACTION_CANCEL, clears the list's pressed row and
            // pending click so the swipe does not also act as a row tap; the copy is recycled
            // after use.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            showMenu(downPosition);
            if (swipeListener != null) swipeListener.onSwipeEnd(downPosition);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void showMenu(final int position) {
        final SwipeMenu menu = new SwipeMenu();
        menuCreator.create(menu);
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible position: position 7 with position 5 at the top gives child 2.
        View row = getChildAt(position - getFirstVisiblePosition());
        LinearLayout bar = new LinearLayout(getContext());
        // The popup is as tall as the row and as wide as its entries; the last argument makes it
        // focusable.
        final PopupWindow popup = new PopupWindow(bar, LinearLayout.LayoutParams.WRAP_CONTENT, row.getHeight(), true);
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(item.title);
            tv.setTextSize(item.titleSize);
            tv.setTextColor(item.titleColor);
            tv.setBackgroundResource(item.background);
            tv.setGravity(Gravity.CENTER);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (menuItemClickListener != null) menuItemClickListener.onMenuItemClick(position, menu, index);
                }
            });
            bar.addView(tv, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // The y offset of minus the row height lifts the bar from below the row up onto the row
        // itself.
        popup.showAsDropDown(row, row.getWidth(), -row.getHeight(), Gravity.END);
    }
}
