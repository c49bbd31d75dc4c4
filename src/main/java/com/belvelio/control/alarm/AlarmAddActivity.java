/*
 * Screen for creating or editing an alarm: it finds and sizes its views, then passes clicks, the
 * record button's touches and repeat-checkbox changes to the AlarmAddPresenter built in
 * createPresenter. The IAlarmView methods let that presenter read the form (hour, minute, text,
 * repeat flag) and change it. These methods switch between text entry and voice entry, and between
 * the weekday row and a dated schedule. They also lock every control while the voice animation is
 * shown. A layout listener added in onResume treats a large shrink of the root view as the soft
 * keyboard opening, and it disables the record button until the view grows back.
 */
package com.belvelio.control.alarm;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.alarm.customalarmview.CustomTimePicker;
import com.belvelio.control.alarm.modelbean.AlarmBean;
import com.belvelio.control.alarm.modelbean.AlarmVoiceBean;
import com.belvelio.control.ui.PresenterActivity;
import com.belvelio.control.utils.EditTextMaxLengthWatcher;
import com.belvelio.control.utils.L;
import com.ren001.control.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmAddActivity extends PresenterActivity<AlarmAddPresenter> implements IAlarmView, View.OnClickListener,View.OnLayoutChangeListener {

	private CustomTimePicker mTpicker;
	private CheckBox isRepetition;
	private ImageView mTvRecord, mTvVoiceShow;
	private EditText mEdTextInput;
	private TextView mTvTime;
	private TextView mTVAlter, mTVAlterCancle;
	private TextView mDeleteEvent;
	private TextView title;

	private ImageView mChangeScheduleBtn;//切换日程闹钟按钮
	private LinearLayout mWeekLayout;//星期显示部分
	private LinearLayout mScheduleLayout;//日程具体信息
	private TextView mYear;//日程闹钟年
	private TextView mMonth;//日程闹钟月
	private TextView mDay;//日程闹钟日
	private LinearLayout mRepeatLayout;

	AnimationView mAView;
	private TextView mTvTimeiew;
	/**
	 * Day buttons in Monday-to-Sunday order; setWeekTextShow and setVoiceViewVisible index into
	 * this list, so its order must match the DaysOfWeek day numbering.
	 */
	private ArrayList<TextView> textViewlist;
	private LinearLayout mLiAView;
	@Override
	public AlarmAddPresenter createPresenter() {
		return new AlarmAddPresenter(this);
	}
	@Override
	public Context getContext() {
		return this;
	}
	private View activityRootView;
	@Override
	protected int getContentViewResource() {
		return R.layout.alarm_add_layout;
	}

	@Override
	protected void onViewInit() {
		title = (TextView) findViewById(R.id.tv_title_view);

		mAView = (AnimationView) findViewById(R.id.voice_animation);
		mTvTimeiew = (TextView) findViewById(R.id.voice_time);
		mLiAView = (LinearLayout) findViewById(R.id.voice_animation_bg);

		textViewlist = new ArrayList<>();
		textViewlist.add((TextView) findViewById(R.id.MON));
		textViewlist.add((TextView) findViewById(R.id.TUE));
		textViewlist.add((TextView) findViewById(R.id.WED));
		textViewlist.add((TextView) findViewById(R.id.THU));
		textViewlist.add((TextView) findViewById(R.id.FRI));
		textViewlist.add((TextView) findViewById(R.id.SAT));
		textViewlist.add((TextView) findViewById(R.id.SUN));


		int screenHeight = ControlApplication.from(getContext()).mDisplayParamsUtil.screenHeight;
		int screenWidth = ControlApplication.from(getContext()).mDisplayParamsUtil.screenWidth;
		// The shorter screen side is used, so the day buttons keep the same size in portrait and
		// landscape.
		screenWidth = screenHeight < screenWidth ? screenHeight : screenWidth;
		for (TextView textView : textViewlist) {
			LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) textView.getLayoutParams();
			// Each day button is a square 14% of the row width minus padding on both sides, so
			// seven fill 98% of it; e.g. width 1080 and padding 30 give (1080 - 60) * 0.14 =
			// 142.8, cast to 142 pixels.
			l.width = (int) ((screenWidth - getResources().getDimensionPixelOffset(R.dimen.padding) * 2) * 0.14);
			l.height = l.width;

			textView.setLayoutParams(l);
			mPresenter.setOnClickListener(textView);//注册监听事件.
		}
		mEdTextInput = (EditText) findViewById(R.id.ed_alarm_alter_text);

		mEdTextInput.addTextChangedListener(new EditTextMaxLengthWatcher(this,80,mEdTextInput));
		mTpicker = (CustomTimePicker) findViewById(R.id.tp_alarm_timepick);
		isRepetition = (CheckBox) findViewById(R.id.cb_alarm_isrepeat);
		mTvRecord = (ImageView) findViewById(R.id.tv_alarm_record);
		mTvVoiceShow = (ImageView) findViewById(R.id.tv_alarm_voice_show);
		mTvTime = (TextView) findViewById(R.id.tv_recode_time);
		mTVAlter = (TextView) findViewById(R.id.tv_next_view);
		mDeleteEvent = (TextView) findViewById(R.id.alram_delete_btn);
		// Hidden until setModelAlter makes it visible.
		mDeleteEvent.setVisibility(View.GONE);
		mTVAlterCancle = (TextView) findViewById(R.id.tv_back_view);

		mTVAlterCancle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_back_btn,0,0,0);
		mTVAlter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.navigation_finash_btn,0,0,0);

		mTpicker.setOnDataChange(new CustomTimePicker.onDataChang() {
			@Override
			public void onChange(String daohours) {

			}
		});

		findViewById(R.id.left_wall).setVisibility(View.VISIBLE);
		mAView.setonTimeChangeLister(new AnimationView.OnTimeChangeListen() {
			@Override
			public void onTimeChang(String s) {
				// An empty time string from the animation is shown as 00:00.
				mTvTimeiew.setText(TextUtils.isEmpty(s)?"00:00":s);
			}
		});
		// 日程闹钟相关
		mScheduleLayout = (LinearLayout) findViewById(R.id.schedule_layout);
		mWeekLayout = (LinearLayout) findViewById(R.id.week_layout);
		mRepeatLayout = (LinearLayout) findViewById(R.id.repeat_layout);
		mYear = (TextView) findViewById(R.id.schedule_year);
		mMonth = (TextView) findViewById(R.id.schedule_month);
		mDay = (TextView) findViewById(R.id.schedule_day);
		mChangeScheduleBtn = (ImageView) findViewById(R.id.schedule_image);

		isRepetition.setOnCheckedChangeListener(mPresenter);

		activityRootView = findViewById(R.id.alarm_rootLayout);

		// a layout shrink larger than a third of the screen is taken as the soft keyboard opening
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		keyHeight = dm.heightPixels / 3;
		mScrollerView = (ScrollView) findViewById(R.id.alarm_scrollView);
	}
	private ScrollView mScrollerView;
	private int keyHeight = 0;

	@Override
	protected void onResume() {
		super.onResume();
		// Keyboard detection in onLayoutChange starts only once the activity has resumed and the
		// listener is on the root layout.
		activityRootView.addOnLayoutChangeListener(this);
	}
	@Override
	protected void setOnListener() {
		super.setOnListener();
		// The record button gets a touch listener, not a click listener, so the presenter receives
		// the raw press and release events.
		mTvRecord.setOnTouchListener(mPresenter);
		mTVAlter.setOnClickListener(this);
		mTvVoiceShow.setOnClickListener(this);
		mTVAlterCancle.setOnClickListener(this);
		mDeleteEvent.setOnClickListener(this);
		mChangeScheduleBtn.setOnClickListener(this);
	}

	@Override
	public void setVoiceMessage(AlarmVoiceBean bean) {
		// A voice clip with a path shows its length with a trailing quote mark, e.g. 12 becomes
		// 12", and locks the text box so an alarm cannot carry both; an empty path clears the
		// length and unlocks it.
		if (!TextUtils.isEmpty(bean.getPath())) {
			mTvTime.setText(bean.getTimeLength() + "\"");
			mEdTextInput.setEnabled(false);
			mEdTextInput.setHintTextColor(getResources().getColor(R.color.text_color_82));
		}else {
			mTvTime.setText("");
			mEdTextInput.setEnabled(true);
			mEdTextInput.setHintTextColor(getResources().getColor(R.color.text_color_82));
		}
	}

	@Override
	public void enterText() {
		L.e("--->>>", "AlarmAddActivity   enterText");
		// An empty voice bean takes the no-path branch of setVoiceMessage, which clears the length
		// and re-enables text input.
		setVoiceMessage(new AlarmVoiceBean("", 0L));
		mTvVoiceShow.setVisibility(View.GONE);
		mEdTextInput.setHintTextColor(getResources().getColor(R.color.text_color_82));
		mEdTextInput.setVisibility(View.VISIBLE);
		mTvTime.setText("");
		mTvTime.setVisibility(View.GONE);
	}

	@Override
	public void enterRecord() {
		L.e("--->>>", "AlarmAddActivity   enterRecord");
		// The keyboard is hidden before the voice controls replace the text box.
		hintInputMethod();
		mTvTime.setVisibility(View.VISIBLE);
		mTvVoiceShow.setVisibility(View.VISIBLE);
		mEdTextInput.setVisibility(View.GONE);
	}

	@Override
	public CheckBox getcheckbox() {
		return isRepetition;
	}
	private void hintInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEdTextInput.getWindowToken(),0);
	}

	@Override
	public boolean isRecord() {
		// True when the trimmed text is empty, so only whitespace also counts as no text.
		return TextUtils.isEmpty(getContent());
	}

	@Override
	public void setRepeat(boolean isRepete) {
		isRepetition.setChecked(isRepete);
	}

	@Override
	public void setTime(int hour, int minute) {
		mTpicker.setTime(hour, minute);
	}

	@Override
	public void hideInputMethod() {
		hideInputMethod(this, mEdTextInput);
	}

	@Override
	public String getContent() {
		return mEdTextInput.getText().toString().trim();
	}

	@Override
	public boolean isRepete() {
		return isRepetition.isChecked();
	}

	@Override
	public boolean isEnable() {
		return true;
	}

	@Override
	public int getHour() {
		return mTpicker.getCurrentHour();
	}

	@Override
	public int getMinute() {
		return mTpicker.getCurrentMinute();
	}

	@Override
	public void onClick(View v) {
		mPresenter.onClick(v);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself, not taken by a child view, closes the soft
		// keyboard.
		hideInputMethod(this, mEdTextInput);
		return super.onTouchEvent(event);
	}

	@Override
	public Intent getIntent() {
		return super.getIntent();
	}

	@Override
	public void setModelAlter() {
		mDeleteEvent.setVisibility(View.VISIBLE);
	}

	@Override
	public void setWeekTextShow(AlarmBean.DaysOfWeek mDaysOfWeek) {
		// Exactly seven entries are read, so textViewlist must hold all seven day views; a set day
		// gets white text and the selected background.
		for (int i = 0; i < 7; ++i) {
			TextView tvWeek = textViewlist.get(i);
			if (mDaysOfWeek.isSet(i)){
				tvWeek.setTextColor(0xffffffff);
				tvWeek.setBackgroundResource(R.mipmap.edit_event_icon_02);
			}else {
				tvWeek.setTextColor(getContext().getResources().getColor(R.color.color_646464));
				tvWeek.setBackgroundResource(R.mipmap.edit_event_icon_01);
			}
		}
	}

	@Override
	public void setSubmitTitle(String string) {
		mTVAlter.setText(string);
	}

	@Override
	public void setContent(String s) {
		mEdTextInput.setText(s);
		mEdTextInput.requestFocus();
	}

	@Override
	public void setTitle(String s) {
		title.setText(s);
	}

	@Override
	public AnimationView getVoiceView() {
		return mAView;
	}

	@Override
	public void setVoiceViewVisible(boolean b) {

		// While the voice overlay is visible, the time picker, repeat box, day buttons, schedule
		// toggle, delete, confirm and back are all disabled so the alarm cannot change during
		// recording; false restores them.
		mLiAView.setVisibility(b?View.VISIBLE:View.GONE);
		int weekSize = textViewlist.size();
		if (b) {

			mTvTimeiew.setText("00:00");
			mChangeScheduleBtn.setEnabled(false);

			mDeleteEvent.setEnabled(false);
			mTpicker.setChange(false);
			isRepetition.setEnabled(false);
			mTVAlter.setEnabled(false);
			mTVAlterCancle.setEnabled(false);
			mTVAlterCancle.setEnabled(false);

			for (int i = 0; i < weekSize; ++i) {
				TextView tvWeek = textViewlist.get(i);
				tvWeek.setEnabled(false);
			}
		}else {
			mChangeScheduleBtn.setEnabled(true);

			mDeleteEvent.setEnabled(true);
			mTpicker.setChange(true);
			isRepetition.setEnabled(true);

			mTVAlter.setEnabled(true);
			mTVAlterCancle.setEnabled(true);
			mTVAlterCancle.setEnabled(true);

			for (int i = 0; i < weekSize; ++i) {
				TextView tvWeek = textViewlist.get(i);
				tvWeek.setEnabled(true);
			}
		}
	}
	@Override
	public void setWeekInfoShow(String Str) {
	}

	@Override
	public ImageView getScheduleBtn() {
		return mChangeScheduleBtn;
	}

	@Override
	public void enterScheduleModel() {
		mWeekLayout.setVisibility(View.GONE);
		mScheduleLayout.setVisibility(View.VISIBLE);
		// Schedule mode turns repeat off, and week mode turns it back on, so the checkbox always
		// matches the visible layout.
		setRepeat(false);
	}

	@Override
	public void enterWeekModel() {
		mWeekLayout.setVisibility(View.VISIBLE);
		mScheduleLayout.setVisibility(View.GONE);
		setRepeat(true);
	}

	@Override
	public void setScheduleDate(String year, String month, String day, String week) {
		mYear.setText(year);
		mMonth.setText(month);
		mDay.setText(day);
	}
	/**
	 * Shared state for the watcher below: resetText marks a revert in progress, cursorPos and tmp
	 * hold the cursor and text from just before an edit.
	 */
	private boolean resetText;
	private int cursorPos;
	private String tmp;
	private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2e80-\u9fff]){3,}" +
	"|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?"
	+"|[wap.]{4}"+"|[www.]{4}"+"|[blog.]{5}"+"|[bbs.]{4}"
	+"|[.com]{4}"+"|[.cn]{3}"+"|[.net]{4}"+"|[.org]{4}" +
	"|[http://]{7}" +
	"|[ftp://]{6}$";
	private Pattern pattern = Pattern.compile(reg);


	/**
	 * Before each edit the text and cursor are saved; after an insertion of three or more
	 * characters, the inserted part is checked against pattern and the old text is restored if it
	 * does not match.
	 */
	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start,
								  int before, int count) {

			if (!resetText) {

				// inserted text of three or more characters that does not match the pattern is reverted
				if(count >= 3){
					// The inserted slice starts at the saved cursor; e.g. cursor 5 and a pasted
					// 4-character run checks characters 5 to 8.
					CharSequence newUrl = s.subSequence(cursorPos,cursorPos+count);
					Matcher matcher = pattern.matcher(newUrl.toString());
					if(!matcher.matches()){
						// The flag is set before setText because setText fires this watcher again;
						// that nested call takes the else branch, clears the flag and skips the
						// check.
						resetText = true;
						mEdTextInput.setText(tmp);
						mEdTextInput.invalidate();
					}
				}

			} else {
				resetText = false;
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

			// No snapshot is taken during a revert, so tmp keeps the text from before the rejected
			// edit.
			if (!resetText) {
				cursorPos = mEdTextInput.getSelectionEnd();
				tmp = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
							   int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Zero bottoms are skipped because they occur before the first real layout; e.g. with a
		// 1920-pixel screen keyHeight is 640, so a drop from 1800 to 1000 (800) counts as the
		// keyboard opening.
		if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
			mScrollerView.fullScroll(ScrollView.FOCUS_DOWN);
			mTvRecord.setEnabled(false);
			mTvRecord.setBackgroundResource(R.mipmap.input_voice_press);
		} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight) {
			mTvRecord.setEnabled(true);
			mTvRecord.setBackgroundResource(R.mipmap.input_voice_unpress);
		}
	}
}
