/*
 * Offers an hour and minute picker made of two cyclic WheelViews, 0–23 and 0–59, each shown with
 * two digits. It starts at the current time of day. Any wheel change, or a call to setTime,
 * rebuilds an "HH:mm" string and passes it to the one registered onDataChang listener; nothing is
 * sent while no listener is set. setChange enables or disables both wheels together.
 */
package com.belvelio.control.alarm.customalarmview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ren001.control.R;

import java.util.Calendar;

public class CustomTimePicker extends LinearLayout{
	private final Context mContext;
	private onDataChang timeChangelisten;
	private WheelView mins;
    private WheelView hours;
	View mRootView;
    public CustomTimePicker(Context context) {
        this(context, null);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setPadding(4, 4, 4, 4);
        mRootView = LayoutInflater.from(context).inflate(R.layout.wheel_two_data_layout, this);
        // This works only after mRootView is assigned by the inflate above, since setBackground
        // uses it.
        setBackground(R.color.alarm_time_bg);
        // hours
        hours = (WheelView) findViewById(R.id.hour);
        hoursAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        hours.setViewAdapter(hoursAdapter);
        hours.setCyclic(true);
        // mins
        mins = (WheelView) findViewById(R.id.mins);
        minsAdater = new NumericWheelAdapter(context, 0, 59, "%02d");
        mins.setViewAdapter(minsAdater);
        mins.setCyclic(true);

        // Preselects the current hour and minute; for example at 14:07 the wheels sit on items 14
        // and 7.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int curHours = c.get(Calendar.HOUR_OF_DAY);
        int curMinutes = c.get(Calendar.MINUTE);
        hours.setCurrentItem(curHours);
        mins.setCurrentItem(curMinutes);
        hours.setOnDataChange(new WheelView.onDataChang() {
            @Override
            public void onChange() {
            	 updateData();
            }
        });
        mins.setOnDataChange(new WheelView.onDataChang() {
            @Override
            public void onChange() {
            	 updateData();
            }
        });
    }
    
    /**
     * Enables or disables both wheels with one flag.
     */
    public void setChange(boolean b){
    	hours.setViewEnabled(b);
    	mins.setViewEnabled(b);
    }

    public void setBackground(int res){
    	mRootView.setBackgroundResource(res);
    }
    
    /**
     * Builds zero-padded text from the wheels' current items, so hour 8 and minute 3 give "08:03";
     * it does nothing while no listener is set.
     */
    private void updateData(){
        if(timeChangelisten != null){
        	StringBuffer bf = new StringBuffer();
            if(getCurrentHour()<10){
            	bf.append("0"+getCurrentHour()).append(":");
            }else{
            	bf.append(getCurrentHour()).append(":");
            }
        	if(getCurrentMinute()<10){
            	bf.append("0"+getCurrentMinute());
            }else{
            	bf.append(getCurrentMinute());
            }
        	timeChangelisten.onChange(bf.toString());
        }
    }
    
	/**
	 * Holds one listener only; a new one replaces the previous.
	 */
	public void setOnDataChange(onDataChang listen){
		timeChangelisten = listen;
		invalidate();
	}
	
    /**
     * Moves both wheels, then reports the new time to the listener.
     */
    public void setTime(int hourOfDay,int minute){
    	hours.setCurrentItem(hourOfDay);
        mins.setCurrentItem(minute);
        updateData();
    }
    
    public int getCurrentHour(){
        return hours.getCurrentItem();
    }
    
    public int getCurrentMinute(){
        return mins.getCurrentItem();
    }

	private NumericWheelAdapter hoursAdapter;

	private NumericWheelAdapter minsAdater;

	public interface onDataChang{
		public abstract void onChange(String time);
    }
    
}
