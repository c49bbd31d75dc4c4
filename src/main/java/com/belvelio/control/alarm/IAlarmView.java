/*
 * Contract for the alarm edit screen: it lets a presenter read what the user entered (text
 * content, hour and minute, the enabled and repeat choices, whether recording is active) and push
 * state back (time, schedule date, week-day text, voice message, titles, mode switches). Only the
 * contract is declared here, so the behaviour behind each call depends on the implementing view.
 */
package com.belvelio.control.alarm;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belvelio.control.alarm.modelbean.AlarmBean;
import com.belvelio.control.alarm.modelbean.AlarmVoiceBean;
import com.belvelio.library.mvp.view.UiView;

public interface IAlarmView extends UiView {

	String getContent();

	Intent getIntent();

	CheckBox getcheckbox();

	void hideInputMethod();

	public void enterScheduleModel();

	public void enterWeekModel();

	public void setVoiceMessage(AlarmVoiceBean bean);
	
	public ImageView getScheduleBtn();

	public void enterText();
	public boolean isRecord();

	public AnimationView getVoiceView();

	public void setVoiceViewVisible(boolean visible);

	public void setWeekInfoShow(String data);

	public int getHour();

	public boolean isEnable();

	public int getMinute();

	public boolean isRepete();

	public void setContent(String content);

	public void setScheduleDate(String date, String weekText, String show, String tagId);

	public void setRepeat(boolean visiable);

	public void setTime(int hour, int minu);

	void enterRecord();

	public void setModelAlter();

	public void setWeekTextShow(AlarmBean.DaysOfWeek daysOfWeek);

	public void setSubmitTitle(String title);

	public void setTitle (String title);

}
