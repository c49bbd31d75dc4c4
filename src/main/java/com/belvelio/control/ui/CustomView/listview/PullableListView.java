/*
 * A ListView that tells PullToRefreshLayout whether a pull may start: down only at the top of the
 * list, up only at its bottom.
 */
package com.belvelio.control.ui.CustomView.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * ListView that tells PullToRefreshLayout when it is scrolled to its top or bottom.
 */
public class PullableListView extends ListView {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canPullDown() {
        // An empty list allows pulling both ways, so refresh and load still work with no rows.
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        // The first item must be at the top with its top edge not above the list's top, so a
        // partly scrolled first row blocks the pull.
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    public boolean canPullUp() {
        if (getCount() == 0) {
            return true;
        }
        // The last visible row's child index is its position minus the first visible position.
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        // The last adapter item must be visible with its bottom inside the list's measured height.
        return getLastVisiblePosition() == getCount() - 1 && last != null && last.getBottom() <= getMeasuredHeight();
    }
}
