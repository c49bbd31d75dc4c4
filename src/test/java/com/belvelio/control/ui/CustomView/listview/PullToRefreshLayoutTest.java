/*
 * Robolectric tests that drive PullToRefreshLayout with touch drags over a PullableListView child.
 * After each relayout they check how far the list is offset and which listener callback ran. setUp
 * builds the layout in code, calls onFinishInflate by hand and installs a listener that counts
 * refreshes and loads in one-slot arrays. Each drag is a down, one move and an up at a fixed x. It
 * is followed by a 480 by 800 layout pass, because the list's top only shows the offset after
 * layout.
 */
package com.belvelio.control.ui.CustomView.listview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PullToRefreshLayoutTest {
    private PullToRefreshLayout layout;
    private PullableListView list;
    private final int[] refreshes = {0};
    private final int[] loads = {0};

    @Before
    public void setUp() {
        layout = new PullToRefreshLayout(RuntimeEnvironment.getApplication());
        list = new PullableListView(RuntimeEnvironment.getApplication());
        layout.addView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Built in code rather than inflated, so the inflate callback is invoked by hand once the
        // child has been added.
        layout.onFinishInflate();
        layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshes[0]++;
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loads[0]++;
            }
        });
        relayout();
    }

    private void relayout() {
        // EXACTLY specs fix the layout at 480 by 800, whatever its children ask for.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
    }

    private void drag(float fromY, float toY) {
        // The events are at 0, 10 and 20 ms with x held at 10, so only the vertical distance
        // differs between them.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
        relayout();
    }

    @Test
    public void pullDownRefreshesUntilRefreshFinish() {
        // A 10 px pull does not trigger a refresh, and the list settles back at top 0.
        drag(100, 110);
        assertEquals(0, refreshes[0]);
        assertEquals(0, list.getTop());

        // A 300 px pull triggers one refresh and no load, and the list stays pushed down while
        // refreshing.
        drag(100, 400);
        assertEquals(1, refreshes[0]);
        assertEquals(0, loads[0]);
        assertEquals(true, list.getTop() > 0);

        // Once refreshFinish runs and layout is redone, the list is back at top 0.
        layout.refreshFinish(0);
        relayout();
        assertEquals(0, list.getTop());
    }

    @Test
    public void pullUpLoadsMoreUntilLoadmoreFinish() {
        // Dragging up 300 px from y 600 triggers load-more instead, and the list is shifted up to
        // a negative top.
        drag(600, 300);
        assertEquals(1, loads[0]);
        assertEquals(0, refreshes[0]);
        assertEquals(true, list.getTop() < 0);

        layout.loadmoreFinish(0);
        relayout();
        assertEquals(0, list.getTop());
    }
}
