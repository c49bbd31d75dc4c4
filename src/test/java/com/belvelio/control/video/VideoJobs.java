package com.belvelio.control.video;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.Host;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.services.VideoService;
import com.belvelio.control.utils.PreferencesUtils;
import com.belvelio.control.video.control.ControlFragment;
import com.belvelio.tencentlibrary.debug.GenerateTestUserSig;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.robot.Control;
import standin.robot.RobotServer;

/**
 * Remote control of the robot and calls from it: a logged-in user with a bound default robot, the call service logged in,
 * the robot stand-in and the local broker (127.0.0.1:1883). One test per class: the call engine is process-wide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone screen: the control screen's popups get the height below the video
public abstract class VideoJobs {
    protected static final String ROBOT = "16100000808"; // numbers of their own: other tests share the broker
    protected RobotServer robot;
    protected Host host;

    @Before
    public void setUp() throws Exception {
        robot = RobotServer.start(ROBOT);
        Control.start(robot);
        host = new Host();
        GenerateTestUserSig.SDKAPPID = 1400000001;
        GenerateTestUserSig.SECRETKEY = "secret-from-login-reply";
        PreferencesUtils.putString(host.app, "userId", "80808");
        RobotBean bean = new RobotBean();
        bean.number = ROBOT;
        bean.bindstate = RobotBean.ROBOT_CAN_SET;
        bean.isDefault = true;
        ControlApplication.from(host.app).getDataController().mRobotImp.addRobotInDB(bean);
        ControlApplication.from(host.app).getDataController().setSelectRobot(bean);
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(host.app, VideoService.class);
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        host.app.startService(new Intent(host.app, VideoService.class));
        assertTrue(host.await(VideoService::isHasLogin, 10000));
    }

    @After
    public void tearDown() {
        robot.stop();
    }

    protected ControlFragment openRemoteControl() {
        host.app.startActivity(new Intent(host.app, VideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(host.await(() -> host.top() instanceof VideoActivity && host.shows("ll_control_view"), 10000));
        ControlFragment control = (ControlFragment) ((VideoActivity) host.top()).getCurrentFragment();
        assertTrue(host.await(control::getControlEnable, 5000));
        return control;
    }

    /** Lets up to 20 s of app time pass until the condition holds. */
    protected boolean within(BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) host.waitFor(1000);
        return condition.getAsBoolean();
    }

    protected View popup(int id) {
        return shadowOf(host.app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    protected static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The data of the first text with this module_id the robot got whose data has this key (and value, if given). */
    protected JSONObject sent(long moduleId, String key, Object... value) {
        for (JSONObject m : robot.received) {
            try {
                JSONObject text = new JSONObject(m.getString("text"));
                JSONObject data = text.getJSONObject("data");
                if (text.getLong("module_id") == moduleId && data.has(key)
                        && (value.length == 0 || String.valueOf(value[0]).equals(data.get(key).toString()))) return data;
            } catch (JSONException e) {
                // a call signal, or a text without data
            }
        }
        return null;
    }

    protected void ring() throws Exception {
        Control.call(robot, VideoService.loginId, 2);
        assertTrue(host.await(() -> host.top() instanceof VideoCommActivity && host.shows("lin_video_agree"), 10000));
    }
}
