/*
 * Each test builds one instance and must call close. The constructor starts a backend server
 * behind the app's proxy setting, stores userId u1 in preferences, and writes a default robot
 * straight into the app's robot database. child and back share the requests map, so a result is
 * delivered only to a starter that asked for one. waitUntil is the one way tests wait for
 * background work: it keeps the main looper running while it polls.
 */
package com.belvelio.control.alarm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.PreferencesUtils;
import com.ren001.control.R;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.belvelio.control.Host;
import standin.backend.BackendServer;

/**
 * What the alarm and speech tests share: the backend stand-in behind the app's proxy setting, a signed-in user u1
 * with a bound default robot, and moving between screens as Android does (start, result, resume).
 */
public class Screens {
    /**
     * Serves both as the robot's number and as the robot id that tests put on tasks.
     */
    public static final String ROBOT = "11200300400";
    /**
     * The cast needs the test's application to be a ControlApplication. A test configured with a
     * plain Application could not build this class.
     */
    public final ControlApplication app = (ControlApplication) RuntimeEnvironment.getApplication();
    public final BackendServer server;
    /**
     * Maps each child activity started for a result to the intent it was started with. back
     * removes the entry.
     */
    private final Map<Activity, Intent> requests = new HashMap<>();

    public Screens() throws Exception {
        // Host.proxyTo points the app's proxy setting at the started server and returns it. close
        // reverses both steps.
        server = Host.proxyTo(BackendServer.start(0));
        PreferencesUtils.putString(app, "userId", "u1");
        RobotBean robot = new RobotBean();
        robot.name = "小白";
        robot.number = ROBOT;
        robot.bindstate = RobotBean.ROBOT_CAN_SET;
        robot.isDefault = true;
        robot.electricity = "80";
        robot.version = "E0100001.046";
        // Stored directly in the app's database, marked as default and with bind state
        // ROBOT_CAN_SET, so screens that need a robot find one without going through the network.
        app.getDataController().mRobotImp.addRobotInDB(robot);
    }

    public void close() {
        server.stop();
        Host.noProxy();
    }

    /** Hands the robot's pushes to u1 (topic push/u1) to the app's push listener, on the main thread. */
    public MqttClient forwardPushes() throws Exception {
        // Connects to an MQTT broker on local port 1883. The caller gets the client back and owns
        // it.
        MqttClient client = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        client.connect();
        Handler main = new Handler(Looper.getMainLooper());
        // Paho runs the callback on its own thread. Posting to the main looper delivers the
        // message on the main thread, and it runs only when that looper is advanced, as waitUntil
        // does.
        client.subscribe("push/u1", (topic, message) -> main.post(() -> app.getConnectionListenerInstance(app).onMessage(topic, message.getPayload())));
        return client;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 800 rounds, each moving the main looper's clock on by 10 ms and sleeping 10 ms
        // of real time so background threads can progress. That is a limit of roughly 8 s of real
        // time. A condition that is already true returns at once.
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Checked once more so that a timeout fails the test at the call site.
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the screen the given one started last, pausing the starter. */
    public ActivityController<? extends Activity> child(ActivityController<? extends Activity> from) {
        // A start for a result is looked for first, and a plain start is used only when there is
        // none.
        ShadowActivity.IntentForResult forResult = shadowOf(from.get()).getNextStartedActivityForResult();
        Intent intent = forResult != null ? forResult.intent : shadowOf(from.get()).getNextStartedActivity();
        // The starter is paused before the child is created, matching the order Android uses.
        from.pause();
        try {
            ActivityController<? extends Activity> c = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            // Only children started for a result are remembered, so back knows whether to deliver
            // one.
            if (forResult != null) requests.put(c.get(), intent);
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the child finishes, then gives its result to the starter and resumes it. */
    public void back(ActivityController<? extends Activity> child, ActivityController<? extends Activity> from) throws InterruptedException {
        // Waits for the child to finish on its own, for example after a dialog's OK, before
        // tearing it down.
        waitUntil(() -> child.get().isFinishing());
        child.pause().stop().destroy();
        Intent request = requests.remove(child.get());
        if (request != null) {
            // The result is delivered before the resume, so the starter's onActivityResult runs
            // before its onResume, as on a device.
            shadowOf(from.get()).receiveResult(request, shadowOf(child.get()).getResultCode(), shadowOf(child.get()).getResultIntent());
        }
        from.resume();
    }

    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Reads the title from the app's toast layout. Returns null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_title)).getText().toString();
    }
}
