/*
 * Stands in for the Android system around the app under Robolectric, keeping its own stack of
 * activity controllers. start() builds and resumes an app activity, or treats any other intent as
 * a system screen; pump() drains what the app queued (started activities and services, finishing
 * activities, stopped services), delivers results and republishes the task and service lists.
 * step() runs the main looper and pump() until nothing changes, then turns new toasts,
 * notifications, Unity messages and played media into events. run() acts on views found by view(),
 * settles, and returns screen(), which prints the views and empties the pending events.
 */
package com.belvelio.control;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.belvelio.library.mqtt.ConnectionFactory;
import com.belvelio.tencentlibrary.debug.GenerateTestUserSig;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.BackendServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app under Robolectric, as the start command and the tests use it: starts the activities
 * and services the app asks for, finishes and resumes activities, hands back activity results and permission answers,
 * keeps the running task and service lists, plays any media, runs the main looper. run() carries out one text command
 * on the foreground screen.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order their activities were started; the last one is the foreground
     * activity, and entries leave only in pump() once their activity is finishing.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Activities currently resumed; removing an activity from this list is the test for pausing
     * it, so no activity is paused twice or paused without having been resumed.
     */
    private final List<Activity> resumed = new ArrayList<>();
    /**
     * For an activity started for a result: its caller and the intent that started it, used when
     * it finishes to hand the caller its result code and data.
     */
    private final Map<Activity, Object[]> callers = new HashMap<>();
    /**
     * One controller per service class name, so a repeated start reuses the created service and
     * only sends it another start command.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The running-services list given to the ActivityManager shadow, kept in step with services.
     */
    private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
    /**
     * Events not yet printed; screen() empties it, while log keeps every event.
     */
    private final List<String> events = new ArrayList<>();
    /** The activities the app started (simple names), what the system showed (toasts ...), the permissions granted. */
    public final List<String> history = new ArrayList<>(), log = new ArrayList<>(), granted = new ArrayList<>();
    /**
     * How many toasts, notifications and Unity messages have already become events, so each step
     * reports only newer ones.
     */
    private int toasts, notifications, unityMessages;
    private final Set<BluetoothDevice> bonded = new HashSet<>();
    /**
     * The permission request last answered, so it is neither answered again nor printed as
     * pending.
     */
    private ShadowActivity.PermissionsRequest answered;
    /**
     * Media data sources recorded by the provider, drained into events by step().
     */
    private final ConcurrentLinkedQueue<Object> played = new ConcurrentLinkedQueue<>();
    /** Handlers of activities that ended their own process (android:process, Process.killProcess): nothing reaches them. */
    private final Set<Handler> ended = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The start command: a system screen (settings, home, the permission dialog ...) covers the app, which pauses and is not the top task, until `back`. */
    public boolean systemScreensCover;
    /**
     * True while a system screen covers the app: pump() then neither resumes the top activity nor
     * reports it as the top task.
     */
    private boolean covered;

    public Host() {
        // Every media source the app prepares is recorded as played; an empty MediaInfo lets the
        // preparation go through.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    /** Points the app's proxy setting at the backend stand-in, as the start command does, and returns it. */
    public static BackendServer proxyTo(BackendServer backend) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    public static void noProxy() {
        // Removes both properties, so clients that honour them connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** The end of the app's process: its MQTT connection closes and the process-wide state the next app must not see goes. */
    public static void endProcess() throws Exception {
        // The MQTT connection is closed while the connection manager is still set; clearing the
        // static manager afterwards lets the next app build a new one, and the signing values go
        // back to zero and empty.
        ControlApplication.from(null).mqttCloseContent();
        Field manager = ConnectionFactory.class.getDeclaredField("connManager");
        manager.setAccessible(true);
        manager.set(null, null);
        GenerateTestUserSig.SDKAPPID = 0;
        GenerateTestUserSig.SECRETKEY = "";
    }

    public Activity top() {
        // Null when no activity is on the stack.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Starts the manifest's launcher activity, as the phone's home screen does. */
    public Host launch() {
        // Restricting the intent to the app's package makes resolveActivity pick the app's own
        // launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        start(main, null, -1);
        return this;
    }

    private void start(Intent intent, Activity caller, int requestCode) {
        // An intent without a component is resolved through the package manager; one that still
        // has no component, or names another package, is a system screen.
        ComponentName c = intent.getComponent();
        ResolveInfo r = c == null ? app.getPackageManager().resolveActivity(intent, 0) : null;
        if (r != null) c = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            // The system's permission dialog is a screen over the activity too (the request shows in screen()).
            if (!PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) event("system screen: " + intent.getAction());
            // With systemScreensCover the foreground activity is paused and covered stays set
            // until back, a permission answer or an in-app start; without it covered is cleared
            // and nothing pauses.
            if (systemScreensCover && top() != null && resumed.remove(top())) controller(top()).pause();
            covered = systemScreensCover;
            return;
        }
        covered = false;
        // CLEAR_TOP finds the topmost instance of the same class and finishes it and all above it;
        // pump() destroys them later. Example: stack A, B, C and a CLEAR_TOP start of B gives at =
        // 1, finishes C and B, and pushes a new B above them.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            int at = -1;
            for (int i = 0; i < stack.size(); i++) if (stack.get(i).get().getClass().getName().equals(c.getClassName())) at = i;
            for (int i = stack.size() - 1; at >= 0 && i >= at; i--) stack.get(i).get().finish();
        }
        // The short class name without its package, e.g. .ui.MainActivity becomes MainActivity.
        history.add(c.getShortClassName().substring(c.getShortClassName().lastIndexOf('.') + 1));
        Class<? extends Activity> type;
        try {
            type = Class.forName(c.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity prev = top();
        // The previous activity is paused only if it was resumed, so one already paused by a
        // system screen is not paused again.
        if (prev != null && resumed.remove(prev)) controller(prev).pause();
        ActivityController<? extends Activity> ctl = Robolectric.buildActivity(type, intent);
        stack.add(ctl);
        // Only a start with a request code and a caller can return a result.
        if (requestCode >= 0 && caller != null) callers.put(ctl.get(), new Object[]{caller, intent});
        // setup() takes the new activity through create, start and resume, which is why it is
        // recorded as resumed right away.
        ctl.setup();
        resumed.add(ctl.get());
    }

    private ActivityController<? extends Activity> controller(Activity a) {
        for (ActivityController<? extends Activity> ctl : stack) if (ctl.get() == a) return ctl;
        return null;
    }

    /** Carries out what the app asked of the system since the last call; true if anything changed. */
    private boolean pump() {
        boolean changed = false;
        Intent next;
        List<ShadowActivity.IntentForResult> asked = new ArrayList<>();
        // Each queued start is paired with the top activity's pending for-result request, or -1
        // when there is none; inserting at the front reverses the order the queue hands them out,
        // and they are started in that reversed order.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ShadowActivity.IntentForResult forResult = top() == null ? null : shadowOf(top()).getNextStartedActivityForResult();
            asked.add(0, new ShadowActivity.IntentForResult(next, forResult == null ? -1 : forResult.requestCode));
        }
        for (ShadowActivity.IntentForResult a : asked) {
            start(a.intent, top(), a.requestCode);
            changed = true;
        }
        // From the top down, every finishing activity is paused if it was resumed, then stopped,
        // destroyed and removed from the stack.
        for (int k = stack.size() - 1; k >= 0; k--) {
            ActivityController<? extends Activity> ctl = stack.get(k);
            Activity a = ctl.get();
            if (!a.isFinishing()) continue;
            if (resumed.remove(a)) ctl.pause();
            ctl.stop().destroy();
            // If the process was killed, the instance Handler fields of the activity's classes up
            // to Activity are remembered, and step() drops their messages from then on; clearing
            // the kill mark keeps later finishing activities from being treated the same way.
            if (ShadowProcess.wasKilled(Process.myPid())) {
                // Its process is gone on a phone, so what its threads still post to it is never handled.
                ShadowProcess.clearKilledProcesses();
                for (Class<?> t = a.getClass(); t != Activity.class; t = t.getSuperclass()) {
                    for (Field f : t.getDeclaredFields()) {
                        if (!Handler.class.isAssignableFrom(f.getType()) || Modifier.isStatic(f.getModifiers())) continue;
                        Handler h = ReflectionHelpers.getField(a, f.getName());
                        if (h != null) ended.add(h);
                    }
                }
            }
            stack.remove(k);
            Object[] from = callers.remove(a);
            // The result goes back only while the caller is still on the stack, with the finished
            // activity's result code and data.
            if (from != null && stack.contains(controller((Activity) from[0]))) {
                shadowOf((Activity) from[0]).receiveResult((Intent) from[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            changed = true;
        }
        Activity top = top();
        // The top activity is resumed once no system screen covers it; this is how an activity
        // below a finished one comes back.
        if (top != null && !covered && !resumed.contains(top)) {
            controller(top).resume();
            resumed.add(top);
            changed = true;
        }
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> sc = services.get(name);
            // The first start of a service class creates it and adds it to the running list; every
            // start, first or later, sends onStartCommand with the number of known services as the
            // start id.
            if (sc == null) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = next.getComponent();
                running.add(info);
                shadowOf(activityManager()).setServices(running);
                try {
                    services.put(name, sc = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            sc.withIntent(next).startCommand(0, services.size());
            changed = true;
        }
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            String name = next.getComponent().getClassName();
            ServiceController<? extends Service> sc = services.remove(name);
            running.removeIf(info -> info.service.getClassName().equals(name));
            shadowOf(activityManager()).setServices(running);
            // A stop for a service never started here only updates the running list.
            if (sc != null) sc.destroy();
        }
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (top != null) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            // While covered, the top task shows a component outside the app, so code that checks
            // whether the app is in front sees that it is not.
            task.topActivity = covered ? new ComponentName("android", "system") : top.getComponentName();
            tasks.add(task);
        }
        shadowOf(activityManager()).setTasks(tasks);
        return changed;
    }

    private ActivityManager activityManager() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /** Runs the main looper and the host for about half a second, real and app time, so replies from other threads land. */
    public void settle() {
        // Fifty steps of 10 ms looper time and about 10 ms of real sleep each give roughly half a
        // second of both.
        for (int i = 0; i < 50; i++) {
            step();
        }
    }

    private void step() {
        // Messages for handlers of an ended process are removed before each idle, so none of them
        // runs.
        ended.forEach(h -> h.removeCallbacksAndMessages(null));
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        // Idling and pumping repeat until pump() changes nothing, since a started or resumed
        // activity can post more work and start more activities.
        do {
            ended.forEach(h -> h.removeCallbacksAndMessages(null));
            shadowOf(Looper.getMainLooper()).idle();
        } while (pump());
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) event("toast: " + toastText(shownToasts.get(toasts)));
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        for (; notifications < posted.size(); notifications++) {
            event("notification: " + posted.get(notifications).extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // The phone drops an unpaired device from its bonded list.
        if (bonded.removeIf(d -> d.getBondState() != BluetoothDevice.BOND_BONDED)) shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
        // The count is clamped in case the sent-message list got shorter, so the loop starts
        // inside it.
        unityMessages = Math.min(unityMessages, UnityPlayer.SENT_MESSAGES.size());
        for (; unityMessages < UnityPlayer.SENT_MESSAGES.size(); unityMessages++) {
            String[] m = UnityPlayer.SENT_MESSAGES.get(unityMessages);
            // Payloads longer than 200 characters are cut to 200 and marked with an ellipsis.
            event("to unity: " + m[1] + " " + (m[2].length() > 200 ? m[2].substring(0, 200) + "..." : m[2]));
        }
        for (Object source; (source = played.poll()) != null; ) event("playing: " + source);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Lets ms of app time pass, ten times faster than real time. */
    public void waitFor(long ms) {
        for (long t = 0; t < ms; t += 100) {
            // Each round idles up to 90 ms and step() adds 10 ms, so a round is 100 ms of app time
            // for about 10 ms of real sleep. Example: ms = 250 runs three rounds of 90 + 10, 90 +
            // 10 and 50 + 10, which is 260 ms in all.
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(90, ms - t), TimeUnit.MILLISECONDS);
            step();
        }
    }

    /** Runs the host until the condition holds or about realMs of real time have passed. */
    public boolean await(BooleanSupplier condition, long realMs) {
        // The condition is checked before each step and once more for the result, so a condition
        // that already holds returns without running anything.
        for (long t = 0; t < realMs && !condition.getAsBoolean(); t += 10) step();
        return condition.getAsBoolean();
    }

    /** One command of the start command; returns the screen afterwards. */
    public String run(String line) {
        // At most three words: the command, its target, and the rest of the line with its spaces
        // kept, e.g. type name Ann Lee gives w[2] = Ann Lee.
        String[] w = line.trim().split("\\s+", 3);
        try {
            switch (w[0]) {
                case "click":
                    view(w[1]).performClick();
                    break;
                case "item":
                case "longclick": {
                    AdapterView<?> list = (AdapterView<?>) view(w[1]);
                    int row = Integer.parseInt(w[2]);
                    // The row is an adapter position, turned into a child index by subtracting the
                    // first visible position; a row that is not laid out gives a null child.
                    View child = list.getChildAt(row - list.getFirstVisiblePosition());
                    if (w[0].equals("item")) list.performItemClick(child, row, list.getItemIdAtPosition(row));
                    else list.getOnItemLongClickListener().onItemLongClick(list, child, row, list.getItemIdAtPosition(row));
                    break;
                }
                case "type": {
                    TextView v = (TextView) view(w[1]);
                    if (v instanceof AutoCompleteTextView && v.requestFocus()) {
                        // A finger in the field: the phone shows and focuses its window (Robolectric does neither), so a drop-down can show.
                        ReflectionHelpers.callInstanceMethod(v.getViewRootImpl(), "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
                        ((ShadowViewRootImpl) Shadow.extract(v.getViewRootImpl())).callWindowFocusChanged(true);
                        // A few steps let the focus and visibility changes reach the looper before
                        // the text is set.
                        for (int i = 0; i < 5; i++) step();
                    }
                    // With no text word the field is cleared.
                    v.setText(w.length > 2 ? w[2] : "");
                    break;
                }
                case "tap": {
                    // A finger down and up at the view's centre (or at X Y in it), delivered through its window: it lands on
                    // what is on top there. The view is drawn first, as the phone's screen shows it to the finger.
                    String target = line.trim().substring(w[0].length()).trim();
                    Matcher xy = Pattern.compile("(.+) (\\d+) (\\d+)").matcher(target);
                    View v = view(xy.matches() ? xy.group(1) : target);
                    v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
                    int[] at = new int[2];
                    v.getLocationInWindow(at);
                    // The offsets, or the centre, are added to the view's position in its window,
                    // because the events go to the root view.
                    float x = at[0] + (xy.matches() ? Integer.parseInt(xy.group(2)) : v.getWidth() / 2f);
                    float y = at[1] + (xy.matches() ? Integer.parseInt(xy.group(3)) : v.getHeight() / 2f);
                    for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                        long t = SystemClock.uptimeMillis();
                        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
                    }
                    break;
                }
                case "drag": {
                    // A finger down at X1 Y1 in the view, moved in ten steps to X2 Y2, and lifted.
                    View v = view(w[1]);
                    String[] at = w[2].split("\\s+");
                    float[] p = {Float.parseFloat(at[0]), Float.parseFloat(at[1]), Float.parseFloat(at[2]), Float.parseFloat(at[3])};
                    // Twelve events: DOWN at X1 Y1 (i = 0), ten MOVEs at fractions 0.1 to 1.0 of
                    // the way, and UP at X2 Y2 (i = 11, fraction clamped to 1), with a step after
                    // each; the coordinates are relative to the view, which gets the events
                    // directly.
                    for (int i = 0; i <= 11; i++) {
                        float f = Math.min(i, 10) / 10f;
                        long t = SystemClock.uptimeMillis();
                        v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP
                                : MotionEvent.ACTION_MOVE, p[0] + (p[2] - p[0]) * f, p[1] + (p[3] - p[1]) * f, 0));
                        step();
                    }
                    break;
                }
                case "hold": {
                    View v = view(w[1]);
                    long t = SystemClock.uptimeMillis();
                    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                    // One step for each 10 ms of the hold, e.g. hold ID 500 runs 50 steps, about
                    // half a second of app and real time, between DOWN and UP at 1, 1.
                    for (long ms = 0; ms < Long.parseLong(w[2]); ms += 10) step();
                    t = SystemClock.uptimeMillis();
                    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
                    break;
                }
                case "pull":
                    pull(view(w[1]));
                    break;
                case "back":
                    Dialog d = dialog();
                    ShadowActivity.PermissionsRequest asked = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
                    // Back first answers an open permission dialog with a denial, else uncovers a
                    // system screen (pump() then resumes the top), else goes to the topmost
                    // dialog, else to the activity.
                    if (covered && asked != null && asked != answered) answerPermissions(false); // the permission dialog: a denial
                    else if (covered) covered = false;
                    else if (d != null) d.onBackPressed();
                    else if (top() != null) top().onBackPressed();
                    break;
                case "wait":
                    waitFor(Long.parseLong(w[1]));
                    break;
                case "allow":
                case "deny":
                    answerPermissions(w[0].equals("allow"));
                    break;
                case "unity": {
                    // What the map engine calls: the foreground screen's public method, with text arguments ("" = empty).
                    String[] args = w.length > 2 ? w[2].split(" ") : new String[0];
                    for (int i = 0; i < args.length; i++) if (args[i].equals("\"\"")) args[i] = "";
                    top().getClass().getMethod(w[1], Collections.nCopies(args.length, String.class).toArray(new Class<?>[0]))
                            .invoke(top(), (Object[]) args);
                    break;
                }
                case "bond": {
                    // A device paired in the phone's Bluetooth settings (which turns Bluetooth on).
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    shadowOf(adapter).setEnabled(true);
                    BluetoothDevice device = adapter.getRemoteDevice(w[1]);
                    shadowOf(device).setName(w.length > 2 ? w[2] : null);
                    shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
                    shadowOf(device).setCreatedBond(true);
                    bonded.add(device);
                    shadowOf(adapter).setBondedDevices(bonded);
                    break;
                }
                case "home":
                    // A home intent resolves outside the app, so it acts as a system screen: with
                    // systemScreensCover the app pauses until back.
                    start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), null, -1);
                    break;
                case "net": {
                    network(w[1].equals("on"));
                    app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                    // The phone's Wi-Fi going off or on, with its network info.
                    NetworkInfo.State s = w[1].equals("on") ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
                    app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(s.name()), ConnectivityManager.TYPE_WIFI, 0, true, s)));
                    break;
                }
                case "notifications":
                    shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(w[1].equals("on"));
                    break;
                case "notification": {
                    List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
                    // Sends the content intent of the most recently posted notification; with none
                    // posted, the index error is logged as a failed event.
                    posted.get(posted.size() - 1).contentIntent.send();
                    break;
                }
                case "show":
                case "":
                    break;
                default:
                    return "commands: click ID[#n] | type ID TEXT | item LIST ROW | longclick LIST ROW | pull ID | back | wait MS"
                            + " | hold ID MS | tap ID [X Y] (an ID may be \"TEXT\") | drag ID X1 Y1 X2 Y2 | allow | deny | unity METHOD [ARG ...] | bond ADDRESS NAME"
                            + " | home (back: the app) | net on|off | notifications on|off | notification (tap the latest) | show";
            }
        } catch (RuntimeException | ReflectiveOperationException | PendingIntent.CanceledException e) {
            // Any failure becomes a failed event, and the host still settles and returns the
            // screen.
            event("failed: " + e);
        }
        settle();
        return screen();
    }

    /** The phone on Wi-Fi (on) or on no network. */
    public void network(boolean on) {
        // Off sets no active network, so a query for the active network returns null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private void pull(View v) {
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The gesture starts 10 px below the view's top, moves 60 px down every 20 ms for ten
        // moves, and lifts 600 px down after 240 ms: a downward pull.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + 600, 0));
    }

    private void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        // Only a request not yet answered can be answered.
        if (request == null || request == answered) throw new IllegalStateException("no permission request");
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // Granting marks the permissions granted in the app, so its later checks pass, and
            // records them in granted.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            granted.addAll(Arrays.asList(request.requestedPermissions));
        }
        // As the phone's answer: the request is over, the activity gets the result and then onResume (in pump).
        ReflectionHelpers.setField(top(), "mHasCurrentPermissionsRequest", false);
        covered = false;
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void event(String e) {
        events.add(e);
        log.add(e);
    }

    /** Whether a view with this id name is visible. */
    public boolean shows(String idName) {
        try {
            // view() throws rather than returning null, so a missing view reads as false here.
            return view(idName) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The showing dialogs of the foreground activity (or of no activity), topmost first. */
    private List<Dialog> dialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // Only showing dialogs count, with a context outside any activity or the top
            // activity's; each is put in front of those found before it.
            if (d.isShowing() && (!(c instanceof Activity) || c == top())) dialogs.add(0, d);
        }
        return dialogs;
    }

    private Dialog dialog() {
        return dialogs().isEmpty() ? null : dialogs().get(0);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Popup windows of the top activity come first, then its dialogs, then its own window,
            // so a search finds views in popups and dialogs before the screen underneath.
            if (v.getClass().getEnclosingClass() == PopupWindow.class && v.getContext() == top()) roots.add(v);
        }
        for (Dialog d : dialogs()) roots.add(d.getWindow().getDecorView());
        if (top() != null) roots.add(top().getWindow().getDecorView());
        return roots;
    }

    /** The visible view with this id name (ID#n: the n-th one, from 0), in the topmost dialog first. */
    public View view(String idName) {
        // ID#n picks the n-th match counting from 0, e.g. row#2 is the third; matches are gathered
        // depth-first, root by root.
        String[] p = idName.split("#");
        List<View> found = new ArrayList<>();
        for (View root : roots()) collect(root, p[0], found);
        int n = p.length > 1 ? Integer.parseInt(p[1]) : 0;
        // Too few matches throw IllegalArgumentException, which run() logs and shows() turns into
        // false.
        if (found.size() <= n) throw new IllegalArgumentException("no visible view " + idName);
        return found.get(n);
    }

    private void collect(View v, String idName, List<View> found) {
        // A view that is not shown hides its whole subtree, so its children are not visited.
        if (!v.isShown()) return;
        // A null idName matches every view; a name in double quotes matches a TextView with
        // exactly that text, e.g. "OK".
        if (idName == null || idName.equals(name(v))
                || v instanceof TextView && idName.equals("\"" + ((TextView) v).getText() + "\"")) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), idName, found);
        }
    }

    private String name(View v) {
        try {
            // Views without an id, or whose id has no resource entry, have no name.
            return v.getId() == View.NO_ID ? null : app.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The foreground activity, any dialog, and their visible views (id name, class, text); then what the system showed. */
    public String screen() {
        // One line for each shown view that has a name or text: the id name or -, the class, the
        // text in quotes, then disabled or selected marks.
        StringBuilder out = new StringBuilder("== " + (top() == null ? "(no activity)" : top().getClass().getSimpleName()) + "\n");
        for (View root : roots()) {
            List<View> views = new ArrayList<>();
            collect(root, null, views);
            for (View v : views) {
                String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
                // An empty EditText shows its hint in brackets, a checkable view adds [x] or [ ],
                // and an image view with a drawable shows [image] in place of any text.
                if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) text = "(" + ((EditText) v).getHint() + ")";
                if (v instanceof CompoundButton) text += ((CompoundButton) v).isChecked() ? " [x]" : " [ ]";
                if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) text = "[image]";
                text = text.trim().replace("\n", "\\n");
                if (name(v) == null && text.isEmpty()) continue;
                out.append("   ").append(name(v) == null ? "-" : name(v)).append("  ").append(v.getClass().getSimpleName())
                        .append(text.isEmpty() ? "" : "  \"" + text + "\"").append(v.isEnabled() ? "" : "  (disabled)").append(v.isSelected() ? "  (selected)" : "").append('\n');
            }
        }
        // An unanswered permission request is added each time the screen is printed, until it is
        // answered.
        ShadowActivity.PermissionsRequest request = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
        if (request != null && request != answered) {
            events.add("permission request: " + String.join(", ", request.requestedPermissions) + " (allow | deny)");
        }
        for (String e : events) out.append("[system] ").append(e).append('\n');
        // Each event is printed once.
        events.clear();
        return out.toString();
    }

    private static String toastText(Toast toast) {
        // A toast without a custom view reads the shadow's latest toast text.
        if (toast.getView() == null) return ShadowToast.getTextOfLatestToast();
        return texts(toast.getView());
    }

    private static String texts(View v) {
        // A custom toast view's text is the text of all its TextViews, depth-first, joined without
        // separators.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder text = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) text.append(texts(((ViewGroup) v).getChildAt(i)));
        return text.toString();
    }
}
