/*
 * Pass-through model over the Alarms helper: each method hands the stored Context, or its
 * ContentResolver, to Alarms to read, add, update or delete alarms. getAllAlarms builds AlarmBean
 * objects from the cursor Alarms returns. LoadResult converts a JSON array of alarm records into
 * beans and adds each one through addAlarm.
 */
package com.belvelio.control.alarm;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.belvelio.control.alarm.modelbean.AlarmBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmModelImp {

	private final Context context;

	public AlarmModelImp(Context context) {
		this.context = context;
	}

	public AlarmBean getDefaultAlarmBean() {
		return new AlarmBean(context);
	}

	public AlarmBean getAlarmBeanByID(int alarmID) {
		return Alarms.getAlarm(context.getContentResolver(), alarmID);
	}

	public void deleteAlarmById(int id) {
		Alarms.deleteAlarm(context, id);
	}

	public void deleteAllByTagNumber(String tagNumber) {
		Alarms.deleteAlarmByNumber(context, tagNumber);
	}

	public ArrayList<AlarmBean> getAllAlarms(String number) {
		Cursor mCursor = Alarms.getAlarmsCursor(number, context.getContentResolver());
		ArrayList<AlarmBean> mAlarmsList = new ArrayList<>();
		// A null cursor yields an empty list rather than null; the cursor is closed once all rows
		// are read.
		if (mCursor != null) {
			while (mCursor.moveToNext()) {
				AlarmBean alarm = new AlarmBean(mCursor);
				mAlarmsList.add(alarm);
			}
			mCursor.close();
		}
		return mAlarmsList;
	}

	public void setAlarm(AlarmBean bean) {
		Alarms.setAlarm(context, bean);
	}

	public void addAlarm(AlarmBean alarm) {
		if (alarm != null) {
			Alarms.addAlarm(context, alarm);
		}
	}


	public void LoadResult(JSONArray jsonArray) {
        // Any failure, such as a non-numeric hours field, ends the loop, and alarms added before
        // that record stay stored.
        try {
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                AlarmBean bean = getAlarmBean(obj);
                if (bean!=null)
                addAlarm(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private AlarmBean getAlarmBean(JSONObject obj) throws JSONException {
		AlarmBean bean = null;
		if (obj != null) {
			bean = new AlarmBean();
			bean.vibrate = false;
			bean.targetnum = obj.optString("robotId");
			// Status "0" means enabled; any other value, or a missing field, gives a disabled
			// alarm.
			bean.enabled = obj.optString("status").equals("0");
			bean.alert = Uri.parse("0");
			bean.type = obj.optInt("taskMode");
		    bean.scheduleDate = obj.optString("taskDate");
			// optString returns an empty string for a missing key, so parseInt then throws and the
			// whole load stops.
			bean.hour = Integer.parseInt(obj.optString("hours"));
			bean.minutes = Integer.parseInt(obj.optString("minutes"));
			bean.daysOfWeek = new AlarmBean.DaysOfWeek(Integer.parseInt(obj.optString("week")));
			bean.alarmId = obj.optString("exp1");

			if (obj.getString("type").equals(AlarmBean.TEXT + "")) {
				bean.voicePath = "";
				// A text alarm has an empty voice path and length -1; a type that is neither TEXT
				// nor VOICE leaves these fields unset here.
				bean.voiceLength = -1;
				bean.message = obj.optString("content");
			} else if (obj.getString("type").equals(AlarmBean.VOICE + "")) {
				bean.voicePath = obj.optString("voicePath");
				bean.voiceLength = obj.optLong("voiceLength");
				bean.message = obj.optString("content");
			}
		}
		return bean;
	}

}
