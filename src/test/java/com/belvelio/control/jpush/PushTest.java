/*
 * Checks how the app handles pushes arriving on its MQTT connection: binding results, robot
 * status, SOS, takeovers, night alerts and token checks, plus the notification screens that list
 * them. setUp starts a backend server, routes the app's requests to it through Host, and starts a
 * robot server for ROBOT. tearDown ends the Host process and stops both servers. Some tests log in
 * and let pushes travel through the backend or the robot. Others call
 * ConnectionListenerImpl.onMessage directly with a JSON payload whose code field selects the
 * handling.
 */
package com.belvelio.control.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.Host;
import com.belvelio.control.authorization.LoginTest;
import com.belvelio.control.jpush.alert.JpushAlertView;
import com.belvelio.control.jpush.emergency.EmergencyCallView;
import com.belvelio.control.notification.NotificationView;
import com.belvelio.control.notification.data.NotificationBean;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.MusicPlayer;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.utils.TimeUtils;
import com.belvelio.library.mqtt.ConnectionFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import standin.backend.Accounts;
import standin.backend.BackendServer;
import standin.robot.Pushes;
import standin.robot.RobotServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String ROBOT = "11234567801";
    private BackendServer server;
    private RobotServer robot;

    @Before
    public void setUp() throws Exception {
        server = Host.proxyTo(BackendServer.start(0));
        robot = RobotServer.start(ROBOT);
    }

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
        robot.stop();
        server.stop();
    }

    private static String text(Host host, String id) {
        // host.view finds the view by its id name, and a view that is not a TextView throws
        // ClassCastException.
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void pushesForTheUserReachTheirResults() throws Exception {
        Host host = LoginTest.login("13900000001");
        ControlApplication app = (ControlApplication) host.app;
        String userId = Accounts.byPhone("13900000001").getString("userId");
        // Pushes travel over this connection, so the test waits until it can send before the
        // backend pushes.
        assertTrue(host.await(() -> ConnectionFactory.getConncetion().canSend(), 5000));

        // the robot accepts the binding: the backend records it and pushes 1001; the app reloads its robots and alerts
        Accounts.robots.put(ROBOT, new JSONObject().put("robot", new JSONObject().put("robotId", ROBOT).put("nickName", "小胖")));
        // The robot's record and a binding are stored before the push, so the app's reload after
        // code 1001 finds the robot.
        Accounts.bindingsOf(userId).put(ROBOT, new JSONObject().put("bindStatus", "0").put("default", "0"));
        Accounts.push(server, userId, new JSONObject().put("code", "1001").put("robotId", ROBOT).put("name", "小胖").put("msg", "绑定成功"));
        assertTrue(host.await(() -> host.top() instanceof JpushAlertView, 5000));
        assertEquals("机器人小胖同意了您的绑定", text(host, "tv_message"));
        assertTrue(host.await(() -> app.getDataController().mRobotImp.getRobotInDB(ROBOT) != null, 5000));
        host.run("click tv_ok");

        // The status push carries power 77, which the app stores as the robot's electricity.
        robot.state.put("power", "77");
        Pushes.status(robot);
        assertTrue(host.await(() -> "77".equals(app.getDataController().mRobotImp.getRobotInDB(ROBOT).electricity), 5000));

        Pushes.sos(robot, "救命");
        assertTrue(host.await(() -> host.top() instanceof EmergencyCallView && text(host, "tvTitle").equals("小胖紧急通知"), 5000));
        // The SOS alarm plays through the shared MusicPlayer instance.
        assertTrue(host.await(() -> MusicPlayer.getInstance(app).mediaPlayer.isPlaying(), 2000));
        host.run("click emergency_call_know_btn");
        assertFalse(host.top() instanceof EmergencyCallView);

        app.startActivity(new Intent(app, NotificationView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        host.run("click user_message");
        // The lists keep both push texts: the bind result under user messages and the SOS under
        // system messages.
        assertTrue(host.screen().contains("\"绑定成功\""));
        host.run("back");
        host.run("click system_message");
        assertTrue(host.screen().contains("\"救命\""));
    }

    /** A recording played to its end (as the task screen plays it back) leaves the player able to sound the SOS alarm. */
    @Test
    public void anSosAfterAPlayedRecordingStillSoundsTheAlarm() throws Exception {
        Host host = new Host();
        ControlApplication app = (ControlApplication) host.app;
        RobotBean bean = new RobotBean();
        bean.number = bean.serialNum = ROBOT;
        bean.bindstate = 0;
        // Only the local database knows this robot. The push below goes straight to a new
        // listener, not through the broker.
        app.getDataController().mRobotImp.addRobotInDB(bean);
        app.startActivity(new Intent(app, NotificationView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        // As on a phone, a player call in the wrong state throws.
        shadowOf(MusicPlayer.getInstance(app).mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        MusicPlayer.getInstance(app).playAlarm(new File(app.getFilesDir(), "voice.amr").getPath(), null);
        // Gives the recording two seconds to play through before the SOS push arrives.
        host.waitFor(2000);
        new ConnectionListenerImpl(app).onMessage("push/1", new JSONObject().put("code", "1008").put("robotId", ROBOT)
                .put("msg", "救命").put("pushTime", 1).toString().getBytes("UTF-8"));
        assertTrue(host.await(() -> host.top() instanceof EmergencyCallView, 5000));
        assertTrue(host.await(() -> MusicPlayer.getInstance(app).mediaPlayer.isPlaying(), 2000));
        host.run("click emergency_call_know_btn");
    }

    /** A takeover (1010) in the foreground tells the emergency screen and alerts, once the menu has been shown. */
    @Test
    public void aTakeoverClosesTheEmergencyScreenAndAlerts() throws Exception {
        ControlApplication app = (ControlApplication) RuntimeEnvironment.getApplication();
        RobotBean bean = new RobotBean();
        bean.number = bean.serialNum = "11234567802";
        bean.bindstate = 0;
        app.getDataController().mRobotImp.addRobotInDB(bean);
        PreferencesUtils.putString(app, "CONTROL_NAVIGATION", "FIRST");
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(app, NotificationView.class);
        // The shadow ActivityManager reports NotificationView as the top task, so the app sees
        // itself in the foreground.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        List<String> told = new ArrayList<>();
        // Collects the robot number of each emergency broadcast, so the test can assert exactly
        // one was sent and for which robot.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getStringExtra("targetnum"));
            }
        }, new IntentFilter("com.ren001.control.jpush.emergency"));

        new ConnectionListenerImpl(app).onMessage("push/1", new JSONObject().put("code", "1010").put("robotId", "11234567802")
                .put("msg", "接管了小胖").put("userName", "家人").put("pushTime", 1).toString().getBytes("UTF-8"));
        // Runs the main looper's queued work, so the broadcast is delivered and the alert started
        // before asserting.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("11234567802"), told);
        Intent alert = shadowOf(app).getNextStartedActivity();
        // The alert text is the push's userName followed by its msg.
        assertEquals("家人接管了小胖", alert.getStringExtra("message"));
    }

    /** Each push moves the token check to 30 s after it, so pushes 20 s apart make one check. */
    @Test
    public void pushesInQuickSuccessionMakeOneTokenCheck() throws Exception {
        List<String> checks = new ArrayList<>();
        // Records the phone of each token check and answers FAIL.
        server.route("/api/v2/interface/account/getToken", r -> {
            checks.add(r.json.optString("phone"));
            return new JSONObject().put("resultCode", "FAIL");
        });
        TestScheduler clock = new TestScheduler();
        // The computation scheduler becomes the TestScheduler, so delayed work runs only when the
        // test advances the clock. reset in finally restores the defaults for other tests.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            ConnectionListenerImpl listener = new ConnectionListenerImpl(RuntimeEnvironment.getApplication());
            Host host = new Host();
            // Trace: the push at 0 s sets the check for 30 s. At 20 s the second push moves it to
            // 50 s. The loop ends at 40 s with nothing fired.
            for (int i = 1; i <= 2; i++) {
                listener.onMessage("push/1", new JSONObject().put("code", "2000").put("pushTime", i).toString().getBytes("UTF-8"));
                clock.advanceTimeBy(20, TimeUnit.SECONDS);
                host.settle();
            }
            // Reaching 60 s passes 50 s, so the one pending check fires.
            clock.advanceTimeBy(20, TimeUnit.SECONDS);
            assertTrue(host.await(() -> !checks.isEmpty(), 5000));
            // Settling once more before counting gives a second check, if any, the chance to show
            // up.
            host.settle();
            assertEquals(1, checks.size());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** A NIGHT# push asks whether to open the night video. */
    @Test
    public void aNightPushShowsItsQuestion() throws Exception {
        new ConnectionListenerImpl(RuntimeEnvironment.getApplication()).onMessage("push/1", new JSONObject().put("code", "1009")
                .put("content", "NIGHT#小胖发现夜间有异常，是否进入视频？").put("pushTime", 1).toString().getBytes("UTF-8"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Long press, select all, delete: the user list is empty (the presenter compares the title with its literal). */
    @Test
    public void userNotificationsAreDeletedTogether() {
        Host host = new Host();
        ControlApplication app = (ControlApplication) host.app;
        for (String text : new String[]{"第一条", "第二条"}) {
            // Two user-type notifications for ROBOT, both stamped now in the default date format.
            app.getNotificationIMP().save(new NotificationBean(NotificationBean.NOTIFI_TYPE_USER, "小胖", ROBOT, ROBOT, text,
                    TimeUtils.getTime(System.currentTimeMillis(), TimeUtils.DEFAULT_DATE_FORMAT), false, "1"));
        }
        app.startActivity(new Intent(app, NotificationView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        host.run("click user_message");
        // The long press on row 1 enters selection mode. Then come select all, next and the
        // confirm dialog's ok.
        host.run("longclick lv_notifcation_layout 1");
        host.run("click tv_alarm_alter");
        host.run("click tv_next_view");
        host.run("click tv_ok");
        assertTrue(app.getNotificationIMP().getUserNotification().isEmpty());
        // With the list empty, the screen shows its no-content view.
        assertTrue(host.shows("no_content_text"));
    }

    /** The emergency screen opened without a robot number closes cleanly. */
    @Test
    public void anEmergencyScreenWithoutARobotCloses() {
        Host host = new Host();
        // The intent carries no robot number at all.
        host.app.startActivity(new Intent(host.app, EmergencyCallView.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.settle();
        assertNotNull(host.top());
        host.run("click emergency_call_know_btn");
        // After the tap the screen finishes and no activity is left on top.
        assertNull(host.top());
    }
}
