/*
 * Drives the screen for creating or editing one alarm reminder. It loads the alarm named by the
 * ALARMID intent extra, or a default alarm when the extra is absent, and pushes its time, weekdays
 * or date, text and voice into the view. The two modes share state through isSchedule, date and
 * mDaysOfWeek: a one-off date picked in a calendar popup, or a repeating set of weekdays. Voice
 * messages are recorded while the record button is held; mSensor writes the file and mHandler runs
 * the level polling, the 60-second cut-off and the first-run test stop. Saving and deleting go
 * through dialogs that check the network and robot state and send the change to the server, and
 * only after a successful reply is the local store updated through dataControl.
 */
package com.belvelio.control.alarm;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.ControlPresenter;
import com.belvelio.control.StatisticalInfo;
import com.belvelio.control.alarm.modelbean.AlarmBean;
import com.belvelio.control.alarm.modelbean.AlarmVoiceBean;
import com.belvelio.control.alarm.schedule.KCalendar;
import com.belvelio.control.ui.CustomView.CustomHintDialog;
import com.belvelio.control.utils.HttpUtilsTools;
import com.belvelio.control.utils.L;
import com.belvelio.control.utils.MusicPlayer;
import com.belvelio.control.utils.NetUtil;
import com.belvelio.control.utils.PermissionsChecker;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.RobotStateUtil;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.control.utils.Utils;
import com.ren001.control.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmAddPresenter extends AlarmPresenter<IAlarmView> implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Recording and storage permissions. They are checked on entry, before opening the voice
     * dialog and on each record press, and are requested only when the device runs Android M or
     * later.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Calendar widget inside the date popup; it is looked up again each time showPopupWindows
     * inflates a new popup.
     */
    KCalendar calendar;
    /**
     * Selected one-off date as year, month and day joined by '-', parsed by splitting at the first
     * and last '-'. Null means no date is chosen, which the cancel button sets while in repeat
     * mode.
     */
    String date = null;
    /**
     * Calendar.DAY_OF_WEEK of the scheduled date (1 = Sunday through 7 = Saturday), filled in by
     * setCheckDate.
     */
    int week = 0;
    /**
     * 1 means a one-off alarm on the date in the date field and 0 means a repeating alarm on the
     * days in mDaysOfWeek; getCurrentData copies it into AlarmBean.type.
     */
    int isSchedule = 1;
    /**
     * Guards publishVoice so a recording is finalized once per press. It becomes true when a
     * recording is published or a press is blocked for permissions, and goes back to false on the
     * next down, up or cancel event.
     */
    boolean isEnd;
    private PermissionsChecker mPermissionsChecker;
    /**
     * -1 while adding a new alarm; otherwise the local id of the alarm being edited, also used by
     * the delete dialog.
     */
    private int alarmID = -1;
    /**
     * Alarm as loaded at start. It is the baseline that exitMethod and ShowSaveDialog compare
     * against through toString, and the source of fields this screen does not edit (enabled,
     * alarmId, targetnum, alert).
     */
    AlarmBean mAlarmBean;
    private AlarmModelImp dataControl;
    // 该变量表示设置的是星期
    // 显示星期、显示日期，显示语音时长
    private AlarmBean.DaysOfWeek mDaysOfWeek = new AlarmBean.DaysOfWeek(0);
    /**
     * Current voice message. getCurrentData and the save checks treat null or an empty path as "no
     * voice"; deleting the voice sets it to null.
     */
    private AlarmVoiceBean alarmVoiceBean = new AlarmVoiceBean();
    /* Recorder object */// 语音做出的对象
    private SoundMeter mSensor;
    /**
     * Set by getCurrentData when the one-off date and time are not after now; callers read it
     * right after that call to tell a past time apart from a repeat alarm with no days, which both
     * return null.
     */
    private boolean isDatePast = false;// 是否在过去日期闹铃
    /**
     * Handler bound to the looper of the thread that creates the presenter; every recording timer
     * is posted here so stop() can cancel it.
     */
    private Handler mHandler = new Handler();

    /**
     * 如果进入默认就是拼接闹铃的。那就为真，否则不是
     */
    private boolean isSetDefault = false;
    /**
     * Start time of the current recording in milliseconds; it also names the audio file and gives
     * the recording length in publishVoice.
     */
    private long startVoiceT;
    private String voiceName;
    /**
     * Reads the microphone level, hands it to the voice view and reposts itself every
     * POLL_INTERVAL ms until stop() removes it.
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            double amp = mSensor.getAmplitude();
            updateDisplay(amp);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);

        }
    };

    /**
     * Level polling period in milliseconds.
     */
    private static final int POLL_INTERVAL = 300;

    /**
     * True while the first-run test recording is running.
     */
    private volatile boolean isTestRecording = false;

    /**
     * Ends the first-run test recording.
     */
    private Runnable mTestStop = new Runnable() {
        @Override
        public void run() {
            isTestRecording = false;
            mSensor.stop();
        }
    };

    /**
     * Posted 60 seconds after a recording starts, so recordings are cut off at one minute and
     * finalized as if the button had been released.
     */
    private Runnable mStopask = new Runnable() {
        @Override
        public void run() {
            publishVoice();
        }
    };

    public AlarmAddPresenter(IAlarmView mView) {
        super(mView);
    }

    @Override
    public Context getContext() {
        return mView.getContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts each entry into this screen as a statistics event.
        behavioralStatistics(StatisticalInfo.FABO_ANDROID_ALARM_COUNT, "手机设置提醒进入次数");
        mPermissionsChecker = new PermissionsChecker(getContext());
        mSensor = new SoundMeter();
        // 首先获取传递数据，然后判断，进入哪种类型的编辑界面
        Intent mIntent = mView.getIntent();
        // Without the extra, alarmID stays -1 and the screen works in add mode.
        if (mIntent != null && mIntent.hasExtra("ALARMID")) {
            alarmID = mIntent.getIntExtra("ALARMID", -1);
        }

        // Defaults the one-off date to today; an existing one-off alarm overwrites it below.
        date = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE);
        dataControl = new AlarmModelImp(getContext());
        if (alarmID == -1) {
            mView.setTitle(getContext().getResources().getString(R.string.alarm_title));
            // New alarms start from the default bean, in one-off mode, with isSetDefault true so
            // switching to repeat preselects today.
            mAlarmBean = dataControl.getDefaultAlarmBean();
            isSchedule = 1;
            isSetDefault = true;
        } else {
            mView.setTitle(getContext().getResources().getString(R.string.alarm_title_update));
            mAlarmBean = dataControl.getAlarmBeanByID(alarmID);
            // An id with no stored alarm closes the screen; returning here keeps initView from
            // reading a null bean.
            if (mAlarmBean == null) {
                exit();
                return;
            }
            alarmVoiceBean.setTimeLength(mAlarmBean.voiceLength);
            alarmVoiceBean.setPath(mAlarmBean.voicePath);
            isSchedule = mAlarmBean.type;
            // Only an existing one-off alarm keeps isSetDefault true, so switching it to repeat
            // mode also preselects today; an existing repeat alarm keeps its stored days.
            if (mAlarmBean.type == 1) {// 指定闹铃
                date = mAlarmBean.scheduleDate;
                mView.enterScheduleModel();
                setCheckDate();
                isSetDefault = true;
            } else {
                isSetDefault = false;
            }
        }

        // Runs the permission check and the first-run test recording off the UI thread; the timed
        // stop is still posted through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startPermissionsActivity(PERMISSIONS, "FABO需要获取您的录音和SD卡的读写权限\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                } else if (!PreferencesUtils.hasString(getContext(), "ISFIRSTVOICE")) {
                    // On first use a short test recording is made and stopped after 2 seconds by
                    // mTestStop. The marker preference is stored only if recording started, so a
                    // failed start is tried again on the next entry.
                    if (mSensor.start("test.arm")) {
                        isTestRecording = true;
                        mHandler.postDelayed(mTestStop, 2 * 1000);
                        PreferencesUtils.putString(getContext(), "ISFIRSTVOICE", "ISFIRSTVOICE");
                    }
                }
            }
        }).start();

        // Reached only when mAlarmBean is non-null; it fills the view from the loaded or default
        // alarm.
        initView(mAlarmBean);
    }

    /**
     * 开关切换监听事件
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked means one-off mode: the date comes from the stored alarm or, when that is
        // empty or the literal string "null", from today, and the date row is refreshed.
        if (!isChecked) {// 指定闹铃切换
            isSchedule = 1;
            if (TextUtils.isEmpty(mAlarmBean.scheduleDate) || "null".equals(mAlarmBean.scheduleDate)) {
                date = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE);
            } else {
                date = mAlarmBean.scheduleDate;
            }
            setCheckDate();
            mView.enterScheduleModel();
        } else {// 重复闹铃切换，如果当天被选中，，第一次进入是选中的时候
            isSchedule = 0;
            // Only the first switch into repeat mode applies the default; later switches keep
            // whatever days the user picked.
            if (isSetDefault) {
                final AlarmBean.DaysOfWeek mDaysOfWeekCopy = new AlarmBean.DaysOfWeek(0);
                Calendar calendar = Calendar.getInstance();
                Date date = new Date();
                calendar.setTime(date);
                // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, while the day set is indexed
                // from Monday = 0. For example, Wednesday is 4, which becomes 2; Sunday, 1,
                // becomes 6.
                int day = calendar.get(Calendar.DAY_OF_WEEK);// 获取到今天的位于一周的第几天
                if (day == 1) {
                    day = 6;// 代表星期天
                } else {
                    day -= 2;// 对应从星期一开始的序号
                }
                // 默认选中当天，之后不再使用默认值
                mDaysOfWeekCopy.set(day, true);
                mDaysOfWeek = mDaysOfWeekCopy;
                mView.setWeekTextShow(mDaysOfWeek);
                isSetDefault = false;
            }

            mView.enterWeekModel();
        }
    }

    /**
     * Fills every view field from the given alarm: mode, weekdays, date, time, and either the text
     * or the voice message.
     */
    private void initView(AlarmBean mAlarmBean) {
        // An alarm with a real id switches the view into its edit layout.
        if (mAlarmBean.id != -1) {
            mView.setModelAlter();
        }

        // Copies the stored weekday bits into the shared mDaysOfWeek, which the weekday buttons
        // and getCurrentData both use.
        mDaysOfWeek.set(mAlarmBean.daysOfWeek);

        if (mAlarmBean.type == 1) {// 指定闹铃
            mView.setRepeat(false);

            // 非空，设置当天
            if (TextUtils.isEmpty(mAlarmBean.scheduleDate) || "null".equals(mAlarmBean.scheduleDate)) {
                date = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE);
            } else {
                date = mAlarmBean.scheduleDate;
            }
            mView.enterScheduleModel();
            setCheckDate();

        } else {// 重复闹铃
            mView.setRepeat(true);
        }
        mView.setWeekTextShow(mDaysOfWeek);

        mView.setTime(mAlarmBean.hour, mAlarmBean.minutes);

        // An empty voice path means a text reminder; otherwise the stored voice path and length
        // become the current voice message.
        if (TextUtils.isEmpty(mAlarmBean.voicePath)) {
            mView.enterText();
            mView.setContent(mAlarmBean.message);
        } else {
            mView.enterRecord();
            alarmVoiceBean = new AlarmVoiceBean(mAlarmBean.voicePath, mAlarmBean.voiceLength);
            mView.setVoiceMessage(alarmVoiceBean);
        }
        mView.setWeekInfoShow(mDaysOfWeek.toString(getContext(), true));
    }

    /**
     * 星期按钮点击：切换该天的选中状态，tag 为 0 时对应星期一
     */
    public void setOnClickListener(final TextView tvWeek) {
        // Wires one weekday button. Its tag must be a numeric string, because Integer.parseInt
        // throws on anything else.
        tvWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any manual weekday change stops the repeat switch from later overwriting the
                // days with today.
                isSetDefault = false;
                int i = Integer.parseInt((String) tvWeek.getTag());
                // Toggles the bit and restyles the button to match, then refreshes the summary
                // text from the updated set.
                if (mDaysOfWeek.isSet(i)) {
                    tvWeek.setBackgroundResource(R.mipmap.edit_event_icon_01);
                    tvWeek.setTextColor(getContext().getResources().getColor(R.color.color_646464));
                    mDaysOfWeek.set(i, false);
                } else {
                    mDaysOfWeek.set(i, true);
                    tvWeek.setTextColor(Color.WHITE);
                    tvWeek.setBackgroundResource(R.mipmap.edit_event_icon_02);
                }
                mView.setWeekInfoShow(mDaysOfWeek.toString(getContext(), true));
            }
        });
    }

    /**
     * Routes the screen's button clicks; the save path validates content and weekdays before
     * showing the confirm dialog.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schedule_image://打开指定闹铃PopupWindow
                showPopupWindows(getContext(), mView.getScheduleBtn());
                break;
            case R.id.tv_alarm_voice_show://录音详情dialog
                // Without the recording and storage permissions, the voice dialog is not opened
                // and the permission screen is shown instead.
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startPermissionsActivity(PERMISSIONS, "FABO需要获取您的录音和SD卡的读写权限\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                    break;
                }
                showAlterVoiceDialog();
                break;
            case R.id.alram_delete_btn:
                showDeleteDialog(alarmID);
                break;
            case R.id.tv_back_view:
                exitMethod();
                break;
            case R.id.tv_next_view:
                mView.hideInputMethod();
                // A reminder needs either text or a voice file with a path; otherwise only a hint
                // is shown.
                if (TextUtils.isEmpty(mView.getContent())
                        && (alarmVoiceBean == null || TextUtils
                        .isEmpty(alarmVoiceBean.getPath()))) {
                    ShowHintDialog(getContext(), getContext().getString(R.string.alarm_ensure_empty));
                    break;
                }
                // In repeat mode at least one weekday bit must be set; one-off mode is checked for
                // a past date later, inside the save dialog.
                if (isSchedule == 0) {
                    if (mDaysOfWeek.mDays > 0) {
                        ShowSaveDialog();
                    } else {
                        ShowHintDialog(getContext(), getContext().getString(R.string.alarm_ensure_no_day));
                    }
                } else {
                    ShowSaveDialog();
                }
                break;
        }
    }

    /**
     * Shows a full-screen calendar popup, anchored to the bottom, for picking the one-off date.
     * The month header follows the calendar, and the confirm and cancel buttons decide whether the
     * picked date is kept.
     */
    private void showPopupWindows(Context mContext, View parent) {
        View view = View.inflate(mContext, R.layout.popupwindow_calendar,
                null);
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_in));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.push_bottom_in_1));
        final PopupWindow popupWindow = new PopupWindow();
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup or the Back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        popupWindow.update();
        final TextView popupwindow_calendar_month = (TextView) view
                .findViewById(R.id.popupwindow_calendar_month);
        calendar = (KCalendar) view.findViewById(R.id.popupwindow_calendar);
        TextView verify_schedule = (TextView) view
                .findViewById(R.id.verify_schedule);
        TextView cancel_schedule = (TextView) view
                .findViewById(R.id.cancel_schedule);

        // The header first shows the calendar's own month and is replaced below when a date is
        // already selected.
        popupwindow_calendar_month.setText(calendar.getCalendarYear() + "年"
                + calendar.getCalendarMonth() + "月");

        // Opens the calendar on the month of the current date and highlights that day; this
        // parsing assumes the date contains '-' separators.
        if (date != null && !date.equals("")) {
            int years = Integer.parseInt(date.substring(0, date.indexOf("-")));
            int month = Integer.parseInt(date.substring(
                    date.indexOf("-") + 1, date.lastIndexOf("-")));
            popupwindow_calendar_month.setText(years + "年" + month + "月");

            calendar.showCalendar(years, month);
            calendar.setCalendarDayBgColor(date,
                    R.mipmap.calendar_date_focused);
        }

        List<String> list = new ArrayList<>();
        list.add("2014-04-01");
        list.add("2014-04-02");
        calendar.addMarks(list, 0);
        // When no date is set yet, today is selected and highlighted.
        if (TextUtils.isEmpty(date)) {
            date = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE);
            calendar.setCalendarDayBgColor(date,
                    R.mipmap.calendar_date_focused);
        }
        // Snapshot taken when the popup opens, so cancel can restore the date the user had before
        // browsing.
        final String lastDate = date;
        // 监听所选中的日期
        calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
            @Override
            public void onCalendarClick(int row, int col, String dateFormat) {
                // Extracts the month number between the first and last '-' of the tapped date.
                int month = Integer.parseInt(dateFormat.substring(
                        dateFormat.indexOf("-") + 1,
                        dateFormat.lastIndexOf("-")));

                // A tapped day from the previous month only pages back, and a day from the next
                // month only pages forward. For example, with January shown (1), a tapped December
                // day gives 1 - 12 = -11, so the calendar pages back. Only days of the shown month
                // are selected.
                if (calendar.getCalendarMonth() - month == 1
                        || calendar.getCalendarMonth() - month == -11) {
                    calendar.lastMonth();
                } else if (month - calendar.getCalendarMonth() == 1
                        || month - calendar.getCalendarMonth() == -11) {
                    calendar.nextMonth();
                } else {
                    // Moves the highlight to the tapped day and stores it in date; the alarm
                    // itself changes only after confirm.
                    calendar.removeAllBgColor();
                    calendar.setCalendarDayBgColor(dateFormat,
                            R.mipmap.calendar_date_focused);

                    date = dateFormat;
                }
            }
        });

        calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
            @Override
            public void onCalendarDateChanged(int year, int month) {
                popupwindow_calendar_month.setText(year + "年" + month
                        + "月");
            }
        });

        RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
                .findViewById(R.id.popupwindow_calendar_last_month);
        popupwindow_calendar_last_month
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calendar.lastMonth();
                    }
                });
        RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
                .findViewById(R.id.popupwindow_calendar_next_month);
        popupwindow_calendar_next_month
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calendar.nextMonth();
                    }
                });
        verify_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm switches to one-off mode and refreshes the date row from the picked
                // date.
                if (date == null) {
                    showToast("请选择日期");
                } else {
                    isSchedule = 1;
                    popupWindow.dismiss();
                    setCheckDate();
                    mView.enterScheduleModel();
                }
            }
        });

        cancel_schedule.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
                // Cancel in repeat mode clears the date; in one-off mode it puts back the date
                // from when the popup opened.
                if (isSchedule == 0) {// 取消当前指定闹铃选择日期
                    date = null;
                } else {
                    date = lastDate;
                }
            }
        });
    }

    /**
     * 指定闹铃设置显示
     */
    private void setCheckDate() {
        // Refreshes the one-off date row: an empty or "null" date falls back to today, then the
        // weekday of the date is computed and passed to the view with the year, month and day
        // strings.
        if (TextUtils.isEmpty(date) || "null".equals(date)) {
            date = TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DATE_FORMAT_DATE);
        }
        String years = date.substring(0, date.indexOf("-"));
        String month = date.substring(date.indexOf("-") + 1,
                date.lastIndexOf("-"));
        String day = date.substring(date.lastIndexOf("-") + 1);
        Calendar mCalendar = Calendar.getInstance();
        // Fallback values stay in place if any part fails to parse; the exception is only printed.
        int yearInt = 2015;
        int monthInt = 1;
        int dayInt = 1;
        try {
            yearInt = Integer.parseInt(years);
            monthInt = Integer.parseInt(month);
            dayInt = Integer.parseInt(day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCalendar.set(Calendar.YEAR, yearInt);
        // Calendar months are zero-based, so month "3" is stored as 2.
        mCalendar.set(Calendar.MONTH, monthInt - 1);
        mCalendar.set(Calendar.DAY_OF_MONTH, dayInt);
        week = mCalendar.get(Calendar.DAY_OF_WEEK);
        mView.setScheduleDate(years, month, day, getScheduleWeekRes(week));
    }

    /**
     * Maps a DAY_OF_WEEK value (1 = Sunday … 7 = Saturday) to its Chinese weekday name; any other
     * value gives an empty string.
     */
    private String getScheduleWeekRes(int col) {
        String s = "";
        switch (col) {
            case 1:
                s = "星期天";
                break;
            case 2:
                s = "星期一";
                break;
            case 3:
                s = "星期二";
                break;
            case 4:
                s = "星期三";
                break;
            case 5:
                s = "星期四";
                break;
            case 6:
                s = "星期五";
                break;
            case 7:
                s = "星期六";
                break;
        }
        return s;
    }

    /**
     * Leaves the screen, asking for confirmation only when there is something to lose. In add mode
     * that means any text, voice or weekday. In edit mode it means the current data differs from
     * the loaded alarm.
     */
    public void exitMethod() {
        if (alarmID == -1) {// 添加
            if (TextUtils.isEmpty(mView.getContent())
                    && (alarmVoiceBean == null || TextUtils
                    .isEmpty(alarmVoiceBean.getPath()))
                    && mDaysOfWeek.mDays <= 0) {
                exit();
            } else {
                ShowCancelDialog();
            }
        } else {
            // A null result (repeat mode without days, or a one-off time already past) exits with
            // no prompt.
            AlarmBean mAlarm = getCurrentData();
            if (mAlarm == null) {
                exit();
            } else {
                // When the loaded alert is the system default alarm URI, the same URI is put on
                // the current copy so the toString comparison below does not differ on the alert
                // alone.
                if (mAlarmBean.alert.equals(RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_ALARM))) {
                    mAlarm.alert = Uri.parse(RingtoneManager.getDefaultUri(
                            RingtoneManager.TYPE_ALARM).toString());
                }
                if (mAlarm.toString().equals(mAlarmBean.toString())) {
                    exit();
                } else {
                    ShowCancelDialog();
                }
            }
        }
    }

    /**
     * Builds a new AlarmBean from the view and the presenter state. It returns null for repeat
     * mode with no weekdays, or for a one-off date and time that is not after now; the second case
     * also sets isDatePast.
     */
    public AlarmBean getCurrentData() {
        AlarmBean mAlarm = new AlarmBean();
        mAlarm.id = alarmID;
        mAlarm.enabled = mAlarmBean.enabled;
        mAlarm.hour = mView.getHour();
        mAlarm.minutes = mView.getMinute();
        mAlarm.message = mView.getContent();

        // Vibration and label are always cleared; text, voice and time come from the view and
        // voice bean.
        mAlarm.vibrate = false;

        mAlarm.label = "";
        mAlarm.voicePath = alarmVoiceBean == null ? "" : alarmVoiceBean
                .getPath();
        mAlarm.voiceLength = alarmVoiceBean == null ? 0 : alarmVoiceBean
                .getTimeLength();
        // The server id, target and enabled flag are carried over unchanged from the loaded alarm.
        mAlarm.alarmId = mAlarmBean.alarmId;
        mAlarm.targetnum = mAlarmBean.targetnum;
        mAlarm.type = isSchedule;
        // Cleared on each call so the flag only reflects this build.
        isDatePast = false;
        // Repeat alarms have no date. onlyone follows the view's repeat flag, and the shared
        // mDaysOfWeek object itself is attached, not a copy.
        if (isSchedule == 0) {
            mAlarm.scheduleDate = "";
            mAlarm.onlyone = !mView.isRepete();
            mAlarm.daysOfWeek = mDaysOfWeek;
            if (mAlarm.daysOfWeek.mDays <= 0) {
                mAlarm = null;
            }
        } else {
            // One-off alarms store the date, and the weekday bits hold only the weekday index that
            // Utils.getWeek returns for that date.
            mAlarm.scheduleDate = date;

            AlarmBean.DaysOfWeek scheduleDay = new AlarmBean.DaysOfWeek(0);
            scheduleDay.set(Utils.getWeek(date), true);

            mAlarm.daysOfWeek.set(scheduleDay);
            mAlarm.onlyone = false;

            // 时间已经过期
            long date = Long.parseLong(TimeUtils
                    .getTimestamp(mAlarm.scheduleDate + " " + mAlarm.hour + ":"
                            + mAlarm.minutes + ":00"));
            long current = System.currentTimeMillis() / 1000;
            if (date <= current) {
                isDatePast = true;
                mAlarm = null;
            }
        }
        return mAlarm;
    }

    @Override
    public boolean onBackPressed() {
        exitMethod();
        return false;
    }

    /**
     * Voice options dialog, sized to 80% of the screen width in both directions; for a
     * 1080-pixel-wide screen that is 864 by 864.
     */
    private void showAlterVoiceDialog() {
        final Dialog dialog = new Dialog(getContext(), R.style.NewSettingDialog);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        View customview = LayoutInflater.from(getContext()).inflate(
                R.layout.alarm_voice_alter_dialog_layout, null);
        dialog.setContentView(customview);
        WindowManager.LayoutParams params = dialog.getWindow()
                .getAttributes();

        params.width = (int) (screenWidth * 0.8);
        params.height = (int) (screenWidth * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.show();
        TextView playtv = (TextView) customview.findViewById(R.id.tv_voice_play);
        TextView deletetv = (TextView) customview
                .findViewById(R.id.tv_voice_delete);
        TextView cancletv = (TextView) customview
                .findViewById(R.id.tv_voice_cancle);
        playtv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the current voice file; with no path it shows a hint instead. The dialog
                // closes either way.
                L.e("TAG", "播放路径:" + (alarmVoiceBean == null ? null : alarmVoiceBean.getPath()));
                if (alarmVoiceBean != null
                        && !TextUtils.isEmpty(alarmVoiceBean.getPath())) {
                    playMusic(alarmVoiceBean.getPath());
                } else {
                    showToast("语音没有下载成功哦，请检查网路且返回重试");
                }
                dialog.dismiss();
            }
        });

        deletetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ----如果语音路径存在就先删除本地语音再删除
                if (alarmVoiceBean != null
                        && !TextUtils.isEmpty(alarmVoiceBean.getPath())) {
                    String path = "/storage/emulated/0/ren001/voice/"
                            + alarmVoiceBean.getPath().substring(
                            alarmVoiceBean.getPath().lastIndexOf("/") + 1);
                    L.e(TAG, "删除语音地址====" + path);
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // ---------结束删除语音-----
                alarmVoiceBean = null;
                mView.setVoiceMessage(new AlarmVoiceBean("", 0));
                dialog.dismiss();
                mView.enterText();
            }
        });
        cancletv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirms deletion. After the network and robot checks pass, it sends a server delete using
     * the stored alarm's server id; only on success is the local record removed and the screen
     * closed.
     */
    private void showDeleteDialog(final int alarmID) {
        final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
        dialog.setMessage(getContext().getString(R.string.alarm_ensure_delete_all));
        dialog.setCancleButton(getContext().getString(
                R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
            }
        });

        dialog.setSubmitButton(getContext().getString(
                R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
                if (!NetUtil.checkNet(getContext())) {
                    showToast(getContext().getResources().getString(R.string.no_internet));
                } else if (!RobotStateUtil.checkState(getContext())) {
                    showToast(getContext().getResources().getString(R.string.robotOffLine));
                } else {
                    // The alarm is read again from the local store here so the server id sent with
                    // the delete comes from stored data.
                    AlarmBean alarm = dataControl.getAlarmBeanByID(alarmID);
                    netDeleteTiming(alarm.alarmId, new ControlPresenter.OnNetResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            showToast("删除成功");
                            dataControl.deleteAlarmById(alarmID);
                            dismissProgressDialog();
                            exit();
                        }

                        @Override
                        public void onFail(int code, String errorMessage) {
                            dismissProgressDialog();
                            String failValue = getFailValue(code, errorMessage);
                            if (!TextUtils.isEmpty(failValue)) {
                                showToast(failValue);
                            } else {
                                showToast("删除失败");
                            }
                        }

                        @Override
                        public void sending(int total, int current) {

                        }
                    });
                }
            }
        });
        dialog.show();

    }

    /**
     * Checks the network and robot state before the dialog appears. On confirm, a past one-off
     * time shows a hint, a null result just closes the dialog, and an unchanged alarm exits
     * without sending anything.
     */
    private void ShowSaveDialog() {
        if (!NetUtil.checkNet(getContext())) {
            showToast(getContext().getResources().getString(R.string.no_internet));
        } else if (!RobotStateUtil.checkState(getContext())) {
            showToast(getContext().getResources().getString(R.string.robotOffLine));
        } else {
            final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
            dialog.setMessage(getContext().getString(R.string.alarm_ensure_save));
            dialog.setCancleButton(getContext().getString(R.string.common_cancle),
                    new CustomHintDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            dialog.dismiss();
                        }
                    });

            dialog.setSubmitButton(getContext().getString(R.string.common_ok),
                    new CustomHintDialog.IButtonOnClickLister() {
                        @Override
                        public void onClickLister() {
                            AlarmBean alarm = getCurrentData();
                            if (isDatePast) {
                                dialog.dismiss();
                                ShowHintDialog(getContext(), "时间已经过期，请重新添加");
                            } else if (alarm == null) {
                                dialog.dismiss();
                            } else {
                                if (mAlarmBean.alert.equals(RingtoneManager
                                        .getDefaultUri(RingtoneManager.TYPE_ALARM))) {
                                    alarm.alert = Uri.parse(RingtoneManager.getDefaultUri(
                                            RingtoneManager.TYPE_ALARM).toString());
                                }

                                if (alarm.toString().equals(mAlarmBean.toString())) {
                                    exit();
                                } else {
                                    // saveAlarm returns true as soon as its checks pass and a
                                    // request is sent, so the screen exits without waiting for the
                                    // server reply.
                                    if (saveAlarm()) {
                                        exit();
                                    }
                                }
                                dialog.dismiss();
                            }
                        }
                    });
            dialog.show();
        }
    }

    private void ShowCancelDialog() {
        final CustomHintDialog dialog = new CustomHintDialog(getContext(), -1);
        dialog.setMessage(getContext().getString(R.string.alarm_ensure_giveup));
        dialog.setCancleButton(getContext().getString(
                R.string.common_cancle), new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
            }
        });

        dialog.setSubmitButton(getContext().getString(
                R.string.common_ok), new CustomHintDialog.IButtonOnClickLister() {
            @Override
            public void onClickLister() {
                dialog.dismiss();
                exit();
            }
        });
        dialog.show();
    }

    /**
     * Validates again and sends the alarm: new alarms are added, and edits are updated, with a
     * remote voice file downloaded first. Its return value means the request was dispatched, not
     * that it succeeded.
     */
    private boolean saveAlarm() {
        boolean isSave = false;
        if (!NetUtil.checkNet(getContext())) {
            showToast(getContext().getResources().getString(R.string.no_internet));
        } else {
            final AlarmBean alarm = getCurrentData();
            if (isDatePast) {
                ShowHintDialog(getContext(), "时间已经过期，请重新添加！");
            } else if (isSchedule == 0 && alarm.daysOfWeek.mDays <= 0) {
                ShowHintDialog(getContext(), getContext().getString(R.string.alarm_ensure_no_day));
            } else {
                final ControlApplication ca = ControlApplication.from(getContext());
                // In local mode a selected robot is required before anything is sent.
                if (ca.isLocal) {
                    if (getSelectRobot() == null) {
                        showToast("没有连接到机器人");
                        return false;
                    }
                }
                //有语音时先检测语音是否完整
                if (alarm.voiceLength > 0 && !alarm.voicePath.startsWith("http://")) {
                    File file = new File(alarm.voicePath);
                    if (!file.exists()) {
                        showToast("语音文件出走了，请您再次录制一个吧");
                        return false;
                    }
                }
                isSave = true;
                if (alarm.id == -1) {// 添加
                    //--------统计数据----
                    boolean isFirstEntry = PreferencesUtils.getBoolean(getContext(), "ALARM_FIRST_ENTER", false);
                    if (!isFirstEntry) {
                        PreferencesUtils.putBoolean(getContext(), "ALARM_FIRST_ENTER", true);
                        behavioralStatistics(StatisticalInfo.FABO_ANDROID_ALARM_FIRST_TIME,
                                "手机设置提醒第一次使用时间为" + TimeUtils.getTime());
                    }
                    //--------统计数据----

                    sendAlarmResult(alarm, "ADD", new ControlPresenter.OnNetResultCallback() {
                        @Override
                        public void sending(int total, int current) {

                        }

                        @Override
                        public void onSuccess(Object result) {
                            // In local mode the alarm is stored as it is. Otherwise the server
                            // reply is its server id, and a null reply counts as failure with
                            // nothing stored.
                            if (ca.isLocal) {
                                dataControl.addAlarm(alarm);
                            } else {
                                if (result != null) {
                                    showToast("添加成功");
                                    alarm.alarmId = result.toString();
                                    dataControl.addAlarm(alarm);
                                } else {
                                    showToast("添加失败");
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String errorMessage) {
                            String failValue = getFailValue(code, errorMessage);
                            if (!TextUtils.isEmpty(failValue)) {
                                showToast(failValue);
                            } else {
                                showToast("添加失败");
                            }
                        }
                    });

                } else {// 修改
                    // Editing always re-enables the alarm.
                    alarm.enabled = true;
                    // A remote voice URL is downloaded first; the local path from the download
                    // result replaces it before the update is sent.
                    if (!TextUtils.isEmpty(alarm.voicePath) && alarm.voicePath.startsWith("http://")) {
                        HttpUtilsTools.downFile(alarm.voicePath, new ControlPresenter.OnNetResultCallback() {
                            @Override
                            public void sending(int total, int current) {

                            }

                            @Override
                            public void onSuccess(Object result) {
                                alarm.voicePath = result.toString();
                                sendUpdate(alarm);
                            }

                            @Override
                            public void onFail(int code, String errorMessage) {
                                String failValue = getFailValue(code, errorMessage);
                                if (!TextUtils.isEmpty(failValue)) {
                                    showToast(failValue);
                                } else {
                                    showToast("修改定时找你信息失败");
                                }
                            }
                        });
                    } else {
                        sendUpdate(alarm);
                    }
                }
            }
        }
        return isSave;
    }

    /**
     * Sends an update with a progress dialog that both callbacks dismiss. The local record is
     * overwritten only after the server reports success.
     */
    private void sendUpdate(final AlarmBean alarm) {
        L.e(TAG, "发送更新定时找你信息");
        showProgressDialog(true, "正在修改，请稍后");
        sendAlarmResult(alarm, "UPDATE", new ControlPresenter.OnNetResultCallback() {
            @Override
            public void sending(int total, int current) {

            }

            @Override
            public void onSuccess(Object result) {
                dismissProgressDialog();
                showToast("修改成功");
                dataControl.setAlarm(alarm);
            }

            @Override
            public void onFail(int code, String errorMessage) {
                dismissProgressDialog();
                String failValue = getFailValue(code, errorMessage);
                if (!TextUtils.isEmpty(failValue)) {
                    showToast(failValue);
                } else {
                    showToast("修改失败");
                }
            }
        });
    }

    @Override
    public void onViewCreateBefore() {
        super.onViewCreateBefore();
    }

    /**
     * Time of the last accepted record press, used by isFastDoubleClick.
     */
    private long lastClickTime;

    /**
     * 判断是否快速点击
     */
    public boolean isFastDoubleClick() {
        // Presses less than 1000 ms after the last accepted one are rejected, and only accepted
        // presses move the reference. For example, presses at 0, 600 and 1200 ms: 600 is rejected,
        // 1200 is accepted because 1200 - 0 ≥ 1000.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Touch handler for the record button. It works only in record mode and returns true so
        // the later up and cancel events still arrive.
        if (!mView.isRecord()) {
            showToast("亲，现在是文本模式，请先删除文本");
            return false;
        }

        // 如果录音的时候发生切换模式，就立即停止，跟文本碰撞就删除
        if (!isEnd && alarmVoiceBean != null && !TextUtils.isEmpty(alarmVoiceBean.getPath())) {
            File file = new File(alarmVoiceBean.getPath());
            if (file.exists()) file.delete();
            alarmVoiceBean = null;
        }

        if (!Environment.getExternalStorageDirectory().exists()) {
            showToast("No SDCard");
            return false;
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                L.e(TAG, "AlarmAddPresenter   ACTION_DOWN");
                // With missing permissions the press only opens the permission screen; setting
                // isEnd makes the matching release skip publishVoice.
                if (mPermissionsChecker.lacksPermissions(PERMISSIONS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    startPermissionsActivity(PERMISSIONS, "FABO需要获取您的录音和SD卡的读写权限\n\n请点击\"设置\"-\"权限\"-打开所需权限。");
                    isEnd = true;
                    break;
                }
                isEnd = false;
                if (isFastDoubleClick()) {
                    return false;
                }
                // A press during the first-run test recording cancels its pending stop and ends it
                // at once, so the two recordings do not overlap.
                if (isTestRecording) {
                    mHandler.removeCallbacks(mTestStop);
                    mTestStop.run();
                }
                // Stops any playback, then names the new file after the press time in milliseconds
                // plus ".amr".
                MusicPlayer.getInstance(getContext()).stop();
                mView.setVoiceViewVisible(true);
                startVoiceT = System.currentTimeMillis();
                voiceName = startVoiceT + ".amr";
                start(voiceName);
                view.setBackgroundResource(R.mipmap.input_voice_press);
                break;
            }
            case MotionEvent.ACTION_UP:
                L.e(TAG, "AlarmAddPresenter   ACTION_UP");
                publishVoice();
                isEnd = false;
                view.setBackgroundResource(R.mipmap.input_voice_unpress);
                break;
            case MotionEvent.ACTION_CANCEL:
                L.e(TAG, "AlarmAddPresenter   ACTION_CANCEL");
                publishVoice();
                isEnd = false;
                view.setBackgroundResource(R.mipmap.input_voice_unpress);
                break;
        }
        return true;
    }

    /**
     * Finalizes a recording once: it hides the recording view, stops the timers and the recorder,
     * and stores the result as the current voice. A second call before the next press returns
     * false.
     */
    private boolean publishVoice() {
        L.e(TAG, "AlarmAddPresenter   publishVoice  isEnd=" + isEnd);
        if (alarmVoiceBean != null) {
            L.e(TAG, "定时找你音频内容  " + alarmVoiceBean.toString());
        }
        if (isEnd) return false;
        isEnd = true;
        mView.setVoiceViewVisible(false);
        stop();
        // Length in whole seconds, rounded down; a 0.8 s press gives 0 and is rejected as too
        // short, a 1.8 s press gives 1.
        int time = (int) ((System.currentTimeMillis() - startVoiceT) / 1000);
        if (time < 1) {
            showToast("录音时间太短");
            mView.enterText();
            return false;
        }
        mView.enterRecord();
        // The stored path is the recorder's directory joined with the file name chosen on press.
        alarmVoiceBean = new AlarmVoiceBean(mSensor.getFilePath() + "/" + voiceName, time);
        mView.setVoiceMessage(alarmVoiceBean);
        return true;
    }

    /**
     * Passes the sampled amplitude to the voice view as an int level.
     */
    private void updateDisplay(double signalEMA) {
        mView.getVoiceView().setSignalEMA((int) signalEMA);
    }

    /**
     * Starts recording under the given name. On success, level polling and the 60-second cut-off
     * are scheduled. On failure publishVoice runs at once; startVoiceT was just set, so it
     * normally reports the recording as too short before the failure hint.
     */
    private void start(String name) {
        if (mSensor.start(name)) {
            mView.getVoiceView().setTime(startVoiceT);
            mHandler.postDelayed(mPollTask, POLL_INTERVAL);
            mHandler.postDelayed(mStopask, 60 * 1000);
        } else {
            publishVoice();
            showToast("录音失败");
        }
    }

    /**
     * Removes both pending timers before stopping the view and recorder, so no poll or auto-stop
     * fires after a recording ends.
     */
    private void stop() {
        mHandler.removeCallbacks(mPollTask);
        mHandler.removeCallbacks(mStopask);
        mView.getVoiceView().stop();
        mSensor.stop();
    }

    private void playMusic(String name) {
        L.e(TAG, "播放录音" + name);
        MusicPlayer.getInstance(getContext()).playAlarm(name, null);
    }

    /**
     * Stops any voice playback when the screen leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        MusicPlayer.getInstance(getContext()).stop();
    }

    /**
     * Closes a progress dialog that may still be open from an update.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }

}
