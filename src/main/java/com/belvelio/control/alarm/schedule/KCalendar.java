/*
 * Builds a header row and a fixed 6 x 7 grid of TextViews once, then refills their numbers and
 * colours each time showCalendar switches months. Each cell's date is kept as a "yyyy-MM-dd"
 * string. These strings are the keys of the background map and the mark set, so paint reapplies
 * decorations by date after every month change or decoration edit. lastMonth and nextMonth go
 * through showCalendar, which also tells the date-change listener.
 */
package com.belvelio.control.alarm.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ren001.control.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Month calendar: a weekday header and six weeks of day cells, Sunday first. Days of the
 * neighbouring months are grey and report their clicks too. Dates are "yyyy-MM-dd".
 */
public class KCalendar extends LinearLayout {

	public interface OnCalendarClickListener {
		void onCalendarClick(int row, int col, String dateFormat);
	}

	public interface OnCalendarDateChangedListener {
		void onCalendarDateChanged(int year, int month);
	}

	private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

	/**
	 * Parallel grids: dates[r][c] is the date shown in cells[r][c], read by clicks and by paint.
	 */
	private final TextView[][] cells = new TextView[6][7];
	private final String[][] dates = new String[6][7];
	/**
	 * Date string to background resource id; entries outlive month changes and reappear whenever
	 * their date is on screen.
	 */
	private final Map<String, Integer> dayBgs = new HashMap<>();
	private final Set<String> marks = new HashSet<>();
	private int year;
	private int month;
	private OnCalendarClickListener clickListener;
	private OnCalendarDateChangedListener dateChangedListener;

	public KCalendar(Context context) {
		this(context, null);
	}

	public KCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Row -1 builds the weekday header, which gets no cell entries and no click handling.
		addView(row(-1));
		for (int r = 0; r < 6; r++) {
			addView(row(r));
		}
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH counts from 0, this class from 1 to 12; no date-change listener can be
		// set yet, so this first call notifies nobody.
		showCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
	}

	private LinearLayout row(final int r) {
		LinearLayout line = new LinearLayout(getContext());
		for (int col = 0; col < 7; col++) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(0, 16, 0, 16);
			line.addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			if (r < 0) {
				tv.setText(WEEK[col]);
				continue;
			}
			cells[r][col] = tv;
			tv.setId(R.id.calendar_day);
			// The click reads dates[r][c] when it happens, so it reports the date the cell shows
			// at that moment.
			final int c = col;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickListener != null) clickListener.onCalendarClick(r, c, dates[r][c]);
				}
			});
		}
		return line;
	}

	public int getCalendarYear() {
		return year;
	}

	public int getCalendarMonth() {
		return month;
	}

	public void showCalendar(int y, int m) {
		year = y;
		month = m;
		Calendar c = Calendar.getInstance();
		// Clearing resets the time fields so only the date set next counts.
		c.clear();
		c.set(y, m - 1, 1);
		// Backs up to the Sunday on or before the 1st: DAY_OF_WEEK runs from 1 (Sunday) to 7, so a
		// 1st on a Wednesday (4) moves back 3 days.
		c.add(Calendar.DAY_OF_MONTH, 1 - c.get(Calendar.DAY_OF_WEEK));
		for (int r = 0; r < 6; r++) {
			for (int col = 0; col < 7; col++) {
				dates[r][col] = String.format(Locale.US, "%04d-%02d-%02d", c.get(Calendar.YEAR),
						c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
				TextView tv = cells[r][col];
				tv.setText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
				// Days outside month m are grey; 42 cells always hold the whole month, since at
				// most 6 lead days plus 31 days fit.
				tv.setTextColor(c.get(Calendar.MONTH) + 1 == m ? Color.BLACK : Color.LTGRAY);
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
		}
		paint();
		if (dateChangedListener != null) dateChangedListener.onCalendarDateChanged(year, month);
	}

	private void paint() {
		for (int r = 0; r < 6; r++) {
			for (int col = 0; col < 7; col++) {
				TextView tv = cells[r][col];
				Integer bg = dayBgs.get(dates[r][col]);
				if (bg != null) {
					tv.setBackgroundResource(bg);
				} else {
					// Cleared explicitly because the same cells show another date after a month
					// change.
					tv.setBackground(null);
				}
				tv.setTypeface(null, marks.contains(dates[r][col]) ? Typeface.BOLD : Typeface.NORMAL);
			}
		}
	}

	public void setCalendarDayBgColor(String date, int resId) {
		dayBgs.put(date, resId);
		paint();
	}

	public void removeAllBgColor() {
		dayBgs.clear();
		paint();
	}

	/** Marks the given dates (shown bold); id is not used for drawing. */
	public void addMarks(List<String> list, int id) {
		marks.addAll(list);
		paint();
	}

	public void lastMonth() {
		// January steps back to December of the year before.
		if (month == 1) {
			showCalendar(year - 1, 12);
		} else {
			showCalendar(year, month - 1);
		}
	}

	public void nextMonth() {
		if (month == 12) {
			showCalendar(year + 1, 1);
		} else {
			showCalendar(year, month + 1);
		}
	}

	public void setOnCalendarClickListener(OnCalendarClickListener l) {
		clickListener = l;
	}

	public void setOnCalendarDateChangedListener(OnCalendarDateChangedListener l) {
		dateChangedListener = l;
	}
}
