/*
 * Shows three rows of an adapter, the current item fully opaque between its dimmed neighbours, and
 * rebuilds those rows from scratch when the adapter, the cyclic flag or the current item changes.
 * Touch input turns vertical drags and taps into setCurrentItem calls. That method wraps the index
 * in cyclic mode or clamps it otherwise, and notifies the listener only when the item really
 * changes.
 */
package com.belvelio.control.alarm.customalarmview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Vertical wheel showing the current item between its neighbours. Dragging moves one item per
 * item height, a tap on the upper or lower item steps to it. onDataChang hears every change.
 */
public class WheelView extends LinearLayout {

	public interface onDataChang {
		void onChange();
	}

	private static final int VISIBLE = 3;

	private WheelViewAdapter adapter;
	private boolean cyclic;
	private int currentItem;
	private boolean viewEnabled = true;
	private onDataChang dataChange;
	private float lastY;
	private boolean moved;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		this.adapter = adapter;
		rebuild();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) return;
		int count = adapter.getItemsCount();
		if (cyclic) {
			// Wraps negatives too: with 60 items, -1 becomes 59 and 60 becomes 0.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// An unchanged index neither rebuilds nor calls onChange.
		if (index != currentItem) {
			currentItem = index;
			rebuild();
			if (dataChange != null) dataChange.onChange();
		}
	}

	public void setOnDataChange(onDataChang listener) {
		dataChange = listener;
	}

	public void setViewEnabled(boolean enabled) {
		viewEnabled = enabled;
	}

	private void rebuild() {
		removeAllViews();
		if (adapter == null) return;
		int count = adapter.getItemsCount();
		// Rows run from current-1 to current+1; past the ends of a non-cyclic list they are blank
		// items, which keep the current item in the middle row.
		for (int i = currentItem - VISIBLE / 2; i <= currentItem + VISIBLE / 2; i++) {
			View item;
			if (cyclic && count > 0) {
				item = adapter.getItem(((i % count) + count) % count, null, this);
			} else if (i >= 0 && i < count) {
				item = adapter.getItem(i, null, this);
			} else {
				item = adapter.getEmptyItem(null, this);
			}
			item.setAlpha(i == currentItem ? 1f : 0.4f);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets a disabled wheel pass touches on to other views.
		if (!viewEnabled || adapter == null) return false;
		// At least 1, so a view not yet laid out cannot divide by zero.
		int itemHeight = Math.max(1, getHeight() / VISIBLE);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				moved = false;
				// Keeps a scrolling parent from taking over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				// A finger moving up moves to later items; the cast drops partial steps toward
				// zero.
				int steps = (int) ((lastY - event.getY()) / itemHeight);
				if (steps != 0) {
					moved = true;
					// Only whole steps are used up: with 50 px rows, a 120 px drag moves two items
					// and leaves 20 px toward the next one.
					lastY -= steps * itemHeight;
					setCurrentItem(currentItem + steps);
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (!moved) {
					// A tap picks row 0, 1 or 2: row 0 steps back one, row 1 keeps the item, row 2
					// steps forward one.
					int row = (int) (event.getY() / itemHeight);
					setCurrentItem(currentItem + row - VISIBLE / 2);
				}
				return true;
		}
		return true;
	}
}
