package com.belvelio.control.alarm.modelbean;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.belvelio.control.alarm.Alarms;

import java.util.Calendar;

/**
 * One timed task ("alarm") of a robot, as stored in the alarms table (see Alarms) and sent to
 * the backend. type 1 is a task on scheduleDate, type 0 repeats on daysOfWeek.
 */
public class AlarmBean {

	public static final String ADD = "ADD";
	public static final String UPDATE = "UPDATE";
	/** Server content types: 0 text, 1 recorded voice. */
	public static final int TEXT = 0;
	public static final int VOICE = 1;

	public static class Columns {
		public static final Uri CONTENT_URI = Uri.parse("content://com.ren001.control.alarm/alarm");
	}

	public int id;
	public int hour;
	public int minutes;
	public int type;
	public boolean enabled;
	public boolean vibrate;
	public boolean onlyone;
	public long time;
	public long voiceLength;
	public String label;
	public String message;
	public String voicePath;
	public String alarmId;
	public String targetnum;
	public String scheduleDate;
	public Uri alert;
	public DaysOfWeek daysOfWeek = new DaysOfWeek(0);

	public AlarmBean() {
	}

	/** A new task: no row yet (id -1), enabled, at the current time, on a date. */
	public AlarmBean(Context context) {
		Calendar c = Calendar.getInstance();
		id = -1;
		hour = c.get(Calendar.HOUR_OF_DAY);
		minutes = c.get(Calendar.MINUTE);
		type = 1;
		enabled = true;
		label = "";
		message = "";
		voicePath = "";
		alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
	}

	/** Reads a row of the alarms table. enabled and onlyone are stored as 0 = true. */
	public AlarmBean(Cursor c) {
		id = c.getInt(c.getColumnIndexOrThrow("_id"));
		targetnum = c.getString(c.getColumnIndexOrThrow("targetnum"));
		hour = c.getInt(c.getColumnIndexOrThrow("hour"));
		minutes = c.getInt(c.getColumnIndexOrThrow("minutes"));
		daysOfWeek = new DaysOfWeek(c.getInt(c.getColumnIndexOrThrow("daysofweek")));
		time = c.getLong(c.getColumnIndexOrThrow("alarmtime"));
		enabled = c.getInt(c.getColumnIndexOrThrow("enabled")) == 0;
		vibrate = c.getInt(c.getColumnIndexOrThrow("vibrate")) == 1;
		onlyone = c.getInt(c.getColumnIndexOrThrow("onlyone")) == 0;
		type = c.getInt(c.getColumnIndexOrThrow("type"));
		label = "";
		message = c.getString(c.getColumnIndexOrThrow("message"));
		voicePath = c.getString(c.getColumnIndexOrThrow("voicepath"));
		voiceLength = c.getLong(c.getColumnIndexOrThrow("voicelength"));
		alarmId = c.getString(c.getColumnIndexOrThrow("alarmID"));
		scheduleDate = c.getString(c.getColumnIndexOrThrow("scheduleDate"));
		String alertString = c.getString(c.getColumnIndexOrThrow("alert"));
		if (alertString == null || alertString.length() == 0) {
			alertString = Alarms.ALARM_ALERT_SILENT;
		}
		alert = Uri.parse(alertString);
	}

	@Override
	public String toString() {
		return "AlarmBean{id=" + id + ", hour=" + hour + ", minutes=" + minutes + ", type=" + type
				+ ", enabled=" + enabled + ", vibrate=" + vibrate + ", onlyone=" + onlyone
				+ ", time=" + time + ", voiceLength=" + voiceLength + ", label=" + label
				+ ", message=" + message + ", voicePath=" + voicePath + ", alarmId=" + alarmId
				+ ", targetnum=" + targetnum + ", scheduleDate=" + scheduleDate + ", alert=" + alert
				+ ", daysOfWeek=" + daysOfWeek.mDays + "}";
	}

	/**
	 * Repeat days as a bit set: bit 0 is Monday ... bit 6 is Sunday.
	 */
	public static class DaysOfWeek {

		private static final String[] DAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

		public int mDays;

		public DaysOfWeek(int days) {
			mDays = days;
		}

		public void set(int day, boolean set) {
			if (set) {
				mDays |= (1 << day);
			} else {
				mDays &= ~(1 << day);
			}
		}

		public void set(DaysOfWeek dow) {
			mDays = dow.mDays;
		}

		public boolean isSet(int day) {
			return (mDays & (1 << day)) != 0;
		}

		/** Day names joined by spaces; every day and no day get their own words. */
		public String toString(Context context, boolean showNever) {
			if (mDays == 0) {
				return showNever ? "永不" : "";
			}
			if (mDays == 0x7f) {
				return "每天";
			}
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < 7; i++) {
				if (isSet(i)) {
					if (sb.length() > 0) sb.append(' ');
					sb.append(DAY_NAMES[i]);
				}
			}
			return sb.toString();
		}

		/** Days from c's day to the next set day (0 when c's day is set), or -1 with no day set. */
		public int getNextAlarm(Calendar c) {
			if (mDays == 0) {
				return -1;
			}
			int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
			int count = 0;
			while (count < 7 && !isSet((today + count) % 7)) {
				count++;
			}
			return count;
		}
	}
}
