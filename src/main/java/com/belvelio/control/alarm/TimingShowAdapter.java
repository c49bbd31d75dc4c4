/*
 * Shows one row per AlarmBean, in a normal mode where each row has an on/off switch, or an edit
 * mode (isAlter) where edit and delete icons replace it. A row shows a date or weekly days, a text
 * message or a playable voice clip, and the time or a closed label. Tapping the switch flips the
 * bean's enabled flag at once and sendUpdate sends it to the presenter. Every rejection or failure
 * flips it back; only success saves it through AlarmModelImp and redraws. Tapping a row stops
 * playback and opens AlarmAddActivity for that alarm's id.
 */
package com.belvelio.control.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvelio.control.ControlPresenter;
import com.belvelio.control.alarm.modelbean.AlarmBean;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.MusicPlayer;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.control.utils.TimeUtils;
import com.ren001.control.R;

import java.util.ArrayList;

public class TimingShowAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
	private static final String TAG=TimingShowAdapter.class.getSimpleName();

	private ArrayList<AlarmBean> 	mAlarmList = new ArrayList<AlarmBean>();
	private Context mContext;
	/**
	 * True means edit mode. getView and the switch listener read it on every call, so change it
	 * through setIsAlter, which also redraws.
	 */
	private boolean isAlter;
	private final AlarmModelImp mAlarmModel;
	private AlarmPresenter mAlarmPresenter;
	
	public TimingShowAdapter(AlarmPresenter context,boolean isAlter){
		this.mAlarmPresenter=context;
		this.mContext = context.getContext();
		this.isAlter=isAlter;
		mAlarmModel=new AlarmModelImp(mContext);
	}
	
	/**
	 * Keeps the caller's list object itself rather than a copy, so later edits to that list show
	 * after the next notifyDataSetChanged.
	 */
	public void setDataSource(ArrayList<AlarmBean> list){
		mAlarmList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		// A null list, set through setDataSource(null), gives zero rows instead of throwing.
		return mAlarmList == null ? 0 :mAlarmList.size();
	}

	@Override
	public AlarmBean getItem(int position) {
		return mAlarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		final ViewHolder holder;
		// A new row is inflated once and its views are cached in a ViewHolder tag; recycled rows
		// reuse those lookups.
		if(convertView==null){
			mHolder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.alarm_show_layout,parent,false);
			mHolder.mCbSwitch=(ImageView) convertView.findViewById(R.id.cb_call_switch);
			mHolder.mIntoEvent=(ImageView) convertView.findViewById(R.id.alarm_edit_event);
			mHolder.mDelete=(ImageView) convertView.findViewById(R.id.alarm_edit_delete);
			mHolder.mTvContent=(TextView) convertView.findViewById(R.id.tv_call_content);
			mHolder.mTvVoice=(ImageView) convertView.findViewById(R.id.tv_call_voice);
			mHolder.mTvVoiceLength=(TextView) convertView.findViewById(R.id.tv_call_voice_time);
			mHolder.mTvDay=(TextView) convertView.findViewById(R.id.tv_call_day);
			mHolder.mTvTime=(TextView) convertView.findViewById(R.id.tv_call_time);
			mHolder.mlayout=(LinearLayout) convertView.findViewById(R.id.alarm_list_item_layout);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		holder=mHolder;
		holder.mlayout.setBackgroundResource(R.drawable.bg_top);
		final AlarmBean callBean = getItem(position);
		// Rows are recycled, so both visibility branches set all three icons to avoid showing a
		// previous row's mode.
		if(isAlter){
			holder.mCbSwitch.setVisibility(View.GONE);
			holder.mIntoEvent.setVisibility(View.VISIBLE);
			holder.mDelete.setVisibility(View.VISIBLE);
		}else{
			holder.mCbSwitch.setVisibility(View.VISIBLE);
			holder.mIntoEvent.setVisibility(View.GONE);
			holder.mDelete.setVisibility(View.GONE);
		}
		// type 1: single date, type 0: weekly repeat
		if (callBean.type == 1) {
			holder.mTvDay.setText(callBean.scheduleDate);
		} else if (callBean.type == 0) {
			// Weekly alarms show their day set as text built by daysOfWeek with the adapter's
			// context.
			String days = getDayString(callBean);
			holder.mTvDay.setText(days);
		}
		// A voice path wins over the message text. A length of 12 shows as 12" and a length of 0
		// shows nothing.
		if (!TextUtils.isEmpty(callBean.voicePath)) {
			holder.mTvContent.setVisibility(View.GONE);
			holder.mTvVoice.setVisibility(View.VISIBLE);
			holder.mTvContent.setText("");
			holder.mTvVoice.setImageResource(R.mipmap.alarm_voice_bg);
			holder.mTvVoiceLength.setText(callBean.voiceLength==0?"":callBean.voiceLength + "\"");
		} else {
			holder.mTvContent.setVisibility(View.VISIBLE);
			holder.mTvVoice.setVisibility(View.GONE);
			// Only the part before the first "##" is shown, so "Wake up##extra" displays "Wake
			// up".
			holder.mTvContent.setText(callBean.message.contains("##")?callBean.message.split("##")[0]:callBean.message);
			holder.mTvVoiceLength.setText("");
		}
		// Enabled alarms show zero-padded HH:mm; disabled ones show the fixed closed label
		// instead.
		holder.mTvTime.setText(callBean.enabled ? getTimeMessage(callBean) : "已关闭");
		holder.mCbSwitch.setImageResource(callBean.enabled?R.mipmap.checkbox_checked:R.mipmap.checkbox_normal);
		// Listeners are rebound on every call because a recycled row's old listener would still
		// hold the earlier position and bean.
		holder.mCbSwitch.setOnClickListener(switchStateOnclick(position));
		holder.mTvVoice.setTag(getItemId(position));
		holder.mTvVoice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The background swaps to the playing image and returns to the normal one when
				// MusicPlayer reports completion.
				if (!TextUtils.isEmpty(callBean.voicePath)){
					holder.mTvVoice.setBackgroundResource(R.mipmap.alarm_voice_bg_1);
					MusicPlayer.getInstance(mContext).playAlarm(callBean.voicePath, new MusicPlayer.OnPlayCallBack() {
						
						@Override
						public void onCompletion() {
							holder.mTvVoice.setBackgroundResource(R.mipmap.alarm_voice_bg);
						}
					});
					
				}
			}
		});
		return convertView;
	}

	public void setIsAlter(boolean isAlter){
		this.isAlter=isAlter;
		notifyDataSetChanged();
	}
	
	/**
	 * Builds a switch listener tied to one row position; clicks are ignored in edit mode.
	 */
	private View.OnClickListener switchStateOnclick(final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				if(isAlter){
					return;
				}
				AlarmBean bean = getItem(position);
				// The flag is flipped before any check, so every path that does not reach a
				// successful update must flip it back.
				bean.enabled = !bean.enabled;
				if (bean.type == 0) {
					sendUpdate(bean);
				} else if (bean.type == 1) {
					L.e(TAG, "onlyone===" + bean.onlyone + "   scheduleDate===" + bean.scheduleDate);
					// If the date and time cannot be parsed, date stays 0, the alarm counts as
					// already due, the expired toast shows and the flag is restored.
					long date = 0;
					try {
						date = Long.parseLong(TimeUtils.getTimestamp(bean.scheduleDate + " " + bean.hour + ":" + bean.minutes + ":00"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// a single-date alarm can only be toggled before it is due
					long current = System.currentTimeMillis()/1000;
					// Compared against the current time in whole seconds.
					if (current < date) {
						sendUpdate(bean);
					} else {
						mAlarmPresenter.showToast(mContext.getString(R.string.alarm_update_state_expired));
						bean.enabled = !bean.enabled;
					}
				}
			}
		};
	}

	/**
	 * Expects bean.enabled to hold the new value already. Missing network or an offline robot
	 * restores the flag and returns without calling the presenter.
	 */
	private void sendUpdate(final AlarmBean bean) {
		if (!NetUtil.checkNet(mContext)) {
			mAlarmPresenter.showToast(mContext.getResources().getString(R.string.no_internet));
			bean.enabled = !bean.enabled;
			return;
		}
		boolean robotState = RobotStateUtil.checkState(mContext);
		if (!robotState) {
			mAlarmPresenter.showToast(mContext.getResources().getString(R.string.robotOffLine));
			bean.enabled = !bean.enabled;
			return;
		}
		mAlarmPresenter.updateState(bean, new ControlPresenter.OnNetResultCallback() {
	
			@Override
			public void onSuccess(Object result) {
				mAlarmPresenter.showToast(mContext.getString(R.string.alarm_update_state_success));
				// The local copy is saved only after the presenter reports success, and this is
				// the only path that redraws the list.
				mAlarmModel.setAlarm(bean);
				notifyDataSetChanged();
			}
	
			@Override
			public void onFail(int code, String message) {
				// Restores the flag, then prefers the presenter's own message for this code and
				// falls back to the generic failure text when it is empty.
				bean.enabled = !bean.enabled;
				String failValue = mAlarmPresenter.getFailValue(code, message);
				if (!TextUtils.isEmpty(failValue)) {
					mAlarmPresenter.showToast(failValue);
				} else {
					mAlarmPresenter.showToast(mContext.getString(R.string.alarm_update_state_fail));
				}
				
			}
	
			@Override
			public void sending(int total, int current) {
				
			}
		});
	}
	
	private String getDayString(AlarmBean callBean) {
		return callBean.daysOfWeek.toString(mContext, true);	
	}

	private String getTimeMessage(AlarmBean alarm) {
		int mHour=alarm.hour;
		int mMinutes=alarm.minutes;
		// Pads each part to two digits, so hour 9 and minute 5 become "09:05".
		final String hourOfDay = mHour < 10 ? "0" + mHour : "" + mHour;
		final String minute = mMinutes < 10 ? "0" + mMinutes : "" + mMinutes;
		return String.format("%s:%s", hourOfDay, minute);
	}

    @Override
    public void onItemClick(AdapterView<?> arg0, final View view, int arg2, long arg3) {
    	// Playback is stopped before the editor opens; the alarm is passed only by its id under
    	// the "ALARMID" extra.
    	AlarmBean callBean = getItem(arg2);
    	Intent mIntent = new Intent(mContext,AlarmAddActivity.class);
    	mIntent.putExtra("ALARMID", callBean.id);
    	MusicPlayer.getInstance(mContext).stop();
    	mContext.startActivity(mIntent);    	
    }
    
    class ViewHolder{
    	ImageView mTvVoice;
    	TextView mTvVoiceLength;
    	TextView mTvContent;
    	TextView mTvDay;
    	TextView mTvTime;
    	ImageView mCbSwitch;
    	ImageView mDelete;
    	ImageView mIntoEvent;
		LinearLayout mlayout;
    }
    
    /**
     * Redraws all rows whenever it receives a broadcast.
     */
    class CalendarReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	notifyDataSetChanged();
        	
        }
    }
}
