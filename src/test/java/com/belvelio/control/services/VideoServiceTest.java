/*
 * Tests the call service against a robot server running in this process: login, a call, messages
 * both ways, hang-up, and picture requests. setUp starts the robot, sets the signature generator's
 * app id and key, stores a user id and a default robot, and lists the service as running. Each
 * test registers a Listener that turns every callback into a short string in events, starts the
 * service, and then drives it with static VideoService calls, polling with await until the
 * expected strings appear.
 */
package com.belvelio.control.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.tencentlibrary.debug.GenerateTestUserSig;
import com.belvelio.tencentlibrary.trtccalling.ui.videocall.videolayout.TRTCVideoLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.robot.RobotServer;

/** The call service over the local broker (mosquitto on 127.0.0.1:1883) with the robot stand-in in this process. */
@RunWith(RobolectricTestRunner.class)
public class VideoServiceTest {
    /**
     * The same number names the robot server and the stored default robot, and the robot's replies
     * are matched on it as their rid.
     */
    private static final String ROBOT_NUMBER = "11234567890";
    private RobotServer robot;
    /**
     * A copy-on-write list, as callbacks may add entries from other threads while await reads the
     * list on the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        robot = RobotServer.start(ROBOT_NUMBER);
        Application app = RuntimeEnvironment.getApplication();
        GenerateTestUserSig.SDKAPPID = 1400000001;
        GenerateTestUserSig.SECRETKEY = "secret-from-login-reply";
        PreferencesUtils.putString(app, "userId", "12345");
        RobotBean bean = new RobotBean();
        bean.number = ROBOT_NUMBER;
        // Stored as the default robot with bindstate ROBOT_CAN_SET in the robot database before
        // the service starts.
        bean.bindstate = RobotBean.ROBOT_CAN_SET;
        bean.isDefault = true;
        ControlApplication.from(app).getDataController().mRobotImp.addRobotInDB(bean);
        // Android lists a started service as running while it is created; Robolectric has to be told.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, VideoService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
    }

    @After
    public void tearDown() {
        robot.stop();
    }

    @Test
    public void logsInCallsTheRobotExchangesTextsAndHangsUp() throws Exception {
        VideoService.registerVideoListener(new Listener());
        // Flags 0 and start id 1; the service then logs in, which the onLogin callback reports.
        Robolectric.buildService(VideoService.class).create().startCommand(0, 1);
        // Login code 0 is the outcome this test expects, after which isHasLogin must report true.
        await(() -> events.contains("login 0"));
        assertTrue(VideoService.isHasLogin());

        String connect = new JSONObject().put("module_id", 110000011L).put("request_time", 7L).put("message_id", 1)
                .put("version", "2.0").put("video_type", "tencent").toString();
        // A return of 0 means the call request was accepted; the connection itself is confirmed
        // later by onConnect.
        assertEquals(0, VideoService.call(robot.imId, 2, connect));
        await(() -> events.stream().anyMatch(e -> e.startsWith("connect")));
        // The robot's answer comes back through onReceiveMessage carrying the same module_id and
        // the robot number as rid.
        await(() -> events.stream().anyMatch(e -> e.contains("\"module_id\":110000011") && e.contains("\"rid\":\"" + ROBOT_NUMBER)));

        JSONObject wheel = new JSONObject().put("module_id", 110000012L).put("request_time", 8L).put("message_id", 2)
                .put("data", new JSONObject().put("wheel", new JSONObject().put("direction", "front").put("speed", 2)));
        // The reply is matched on module_id 110000012 and request_time 8, so it cannot be mistaken
        // for the earlier connect reply.
        assertEquals(0, VideoService.sendMessageForce(robot.imId, wheel.toString()));
        await(() -> events.stream().anyMatch(e -> e.contains("\"module_id\":110000012") && e.contains("\"request_time\":8")));
        // findText returns what the robot received for this module id, proving the wheel direction
        // arrived unchanged.
        assertEquals("front", robot.findText(110000012L).getJSONObject("data").getJSONObject("wheel").getString("direction"));

        // The reason code 100024 must come back unchanged in onDisconnect.
        VideoService.hangupCall(100024);
        await(() -> events.contains("disconnect 100024"));
        // A null peer on the robot means the robot's side of the call has ended too, not just the
        // app's.
        await(() -> robot.callPeer() == null);
        // Exactly one connect event shows the hang-up did not lead to a new connection.
        assertEquals(1, events.stream().filter(e -> e.startsWith("connect")).count());
    }

    @Test
    public void aPhotoWithNoRemoteSnapshotIsAnsweredEachTime() throws Exception {
        // Replaces the base listener's empty onTakePicture so each picture result is recorded with
        // its error code.
        VideoService.registerVideoListener(new Listener() {
            @Override public void onTakePicture(String path, int errorCode) { events.add("picture " + errorCode); }
        });
        Robolectric.buildService(VideoService.class).create().startCommand(0, 1);
        await(() -> events.contains("login 0"));
        // the remote video view is not laid out (size 0), so it gives no snapshot
        VideoService.startRemoteCameraPreview(new TRTCVideoLayout(RuntimeEnvironment.getApplication()));
        String connect = new JSONObject().put("module_id", 110000011L).put("request_time", 7L).put("message_id", 1)
                .put("version", "2.0").put("video_type", "tencent").toString();
        assertEquals(0, VideoService.call(robot.imId, 2, connect));
        await(() -> events.stream().anyMatch(e -> e.startsWith("connect")));

        // Each takePicture must answer once, failed or not; the count of picture events goes from
        // 1 to 2, and none may carry code 0.
        VideoService.takePicture();
        await(() -> events.stream().filter(e -> e.startsWith("picture ")).count() == 1);
        VideoService.takePicture();
        await(() -> events.stream().filter(e -> e.startsWith("picture ")).count() == 2);
        assertTrue(events.stream().filter(e -> e.startsWith("picture ")).noneMatch(e -> e.equals("picture 0")));
    }

    /**
     * Polls up to 1000 times, each advancing the main looper 10 ms and sleeping 10 ms so
     * background threads can progress, about ten seconds in all; on failure the message lists the
     * events received.
     */
    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("waited in vain; got " + events, condition.getAsBoolean());
    }

    /**
     * Records callbacks as "name value" strings in events; the ones no test checks do nothing.
     */
    private class Listener implements VideoService.VideoListener {
        @Override public void onLogin(int code) { events.add("login " + code); }
        @Override public void onNewCall(String num, String nick, String sid, int type, String info) { events.add("newcall " + num); }
        @Override public void onConnect(int mediaFormat, String sid) { events.add("connect " + mediaFormat); }
        @Override public void onDisconnect(int reason, String sid) { events.add("disconnect " + reason); }
        @Override public void onSendMessage(int reason, String cookie) { }
        @Override public void onReceiveMessage(String sid, String message) { events.add("message " + message); }
        @Override public void onNetStateChange(int reason) { }
        @Override public void onTakePicture(String path, int errorCode) { }
        @Override public void onRecord(String file) { }
        @Override public void onFirstIFrameArrive() { events.add("first frame"); }
        @Override public void onDoIperfDetect(int res, String ip) { }
    }
}
