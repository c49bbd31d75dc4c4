package com.belvelio.control.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.belvelio.control.home.homeCenter.HomePresenter;
import com.ren001.control.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.belvelio.control.BluetoothLink;
import com.belvelio.control.Host;
import standin.backend.BackendServer;
import standin.robot.BluetoothSerial;
import standin.robot.Discovery;
import standin.robot.MapProtocol;
import standin.robot.RobotServer;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    private static final String NUMBER = "11234567890";
    private static final String LOCATIONS = "{\"locationJson\":[{\"location_name\":\"客厅\",\"location_type\":\"1\","
            + "\"location_x\":\"401\",\"location_y\":\"400\",\"location_angle\":\"0\"}]}";
    private final Context app = RuntimeEnvironment.getApplication();
    private BackendServer backend;
    private RobotServer robot;
    private MapProtocol map;

    @Before
    public void setUp() throws Exception {
        backend = Host.proxyTo(BackendServer.start(0));
        robot = RobotServer.start(NUMBER);
        MapProtocol.start(robot);
        map = MapProtocol.of(robot);
        map.name = "阿福";
        UnityPlayer.SENT_MESSAGES.clear();
    }

    @After
    public void tearDown() {
        robot.stop();
        backend.stop();
        Host.noProxy();
        System.clearProperty("start.bluetooth");
    }

    /** The bound robot found on the LAN, written as the home screen does before it starts the map in Wi-Fi mode. */
    private ActivityController<ShowMapActivity> openMap(String number) {
        return openMap(number, "");
    }

    /** The map in Wi-Fi mode, or with a paired device chosen in the device list, in Bluetooth mode. */
    private ActivityController<ShowMapActivity> openMap(String number, String device) {
        boolean wifi = device.isEmpty();
        HomePresenter.putString(app, "ip", wifi ? Discovery.IP : "", "TCPPort", wifi ? robot.tcpPort : 0, "number", number,
                "deviceAddress", device, "buildMapMode", wifi ? "wifi" : "bluetooth");
        return Robolectric.buildActivity(ShowMapActivity.class).setup();
    }

    private String abnormalStatus() {
        return app.getSharedPreferences("robotMap", Context.MODE_MULTI_PROCESS).getString("abnormalStatus", "");
    }

    private void await(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** The last parameter Unity was given for this method, or null. */
    private static String unity(String method) {
        String last = null;
        for (String[] m : UnityPlayer.SENT_MESSAGES) if (m[1].equals(method)) last = m[2];
        return last;
    }

    private boolean robotGot(String command) {
        return times(command) > 0;
    }

    /** How many times the robot got this command. */
    private long times(String command) {
        return map.commands.stream().filter(m -> m.optString("module_name").equals(command)).count();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_title)).getText().toString();
    }

    /** Unity's call into the map screen, then the time a user takes before the next one. */
    private void unitySays(ShowMapActivity a, String instruction) {
        a.ReceiveMsg(instruction);
        shadowOf(Looper.getMainLooper()).idleFor(300, TimeUnit.MILLISECONDS);
    }

    /** Opens the map and waits for the handshake and Unity's load (a few seconds), as a user does. */
    private ActivityController<ShowMapActivity> enterMap() throws InterruptedException {
        return enterMap("");
    }

    private ActivityController<ShowMapActivity> enterMap(String device) throws InterruptedException {
        long asked = times("hasMap");
        ActivityController<ShowMapActivity> c = openMap(NUMBER, device);
        await("handshake, then the map question", () -> times("hasMap") > asked);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        unitySays(c.get(), "hiddenAnim");
        await("map shown", () -> "buildMap".equals(unity("ReceiveMapStatusMsg")));
        return c;
    }

    private void leaveMap(ActivityController<ShowMapActivity> c) throws InterruptedException {
        unitySays(c.get(), "Back");
        await("left", c.get()::isFinishing);
        c.pause().stop().destroy();
    }

    @Test
    public void buildMarkDriveSaveLeaveAndReloadMap() throws Exception {
        ActivityController<ShowMapActivity> c = enterMap();
        ShowMapActivity a = c.get();
        await("robot told", () -> map.spoken.contains("阿福现在已进入构建地图模式，您跟我说话小胖都不会回复的哦！"));

        startBuilding(a);

        unitySays(a, "Up");
        await("moved", () -> unity("ReceiveMsgMapReportLocation") != null
                && unity("ReceiveMsgMapReportLocation").contains("\"locationx\":401"));
        unitySays(a, "Stop");
        await("stopped", () -> map.commands.stream().anyMatch(m -> m.toString().contains("\"direction\":\"stop\"")));

        // A point name with Latin letters is refused; a Chinese one goes to Unity, which marks it.
        unitySays(a, "CustomFalse");
        Dialog name = dialog();
        ((EditText) name.findViewById(R.id.et_message)).setText("Room1");
        name.findViewById(R.id.tv_ok).performClick();
        assertEquals("仅支持汉字和数字，请重新输入！", toast());
        assertTrue(name.isShowing());
        ((EditText) name.findViewById(R.id.et_message)).setText("客厅");
        name.findViewById(R.id.tv_ok).performClick();
        assertEquals("客厅", unity("ReceiveMsgCustom"));
        a.ReceiveTagMsg("客厅", "401", "400", "0", "1");
        await("mark on the robot", () -> map.marks.size() == 1 && map.spoken.contains("以后阿福就记住客厅是这里了哦"));

        saveMap(c);

        // Next time (the robot renamed meanwhile) the saved map and its point come back from the cloud.
        map.name = "阿贵";
        UnityPlayer.SENT_MESSAGES.clear();
        c = enterMap();
        await("map loaded", () -> "{\"map\":[1,1,1]}".equals(unity("ReceiveMsgMapSaveData")) && LOCATIONS.equals(unity("ReceiveMapLocationMsg")));
        await("robot told", () -> map.spoken.contains("阿贵现在已进入构建地图模式，您跟我说话小胖都不会回复的哦！"));
        leaveMap(c);
    }

    /** Start: the robot is free, charged and on its pile; then it leaves the pile and builds. */
    private void startBuilding(ShowMapActivity a) throws InterruptedException {
        unitySays(a, "Start");
        await("on-pile prompt", () -> "navigation_succes".equals(unity("ReceiveUpdateButtonMsg")));
        dialog().findViewById(R.id.tv_ok).performClick();
        unitySays(a, "Start_Build");
        await("building", () -> "succes".equals(unity("ReceiveUpdateButtonMsg")) && unity("ReceiveMsg") != null);
        assertFalse(map.onPile);
    }

    /** End, optimise (Unity's part), save: the map goes to the cloud (or the robot) and the robot confirms it. */
    private void saveMap(ActivityController<ShowMapActivity> c) throws InterruptedException {
        ShowMapActivity a = c.get();
        unitySays(a, "End");
        dialog().findViewById(R.id.tv_ok).performClick();
        await("optimising", () -> unity("ReceiveMsgStartOptimization") != null);
        unitySays(a, "optimizationDoor");
        await("optimised", () -> unity("ReceiveOptimizeMapMsg") != null);
        a.ReceiveMsgMapFurnSave("");
        a.ReceiveMsgMapLocationSave(LOCATIONS);
        a.ReceiveMsgMapSave("{\"map\":[1,1,1]}");
        await("saved", () -> map.hasMap && "exit".equals(unity("ReceiveExit")));
        leaveMap(c);
        assertEquals("地图保存成功！", abnormalStatus());
    }

    /** Unity's edited cells: two frames of 21 x 21, one cell set to an obstacle. */
    private static String twoFrameEdit() {
        StringBuilder cells = new StringBuilder("{\"savejson\":[");
        for (int i = 0; i < 882; i++) cells.append(i == 0 ? "" : ",").append("{\"locationx\":").append(390 + i % 21)
                .append(",\"locationy\":").append(390 + i / 21).append(",\"value\":").append(i == 460 ? 2 : 0).append('}');
        return cells.append("]}").toString();
    }

    @Test
    public void levelFourRobotGivesItsSavedMapBack() throws Exception {
        robot.state.put("mapversion", "4");
        ActivityController<ShowMapActivity> c = enterMap();
        startBuilding(c.get());
        saveMap(c);
        assertTrue(robotGot("robot_map_save"));

        UnityPlayer.SENT_MESSAGES.clear();
        c = enterMap();
        await("map loaded", () -> "{\"map\":[1,1,1]}".equals(unity("ReceiveMsgMapSaveData")) && LOCATIONS.equals(unity("ReceiveMapLocationMsg")));
        leaveMap(c);
    }

    @Test
    public void levelTenRobotTakesEditedAndSyncedFrames() throws Exception {
        robot.state.put("mapversion", "10");
        ShowMapActivity a = enterMap().get();
        String edit = twoFrameEdit();

        // Edit: two frames of 441 cells, each confirmed by the robot with its frame number; then its backup.
        unitySays(a, "eidtMapStart");
        dialog().findViewById(R.id.tv_cancle).performClick();
        await("edit order", () -> map.commands.stream().anyMatch(m -> m.toString().contains("\"order\":\"edit\"")));
        unitySays(a, "eidtMapEnd");
        a.ReceiveMsgMapSave(edit);
        await("edited and backed up", () -> "true".equals(unity("ReceiveBuildMapStatusMsg")));
        assertEquals(2, times("editMapDate"));

        // Sync of the new optimised map: the same frames after isSynNewOptMap, then the save step.
        a.ReceiveMsgNewOptMapSave(edit);
        unitySays(a, "optNewMapEnd");
        await("synced", () -> "OptimizeMapEnd".equals(unity("ReceiveOptimizeMapMsg")));
        assertTrue(robotGot("isSynNewOptMap"));
        assertEquals(4, times("editMapDate"));
    }

    @Test
    @Config(shadows = {BluetoothLink.class, BluetoothLink.Device.class})
    public void mapOverBluetoothLink() throws Exception {
        BluetoothSerial.start(robot);
        System.setProperty("start.bluetooth", "00:11:22:33:44:55@" + Discovery.IP + ":" + robot.bluetoothPort);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // Another paired device (a speaker) doesn't reach the robot: the app says so and leaves the map.
        ActivityController<ShowMapActivity> c = openMap(NUMBER, "66:77:88:99:AA:BB");
        await("refused", c.get()::isFinishing);
        assertEquals("蓝牙连接失败，请重新尝试", abnormalStatus());
        c.pause().stop().destroy();

        // The robot: build, drive, a two-frame edit (0 %, 50 %, 100 %), save; then again with a fresh socket.
        c = enterMap("00:11:22:33:44:55");
        ShowMapActivity a = c.get();
        startBuilding(a);
        String before = unity("ReceiveMsgMapReportLocation");
        unitySays(a, "Up");
        await("moved", () -> !before.equals(unity("ReceiveMsgMapReportLocation")));
        unitySays(a, "Stop");
        unitySays(a, "eidtMapStart");
        dialog().findViewById(R.id.tv_cancle).performClick();
        unitySays(a, "eidtMapEnd");
        a.ReceiveMsgMapSave(twoFrameEdit());
        await("edited", () -> ShadowToast.getLatestToast() != null && "修正地图成功！".equals(toast()));
        assertEquals(2, times("editMapDate"));
        saveMap(c);

        UnityPlayer.SENT_MESSAGES.clear();
        c = enterMap("00:11:22:33:44:55");
        await("map loaded", () -> "{\"map\":[1,1,1]}".equals(unity("ReceiveMsgMapSaveData")));
        leaveMap(c);
    }

    @Test
    public void robotWithAnotherNumberIsRefused() throws Exception {
        ActivityController<ShowMapActivity> c = openMap("19999999999");
        await("refused", () -> c.get().isFinishing());
        assertEquals("蓝牙配对机器人与手机端默认激活的机器人不一致", abnormalStatus());
        assertFalse(robotGot("hasMap"));
    }
}
