/*
 * Supplies a wheel with one centred TextView per integer from min to max, index 0 being min. A
 * TextView handed back by the wheel is reused, and getItem starts from getEmptyItem, so filled and
 * blank rows share one style.
 */
package com.belvelio.control.alarm.customalarmview;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel items for the numbers min..max, each shown through the given format (e.g. "%02d").
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private final int min;
	private final int max;
	private final String format;
	private final DataSetObservable observable = new DataSetObservable();

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		this.context = context;
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Inclusive range: min 0 and max 59 give 60 items.
		return max - min + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView tv = (TextView) getEmptyItem(convertView, parent);
		// With format "%02d" and min 0, index 5 shows "05"; with no format, the plain number.
		tv.setText(format != null ? String.format(format, min + index) : String.valueOf(min + index));
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(24);
		tv.setPadding(0, 12, 0, 12);
		// Clears text left from a reused row so blank padding rows show nothing.
		tv.setText("");
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observable.unregisterObserver(observer);
	}
}
