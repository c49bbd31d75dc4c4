/*
 * Drives the alarm screens end to end and checks what reaches the backend server and the phone's
 * alarm provider. Each test gets a fresh Screens in setUp: a server, a signed-in user and a
 * default robot. tearDown closes it, so tests share no server rows. Moving between screens goes
 * through Screens.child and Screens.back, dialogs are confirmed with ok(), and every wait on
 * background work goes through Screens.waitUntil, which runs the main looper while it polls.
 * TestMic makes the recorder leave a file behind, which the voice task's upload needs.
 */
package com.belvelio.control.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.alarm.customalarmview.CustomTimePicker;
import com.belvelio.control.alarm.modelbean.AlarmBean;
import com.ren001.control.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestMic.class)
public class AlarmJobsTest {
    /**
     * Per-test fixture. It is rebuilt in setUp and closed in tearDown.
     */
    private Screens s;
    /**
     * The server's alarm_tasks table, keyed by task id. Tests read it to see what the app sent,
     * and one test writes to it to seed a task the app then lists.
     */
    private Map<String, JSONObject> tasks;

    @Before
    public void setUp() throws Exception {
        s = new Screens();
        tasks = s.server.table("alarm_tasks");
        // Granted before any screen is built, so recording and saving run with these permissions
        // already held.
        shadowOf(s.app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Stops this test's server and clears the app's proxy, so the next test starts with its
        // own server.
        s.close();
    }

    /**
     * Builds a fresh row from the adapter with no view to recycle, so it reflects the adapter's
     * current data rather than a laid-out child. An id of 0 returns the whole row, as the item
     * clicks need.
     */
    private static View row(ListView list, int position, int id) {
        View v = list.getAdapter().getView(position, null, list);
        return id == 0 ? v : v.findViewById(id);
    }

    /**
     * Only valid for ids that name a TextView in the activity, or the cast fails.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Confirms the topmost dialog. */
    private static void ok() {
        // Only the latest dialog is searched, so it must be the confirmation that has a tv_ok
        // button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
    }

    /**
     * Sends a single touch at (1,1), with down time and event time both set to the current uptime.
     * The hold length comes from the time between the DOWN and UP calls.
     */
    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /** The row of the task of this type (0 weekly, 1 dated). */
    private static int indexOf(ListView rows, int type) {
        // Returns the first matching row, or -1 when no task has that type.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((TimingShowAdapter) rows.getAdapter()).getItem(i).type == type) return i;
        }
        return -1;
    }

    /** Picks the 15th of next month in the calendar popup. */
    private void pickDateNextMonth(Activity add) {
        // The calendar is a popup window, not part of the activity, so its views come from the
        // latest popup's content view.
        add.findViewById(R.id.schedule_image).performClick();
        View popup = shadowOf(s.app).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.popupwindow_calendar_next_month).performClick();
        ArrayList<View> days = new ArrayList<>();
        // The grid can show the same day number more than once. Only cells drawn black are
        // clicked, so a 15 in another colour is skipped.
        popup.findViewById(R.id.popupwindow_calendar).findViewsWithText(days, "15", View.FIND_VIEWS_WITH_TEXT);
        for (View d : days) {
            if (((TextView) d).getCurrentTextColor() == Color.BLACK) d.performClick();
        }
        // Confirming closes the popup and writes the picked date into the add screen.
        popup.findViewById(R.id.verify_schedule).performClick();
    }

    @Test
    public void addsListsSwitchesEditsAndDeletesTasks() throws Exception {
        // setup() runs the activity to resumed. The empty-list layout showing means the first load
        // has finished with no tasks.
        ActivityController<TimingMainView> main = Robolectric.buildActivity(TimingMainView.class).setup();
        Screens.waitUntil(() -> main.get().findViewById(R.id.alarm_none_list_layout).isShown());

        // a weekly text task
        main.get().findViewById(R.id.tv_next_view).performClick();
        // The screen that main started when its button was clicked.
        ActivityController<? extends Activity> add = s.child(main);
        ((CheckBox) add.get().findViewById(R.id.cb_alarm_isrepeat)).setChecked(true);
        ((CustomTimePicker) add.get().findViewById(R.id.tp_alarm_timepick)).setTime(7, 30);
        ((EditText) add.get().findViewById(R.id.ed_alarm_alter_text)).setText("该吃药了");
        // Saving raises a confirmation dialog. Then back() waits for the add screen to finish and
        // passes its result to main.
        add.get().findViewById(R.id.tv_next_view).performClick();
        ok();
        s.back(add, main);
        // Waits for both stores, because the task must reach the server table and the local
        // provider.
        Screens.waitUntil(() -> tasks.size() == 1 && s.app.getContentResolver().query(AlarmBean.Columns.CONTENT_URI, null, null, null, null).getCount() == 1);

        // a dated voice task: date from the calendar, a held recording of over a second
        main.get().findViewById(R.id.tv_next_view).performClick();
        add = s.child(main);
        pickDateNextMonth(add.get());
        // The recording is held for about 1300 ms. The screen is expected to show whole seconds,
        // so 1300 ms reads as 1".
        View record = add.get().findViewById(R.id.tv_alarm_record);
        touch(record, MotionEvent.ACTION_DOWN);
        Thread.sleep(1300);
        touch(record, MotionEvent.ACTION_UP);
        assertEquals("1\"", text(add.get(), R.id.tv_recode_time));
        add.get().findViewById(R.id.tv_next_view).performClick();
        ok();
        s.back(add, main);
        // Two tasks in each store: the weekly one and the new voice one.
        Screens.waitUntil(() -> tasks.size() == 2 && s.app.getContentResolver().query(AlarmBean.Columns.CONTENT_URI, null, null, null, null).getCount() == 2);
        JSONObject voice = null;
        // Type "1" marks the dated task. If none matched, voice would stay null and the next line
        // would fail.
        for (JSONObject t : tasks.values()) if (t.getString("type").equals("1")) voice = t;
        // Dates are yyyy-MM-dd, so substring(8) is the day. For example, "2099-03-15" gives "15".
        assertEquals("15", voice.getString("taskDate").substring(8));
        // The regex drops everything up to the last slash, so "a/b/x.amr" becomes "x.amr". The
        // recording must have been uploaded under that file name.
        assertTrue(s.server.uploads.containsKey(voice.getString("voicePath").replaceAll(".*/", "")));

        // listed from the stand-in when the phone has no local rows
        main.pause().stop().destroy();
        s.app.getContentResolver().delete(AlarmBean.Columns.CONTENT_URI, null, null);
        ActivityController<TimingMainView> list = Robolectric.buildActivity(TimingMainView.class).setup();
        ListView rows = list.get().findViewById(R.id.lv_timing_list);
        Screens.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Row order is not assumed. Tasks are looked up by type.
        int weekly = indexOf(rows, 0);
        assertEquals("该吃药了", ((TextView) row(rows, weekly, R.id.tv_call_content)).getText().toString());

        // switch the weekly one off
        row(rows, weekly, R.id.cb_call_switch).performClick();
        Screens.waitUntil(() -> ((TextView) row(rows, weekly, R.id.tv_call_time)).getText().toString().equals("已关闭"));
        // The adapter item's alarmId is the key of the same task in the server table.
        String weeklyId = ((TimingShowAdapter) rows.getAdapter()).getItem(weekly).alarmId;
        // The server stores status "1" for a task switched off.
        assertEquals("1", tasks.get(weeklyId).getString("status"));

        // edit its time (saving switches it on again)
        rows.performItemClick(row(rows, weekly, 0), weekly, weekly);
        ActivityController<? extends Activity> edit = s.child(list);
        ((CustomTimePicker) edit.get().findViewById(R.id.tp_alarm_timepick)).setTime(9, 45);
        edit.get().findViewById(R.id.tv_next_view).performClick();
        ok();
        s.back(edit, list);
        // Waits on hours first. Minutes and status are then read from the same row, and status "0"
        // shows that saving switched the task back on.
        Screens.waitUntil(() -> tasks.get(weeklyId).optInt("hours") == 9);
        assertEquals(45, tasks.get(weeklyId).getInt("minutes"));
        assertEquals("0", tasks.get(weeklyId).getString("status"));

        // delete the dated one from its edit screen
        int dated = indexOf(rows, 1);
        rows.performItemClick(row(rows, dated, 0), dated, dated);
        edit = s.child(list);
        // Deleting also goes through a confirmation dialog before the edit screen finishes.
        edit.get().findViewById(R.id.alram_delete_btn).performClick();
        ok();
        s.back(edit, list);
        // Once one row is left, the only key in the server table must be the weekly task's.
        Screens.waitUntil(() -> rows.getAdapter().getCount() == 1);
        assertEquals(weeklyId, tasks.keySet().iterator().next());
    }

    @Test
    public void emptyTextIsRefusedWithTheAppsMessage() throws Exception {
        // No text, date or recording is set, so saving at once meets the empty check.
        ActivityController<AlarmAddActivity> add = Robolectric.buildActivity(AlarmAddActivity.class).setup();
        add.get().findViewById(R.id.tv_next_view).performClick();
        // The dialog shows the app's own empty-content string. Nothing is sent, and the screen
        // stays open.
        assertEquals(s.app.getString(R.string.alarm_ensure_empty),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        assertTrue(tasks.isEmpty());
        assertFalse(add.get().isFinishing());
    }

    @Test
    public void calendarPopupKeepsAnEditedTasksDate() throws Exception {
        // The task is written through Alarms.addAlarm, so it is already local before the screen
        // opens. Its date is 2099-03-09.
        AlarmBean a = new AlarmBean(s.app);
        a.scheduleDate = "2099-03-09";
        a.message = "开会";
        a.targetnum = Screens.ROBOT;
        Alarms.addAlarm(s.app, a);
        // The ALARMID extra opens the screen in edit mode for that task.
        ActivityController<AlarmAddActivity> edit = Robolectric.buildActivity(AlarmAddActivity.class,
                new Intent(s.app, AlarmAddActivity.class).putExtra("ALARMID", a.id)).setup();
        edit.get().findViewById(R.id.schedule_image).performClick();
        // Confirming the popup without tapping a day must keep the loaded date, year 2099 and day
        // "09".
        shadowOf(s.app).getLatestPopupWindow().getContentView().findViewById(R.id.verify_schedule).performClick();
        assertEquals("2099", text(edit.get(), R.id.schedule_year));
        assertEquals("09", text(edit.get(), R.id.schedule_day));
    }

    @Test
    public void aDayTappedThenCancelledLeavesTheDateAsItWas() throws Exception {
        ActivityController<AlarmAddActivity> add = Robolectric.buildActivity(AlarmAddActivity.class).setup();
        ((EditText) add.get().findViewById(R.id.ed_alarm_alter_text)).setText("开会");
        // Sets the 15th of next month first. The popup is then reopened, a 20 is tapped and the
        // popup is cancelled.
        pickDateNextMonth(add.get());
        add.get().findViewById(R.id.schedule_image).performClick();
        View popup = shadowOf(s.app).getLatestPopupWindow().getContentView();
        ArrayList<View> days = new ArrayList<>();
        popup.findViewById(R.id.popupwindow_calendar).findViewsWithText(days, "20", View.FIND_VIEWS_WITH_TEXT);
        for (View d : days) {
            if (((TextView) d).getCurrentTextColor() == Color.BLACK) d.performClick();
        }
        popup.findViewById(R.id.cancel_schedule).performClick();
        add.get().findViewById(R.id.tv_next_view).performClick();
        ok();
        Screens.waitUntil(() -> tasks.size() == 1);
        // Cancelling discards the tapped 20, so the saved task keeps day 15.
        assertEquals("15", tasks.values().iterator().next().getString("taskDate").substring(8));
    }

    @Test
    public void longPressOpensListEditModeAndBackLeavesIt() throws Exception {
        // The task is seeded in the server table before the screen exists, so the list loads it
        // from the server. Type "0" makes it weekly.
        tasks.put("7", new JSONObject().put("exp1", "7").put("robotId", Screens.ROBOT).put("status", 0).put("type", "0")
                .put("taskMode", 0).put("hours", 8).put("minutes", 0).put("week", 1).put("content", "散步"));
        ActivityController<TimingMainView> main = Robolectric.buildActivity(TimingMainView.class).setup();
        ListView rows = main.get().findViewById(R.id.lv_timing_list);
        Screens.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        // Calls the long-click listener directly instead of simulating a held touch.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row(rows, 0, 0), 0, 0);
        // In edit mode each row shows its edit control and hides its switch.
        assertEquals(View.VISIBLE, row(rows, 0, R.id.alarm_edit_event).getVisibility());
        assertEquals(View.GONE, row(rows, 0, R.id.cb_call_switch).getVisibility());
        // The first back press only leaves edit mode and restores the switch. The second one
        // finishes the screen.
        main.get().onBackPressed();
        assertFalse(main.get().isFinishing());
        assertEquals(View.VISIBLE, row(rows, 0, R.id.cb_call_switch).getVisibility());
        main.get().onBackPressed();
        assertTrue(main.get().isFinishing());
    }
}
