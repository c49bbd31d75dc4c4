package com.belvelio.control.alarm;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.alarm.modelbean.AlarmBean;
import com.belvelio.control.utils.L;
import com.belvelio.library.mvp.database.SqlUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Helper class for updating and querying alarms, saving and reading preferences, setting
 * alarms, and killing alarms.
 */
public class Alarms {
    /**
     * This string is used to indicate a silent alarm in the db.
     */
    public static final String ALARM_ALERT_SILENT = "silent";

    /**
     * Name of the SharedPreferences file that holds the snooze state kept under the two keys
     * below.
     */
    static final String PREFERENCES = "AlarmClock";

	/**
	 * Id of the alarm that is snoozing. A missing key reads back as -1, which means none.
	 */
	static final String PREF_SNOOZE_ID = "snooze_id";
	static final String PREF_SNOOZE_TIME = "snooze_time";

	/**
	 * These column names must match the keys written in createContentValues. Rows are read back
	 * through AlarmBean(Cursor).
	 */
	public static String getCreateTableSql() {
		List<String> columns = new ArrayList<>();
		columns.add("_id integer primary key autoincrement");
		columns.add("targetnum  varchar(50)");
		columns.add("hour INTEGER");
		columns.add("minutes INTEGER ");
		columns.add("daysofweek INTEGER");
		columns.add("alarmtime INTEGER");
		columns.add("enabled INTEGER");
		columns.add("vibrate INTEGER");
		columns.add("onlyone INTEGER");
		columns.add("type INTEGER");
		columns.add("message TEXT");
		columns.add("alert TEXT");
		columns.add("voicepath text");
		columns.add("voicelength long");
		columns.add("alarmID text");
		columns.add("scheduleDate text");
		return SqlUtils.createSqlCreate("alarms", columns.toArray(new String[]{}));
	}

	/**
	 * Add a new alarm.
	 */
	public static long addAlarm(Context context, AlarmBean alarm) {
		ContentValues values = createContentValues(alarm);
		ContentResolver resolver = context.getContentResolver();
		// Insert the alarm to obtain its ID from the resolver
		Uri uri = resolver.insert(AlarmBean.Columns.CONTENT_URI, values);
		// The row id from the returned uri becomes the bean's id, so later update and delete calls
		// by id reach this row.
		alarm.id = (int) ContentUris.parseId(uri);
		// This only computes the next trigger time. Nothing is scheduled here.
		long timeInMillis = calculateAlarm(alarm, context);
		// Notifying the table uri reloads every registered observer, such as the list in
		// TimingMainPresenter.
		context.getContentResolver().notifyChange(AlarmBean.Columns.CONTENT_URI, null);
		return timeInMillis;
	}

	/**
	 * Removes an existing alarm.
	 */
	public static void deleteAlarm(Context context, int alarmId) {
		// -1 stands for no alarm, so nothing is touched.
		if (alarmId == -1) return;
		
		// Snooze state kept under this id is cleared before the row is deleted.
		ContentResolver contentResolver = context.getContentResolver();
        /* If alarm is snoozing, disable snooze */
		disableSnoozeAlert(context, alarmId);
        /* Remove the alarm from the database */
		Uri uri = ContentUris.withAppendedId(AlarmBean.Columns.CONTENT_URI, alarmId);
		contentResolver.delete(uri, "", null);

		context.getContentResolver().notifyChange(AlarmBean.Columns.CONTENT_URI, null);
	}

	/**
	 * Removes all alarms that belong to the given target number.
	 */
	public static void deleteAlarmByNumber(Context context, String pushNumber){
		// Without a number nothing is deleted, so rows with an empty targetnum are not matched.
		if(TextUtils.isEmpty(pushNumber)) return;
		ContentResolver contentResolver = context.getContentResolver();

		contentResolver.delete(AlarmBean.Columns.CONTENT_URI,  "targetnum=?", new String[]{pushNumber});
	}

	/**
	 * Queries all alarms
	 *
	 * @return cursor over all alarms
	 */
	public static Cursor getAlarmsCursor(String tagNumber, ContentResolver contentResolver) {
		// A null resolver yields null. An empty tag number returns every alarm, otherwise only
		// that target's alarms. Both are ordered by hour, then minutes.
		return contentResolver != null ? (TextUtils.isEmpty(tagNumber) ? contentResolver.query(AlarmBean.Columns.CONTENT_URI,
				null, null, null, "hour, minutes"+" ASC") : contentResolver.query(AlarmBean.Columns.CONTENT_URI,
				null, "targetnum=?", new String[]{tagNumber}, "hour, minutes"+" ASC")) : null;
	}

	/**
	 * Maps every persisted field. A null alert is stored as ALARM_ALERT_SILENT.
	 */
	private static ContentValues createContentValues(AlarmBean alarm) {
		ContentValues values = new ContentValues();
		// Set alarm states.
		values.put("enabled", alarm.enabled ? 0 : 1);
		values.put("hour", alarm.hour);
		values.put("minutes", alarm.minutes);
		values.put("alarmtime", alarm.time);
		values.put("daysofweek", alarm.daysOfWeek.mDays);
		values.put("vibrate", alarm.vibrate);
		values.put("message", alarm.message);
		values.put("onlyone", (!alarm.onlyone ? 1 : 0));
		values.put("type", alarm.type);
		values.put("voicepath", alarm.voicePath);
		values.put("voicelength", alarm.voiceLength);
		values.put("alarmID", alarm.alarmId);
		values.put("targetnum", alarm.targetnum);
		// A null AlarmBean Uri indicates a silent alarm.
		values.put("alert", alarm.alert == null ? ALARM_ALERT_SILENT : alarm.alert.toString());
		values.put("scheduleDate", alarm.scheduleDate);
		return values;
	}
	/**
	 * Queries a specific alarm by id. Returns an Alarm object
	 * loaded with the values from the database.
	 *
	 * @param contentResolver to perform the query on
	 * @param alarmId         for the desired alarm
	 * @return Alarm object loaded with alarm values if the query
	 * returned a result.  null if no alarm exists the id.
	 */
	public static AlarmBean getAlarm(ContentResolver contentResolver, int alarmId) {
		// Returns null when the cursor is null or has no row. A non-null cursor is always closed.
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(AlarmBean.Columns.CONTENT_URI, alarmId), null,
				null, null, null);
		AlarmBean alarm = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				alarm = new AlarmBean(cursor);
			}
			cursor.close();
		}
		return alarm;
	}

	/**
	 * Write all alarm fields into the database and return the next trigger time.
	 */
	public static long setAlarm(Context context, AlarmBean alarm) {

		ContentValues values = createContentValues(alarm);
		ContentResolver resolver = context.getContentResolver();
		// Updates the row matching alarm.id, so the bean must already carry an id from addAlarm or
		// getAlarm.
		resolver.update(ContentUris.withAppendedId(AlarmBean.Columns.CONTENT_URI, alarm.id), values, null, null);
		long timeInMillis = calculateAlarm(alarm, context);
		context.getContentResolver().notifyChange(AlarmBean.Columns.CONTENT_URI, null);
		return timeInMillis;
	}
	/**
	 * Disables snooze if set for specified alarm.
	 *
	 * @param context                 app context
	 * @param currentlySnoozingAlarmId id of alarm
	 *                                currently snoozing or -1 if none.
	 */
	static void disableSnoozeAlert
	(Context context, int currentlySnoozingAlarmId) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, 0);
		int snoozingId = prefs.getInt(PREF_SNOOZE_ID, -1);
		// Clears only when the stored id equals the given one. Passing -1 with nothing stored also
		// matches, and then only the keys are removed.
		if (snoozingId == currentlySnoozingAlarmId) {
			clearSnoozePreference(context, prefs);
		}
	}
	private static void clearSnoozePreference(Context context, SharedPreferences prefs) {
		final int snoozingAlarmId = prefs.getInt(PREF_SNOOZE_ID, -1);
		// -1 means nothing is snoozing, so there is no notification to cancel. The notification id
		// is the alarm id.
		if (snoozingAlarmId != -1) {
			// Clear AlarmAlert notification manually.
			final NotificationManager nm = (NotificationManager) context.getSystemService(
					Context.NOTIFICATION_SERVICE);
			nm.cancel(snoozingAlarmId);
		}
		final SharedPreferences.Editor ed = prefs.edit();
		ed.remove(PREF_SNOOZE_ID);
		ed.remove(PREF_SNOOZE_TIME);
		// apply() writes the change asynchronously.
		ed.apply();
	}

	/**
	 * Returns the next trigger as epoch milliseconds.
	 */
	public static long calculateAlarm(AlarmBean alarm, Context context) {
		return calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek, context)
				.getTimeInMillis();
	}
	/**
	 * Given an alarm in hours and minutes, return a time suitable for
	 * setting in AlarmManager.
	 */
	static Calendar calculateAlarm(int hour, int minute, AlarmBean
			.DaysOfWeek daysOfWeek, Context
			context) {
		// start with now
		Calendar calendar = Calendar.getInstance();
		// "Now" comes from ControlApplication.getTime(), not the device clock, so the application
		// context must be a ControlApplication.
		ControlApplication controlApplication = (ControlApplication) context.getApplicationContext();
		calendar.setTimeInMillis(controlApplication.getTime());

		int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nowMinute = calendar.get(Calendar.MINUTE);
		// if alarm is behind current time, advance one day
		if (hour < nowHour  ||
				hour == nowHour && minute <= nowMinute) {
			// The current minute counts as past. At 14:30, alarms at 14:30 and 09:00 move to
			// tomorrow, while a 15:00 alarm stays today.
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		// Seconds and milliseconds are zeroed so the trigger falls exactly on the minute.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		// Extra days come from the repeat set, counted from the day already chosen. Zero or a
		// negative value keeps that day.
		int addDays = daysOfWeek.getNextAlarm(calendar);
		// Adding to DAY_OF_WEEK moves the date forward like adding days, across week, month and
		// year ends.
		if (addDays > 0) calendar.add(Calendar.DAY_OF_WEEK, addDays); //自计算日期
		return calendar;
	}

	/**
	 * Reads every row from a separate provider uri and logs the count and each alarm.
	 */
	public List<AlarmBean> queryAllAlarm(Context context) {
		List<AlarmBean> alarmList = new ArrayList<>();
		String oneUrl = "content://com.jiqiren.com.timing.alarm.timing/alarm";
		Uri uri = Uri.parse(oneUrl);
		Cursor cursor = context.getContentResolver().query(uri,
				null, null, null, null);
		if (null != cursor) {
			showTip("查询同一时间的数据结果   cursor1--->" + cursor.getCount());
			while (cursor.moveToNext()) {
				AlarmBean alarm = new AlarmBean(cursor);
				showTip("查询同一时间  alarm--->" + alarm.toString());
				alarmList.add(alarm);
			}
			cursor.close();
		}
		return alarmList;
	}


	/**
	 * Logs at error level under the class name.
	 */
	private void showTip(String tipMessage) {
		L.e(Alarms.class.getSimpleName(), tipMessage);
	}


	private boolean isSelectToday(AlarmBean alarm) {
		boolean isToday = true;
		Calendar calendar = Calendar.getInstance();
		if (alarm.type == 1) {
			// 日程提醒，判断日程日期是否为今天
			String regiestTime = alarm.scheduleDate;

			SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String date = sDateFormat.format(new Date());//获取当前时间
			if (!regiestTime.trim().equals(date.trim())) {
				isToday = false;
			}
		} else {
			int dayTime = calendar.get(Calendar.DAY_OF_WEEK);
			int nowDayTime = ((dayTime + 6) % 7) != 0 ? (dayTime + 6) % 7 : 7;
			boolean isSet = alarm.daysOfWeek.isSet(nowDayTime - 1);
			if (!isSet) {
				isToday = false;
			}
		}
		return isToday;
	}
}
