package com.belvelio.control.household;

import static com.belvelio.control.alarm.Screens.toast;
import static com.belvelio.control.alarm.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.home.menu.MenuView;
import com.belvelio.control.household.DataManager.HouseHoldDaoImp;
import com.belvelio.control.household.DataManager.RemoteManager.RemoteDao;
import com.belvelio.control.household.addOther.AddHouseHoldView;
import com.belvelio.control.household.bean.Brand;
import com.belvelio.control.household.bean.SelectedAppliance;
import com.belvelio.control.household.housesetting.HouseSettingView;
import com.belvelio.control.household.purifier.PurifierActivity;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.PreferencesUtils;
import com.hzy.tvmao.KKACManagerV2;
import com.ren001.control.R;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import com.belvelio.control.Host;
import standin.backend.BackendServer;
import standin.robot.Orders;
import standin.robot.Pushes;
import standin.robot.RobotServer;

/** The household jobs against the backend and robot stand-ins: add and bind, switch and control, AC, manage, purifier. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdJobsTest {
    // Own robot number and user per run: other test runs may share the broker.
    private static final String ROBOT = "1" + (1000000000L + (long) (Math.random() * 8999999999L)), USER = "u" + ROBOT;
    /**
     * Cast to the app's own class to reach its data controller and connection listener.
     */
    private final ControlApplication app = (ControlApplication) RuntimeEnvironment.getApplication();
    /**
     * Being static, it is started by the first setUp only and never stopped. Tests are isolated by
     * clearing its householdBinds table instead.
     */
    private static BackendServer server; // one for the class: the app's NetClient keeps its session token
    private RobotServer robot;
    private MqttClient pushes;

    @Before
    public void setUp() throws Exception {
        if (server == null) server = BackendServer.start(0);
        server.table("householdBinds").clear();
        // Host.noProxy in tearDown undoes this.
        Host.proxyTo(server);
        // The same id names the push topic subscribed below and the user added to the robot's push
        // list.
        PreferencesUtils.putString(app, "userId", USER);
        RobotBean bean = new RobotBean();
        bean.name = "小白";
        bean.number = ROBOT;
        bean.serialNum = ROBOT;
        bean.bindstate = RobotBean.ROBOT_CAN_SET;
        bean.isDefault = true;
        bean.electricity = "80";
        bean.version = "E0100001.046";
        // Stored as the default robot with number ROBOT. listWithoutDefaultRobotCloses deletes it
        // by that number to see the list close.
        app.getDataController().mRobotImp.addRobotInDB(bean);
        new HouseHoldDaoImp(app).clearSeletedTable(); // the app keeps one database helper for the whole JVM
        robot = RobotServer.start(ROBOT);
        // Cleared before Orders.start, so code(0) is always this test's first order.
        Orders.received.clear();
        Pushes.addUser(robot, USER);
        Orders.start(robot);
        // The robot's pushes reach the app's push listener as its MQTT client would hand them over.
        pushes = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        pushes.connect();
        Handler main = new Handler(Looper.getMainLooper());
        // The MQTT callback runs on the client's own thread. Posting to the main looper makes the
        // listener run on the main thread, where the screens it updates live.
        pushes.subscribe("push/" + USER, (t, m) -> main.post(() -> app.getConnectionListenerInstance(app).onMessage(t, m.getPayload())));
    }

    @After
    public void tearDown() throws Exception {
        pushes.disconnect();
        pushes.close();
        robot.stop();
        Host.noProxy();
    }

    /** The screen the given one started last. */
    private static ActivityController<? extends Activity> child(ActivityController<? extends Activity> from) throws Exception {
        // The next screen may start only after an asynchronous reply, hence the wait.
        // getNextStartedActivity then consumes the intent, so each child call needs a new start.
        waitUntil(() -> shadowOf(from.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        // The parent is paused as it would be when covered. The child is built from the very
        // intent, so it gets its extras, and setup takes it to resumed.
        from.pause();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    /** A binding of the robot as the backend keeps it, also in the app's local table. */
    private void bound(String id, String remote, String brand, String brandName, String type, String typeName, String area) throws Exception {
        // The coordinate is the area name, an @ and fixed map coordinates. The bind and rename
        // tests assert that this suffix survives.
        JSONObject b = new JSONObject().put("id", id).put("robotId", ROBOT).put("remoteId", remote).put("areaName", area)
                .put("coordinate", area + "@3.20,1.75").put("brandCode", brand).put("brandName", brandName)
                .put("deviceTypeCode", type).put("deviceTypeName", typeName);
        // Keyed by the bind id that the local row below also stores, so both sides describe one
        // binding.
        server.table("householdBinds").put(id, b);
        new HouseHoldDaoImp(app).insertSelected(new SelectedAppliance(brandName, brand, typeName, type, remote, id, area, area + "@3.20,1.75"));
    }

    private static JSONObject code(int i) throws Exception {
        // i counts orders in arrival order. This throws if fewer than i + 1 orders have arrived.
        return Orders.received.get(i).getJSONObject("code");
    }

    private static void click(Activity a, int id) throws Exception {
        Thread.sleep(550); // the screens ignore a second tap within 500 ms
        a.findViewById(id).performClick();
    }

    /** The appliance list with its rows loaded: purifier header, the appliances, the add footer. */
    private ActivityController<HouseHoldActivity> list(int appliances) throws Exception {
        ActivityController<HouseHoldActivity> c = Robolectric.buildActivity(HouseHoldActivity.class).setup();
        ListView lv = c.get().findViewById(R.id.househode_listview);
        // The count includes the purifier header and the add footer, hence appliances + 2.
        // Reaching it means the bindings have loaded into the list.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == appliances + 2);
        return c;
    }

    private static View row(ActivityController<HouseHoldActivity> c, int position, int id) {
        ListView lv = c.get().findViewById(R.id.househode_listview);
        // Builds the row through the adapter's getView instead of searching the list's children.
        // The returned view carries the listeners the adapter sets.
        return lv.getAdapter().getView(position, null, lv).findViewById(id);
    }

    private static void item(ActivityController<HouseHoldActivity> c, int position) throws Exception {
        Thread.sleep(550);
        ListView lv = c.get().findViewById(R.id.househode_listview);
        // Position 0 is the header, so the first appliance sits at position 1. The row id passed
        // equals the position.
        lv.performItemClick(null, position, position);
    }

    @Test
    public void addTvByBrandTryingRemotesThenNameAndBind() throws Exception {
        ActivityController<AddHouseHoldView> add = Robolectric.buildActivity(AddHouseHoldView.class, new Intent().putExtra("type", "normal")).setup();
        AdapterView<?> types = add.get().findViewById(R.id.house_add_product_grid);
        // Three product types are offered. The saved product name asserted at the end shows that
        // index 0 is TV.
        waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
        types.performItemClick(null, 0, 0);
        AdapterView<?> brands = add.get().findViewById(R.id.house_add_brand_list);
        waitUntil(() -> brands.getAdapter().getCount() == 4);
        // The brand order is not assumed. The loop scans by name, and it would throw past the end
        // if the brand were missing.
        int leshi = 0;
        while (!((Brand) brands.getAdapter().getItem(leshi)).getBrandName().equals("乐视")) leshi++;
        Thread.sleep(550);
        brands.performItemClick(null, leshi, leshi);
        ActivityController<? extends Activity> match = child(add);
        TextView title = match.get().findViewById(R.id.tv_title_view);
        // The title counts the candidate remotes: 1/2 means two remotes matched and the first is
        // on screen.
        waitUntil(() -> title.getText().toString().equals("遥控器(1/2)"));
        match.get().findViewById(R.id.power_key).performClick();
        // Each power press sends exactly one order, so the count tells which press has been
        // delivered.
        waitUntil(() -> Orders.received.size() == 1);
        click(match.get(), R.id.next);
        waitUntil(() -> title.getText().toString().equals("遥控器(2/2)"));
        match.get().findViewById(R.id.power_key).performClick();
        waitUntil(() -> Orders.received.size() == 2);
        // The best-ranked candidate first, then the other; each press carries that remote's own pulses.
        assertEquals(1022, code(0).getInt("remoteID"));
        assertEquals(1021, code(1).getInt("remoteID"));
        assertTrue(code(1).getString("pattern").startsWith("9000,4500"));
        assertNotEquals(code(0).getString("pattern"), code(1).getString("pattern"));

        // Chooses the candidate on screen, the second one, which is why the binding stores
        // remoteId 1021.
        click(match.get(), R.id.select_this);
        EditText name = match.get().findViewById(R.id.add_house_verify_name_edit);
        name.setText("电视A");
        // The field drops the Latin letter and keeps only the Chinese characters.
        assertEquals("电视", name.getText().toString());
        name.setText("电");
        // One character is below the two-character minimum, so the screen only toasts and stays
        // open.
        click(match.get(), R.id.tv_next_view);
        assertEquals("请输入2-5个中文", toast());
        name.setText("客厅电视");
        click(match.get(), R.id.tv_next_view);
        // A valid name saves the binding and finishes the screen. The backend then holds one
        // binding whose coordinate starts with that name.
        waitUntil(() -> match.get().isFinishing());
        Map<String, JSONObject> binds = server.table("householdBinds");
        assertEquals(1, binds.size());
        JSONObject b = binds.values().iterator().next();
        assertEquals("1021", b.getString("remoteId"));
        assertEquals("客厅电视@3.20,1.75", b.getString("coordinate"));
        List<SelectedAppliance> local = new HouseHoldDaoImp(app).getAllSelected();
        // The local row takes the id the backend gave the binding, which links the two records.
        assertEquals(b.getString("id"), local.get(0).getBindId());
        assertEquals("TV", local.get(0).getProductName());
    }

    @Test
    public void switchOnFromListGrantsControlThenKeysGoToTheRobot() throws Exception {
        bound("7", "1011", "101", "三星", "1", "TV", "客厅电视");
        ActivityController<HouseHoldActivity> c = list(1);
        // The row's switch sends the order granting this phone control. The granted bind id ends
        // up in CAN_CONTROL_UID.
        row(c, 1, R.id.house_product_switch).performClick();
        waitUntil(() -> "7".equals(PreferencesUtils.getString(app, "CAN_CONTROL_UID")));
        assertEquals(1, code(0).getInt("mobileType"));
        assertEquals("7", code(0).getString("BindId"));
        item(c, 1);
        ActivityController<? extends Activity> remote = child(c);
        View volume = remote.get().findViewById(R.id.volume_up_key);
        // Waits until the remote screen has attached its key listeners, since pressing earlier
        // would send nothing.
        waitUntil(volume::hasOnClickListeners);
        volume.performClick();
        // Volume up is order 1. Opening the number pad and pressing 5 gives order 2, which carries
        // the bound remote's id.
        click(remote.get(), R.id.number_btn);
        remote.get().findViewById(R.id.five).performClick();
        waitUntil(() -> Orders.received.size() == 3);
        assertEquals("客厅电视@3.20,1.75", code(1).getString("Coord"));
        assertEquals(1011, code(2).getInt("remoteID"));
        // Different keys carry different pulse patterns.
        assertNotEquals(code(1).getString("pattern"), code(2).getString("pattern"));
    }

    @Test
    public void boxBindsATvAndSendsItsPowerKey() throws Exception {
        bound("7", "1011", "101", "三星", "1", "TV", "客厅电视");
        bound("6", "2011", "201", "华为", "2", "STB", "客厅盒子");
        // Writes the control preferences directly: no command is pending and the box, bind 6,
        // already holds control. This skips the switch step.
        PreferencesUtils.putString(app, "CONTROL_UID", "");
        PreferencesUtils.putString(app, "CAN_CONTROL_UID", "6");
        PreferencesUtils.putLong(app, "CANE_CONTROL_TIME", System.currentTimeMillis());
        ActivityController<HouseHoldActivity> c = list(2);
        ListView lv = c.get().findViewById(R.id.househode_listview);
        // The list order of the two bindings is not assumed, so the test opens whichever row holds
        // bind 6.
        item(c, ((SelectedAppliance) lv.getAdapter().getItem(1)).getBindId().equals("6") ? 1 : 2);
        ActivityController<? extends Activity> remote = child(c);
        View power = remote.get().findViewById(R.id.tvPower), tv = remote.get().findViewById(R.id.tvTV);
        waitUntil(power::hasOnClickListeners);
        assertTrue(tv.isShown());
        // Order 0 is the box's own power key.
        power.performClick();
        // With no TV linked yet, the TV key opens a dialog listing TVs, and the first one is
        // picked.
        tv.performClick();
        ListView tvs = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        tvs.performItemClick(null, 0, 0);
        long loaded = System.currentTimeMillis() + 1500; // the TV's keys load in the background
        waitUntil(() -> System.currentTimeMillis() > loaded);
        // Once the TV is linked and its keys are loaded, the same key sends order 1, whose pattern
        // differs from the box's power.
        tv.performClick();
        waitUntil(() -> Orders.received.size() == 2);
        assertNotEquals(code(0).getString("pattern"), code(1).getString("pattern"));
    }

    @Test
    public void airConditionerModeAndTemperatureAreSentAndSaved() throws Exception {
        bound("8", "5022", "502", "格力", "5", "AC", "卧室空调");
        ActivityController<HouseHoldActivity> c = list(1);
        // select_on on an AC row grants control. For this binding the grant order carries airCode
        // 2011.
        row(c, 1, R.id.select_on).performClick();
        waitUntil(() -> "8".equals(PreferencesUtils.getString(app, "CAN_CONTROL_UID")));
        assertEquals(2011, code(0).getInt("airCode"));
        item(c, 1);
        ActivityController<? extends Activity> remote = child(c);
        TextView degree = remote.get().findViewById(R.id.acStateDegree);
        // The screen shows 26 once the AC state has loaded.
        waitUntil(() -> degree.getText().toString().equals("26"));
        remote.get().findViewById(R.id.acCommandWarm).performClick();
        waitUntil(() -> Orders.received.size() == 2);
        // Warm is order 1 and heat up is order 2. The ACState string of the last order is the one
        // the screen should save for bind 8.
        remote.get().findViewById(R.id.acCommandHeatUp).performClick();
        waitUntil(() -> Orders.received.size() == 3);
        String sent = code(2).getString("ACState");
        // Saving happens after sending, so the test polls RemoteDao until it holds the same
        // string.
        waitUntil(() -> sent.equals(new RemoteDao(app).getAcValue("8")));
        KKACManagerV2 saved = new KKACManagerV2();
        saved.setACStateV2FromString(sent);
        // Decoding the saved string gives power state 0, mode type 1 and 27 degrees, one step
        // above the 26 shown before heat up.
        assertEquals(0, saved.getPowerState());
        assertEquals(1, saved.getCurrentACModel().getModelType());
        assertEquals(27, saved.getCurrentACModel().getCurTmp());
    }

    @Test
    public void renameKeepsUnchangedNameAndDeleteUnbinds() throws Exception {
        bound("9", "1011", "101", "三星", "1", "TV", "客厅电视");
        ActivityController<HouseSettingView> c = Robolectric.buildActivity(HouseSettingView.class).setup();
        ListView lv = c.get().findViewById(R.id.house_setting_list_View);
        // Opens the inline editor for the only binding, filled with its current area name.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.house_setting_item_edit_view).performClick();
        EditText name = c.get().findViewById(R.id.add_house_verify_name_edit);
        View editor = c.get().findViewById(R.id.house_add_remote_verify_layout);
        assertEquals("客厅电视", name.getText().toString());
        // Confirming the unchanged name closes the editor at once, without a wait.
        click(c.get(), R.id.tv_next_view);
        assertEquals(View.GONE, editor.getVisibility());
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.house_setting_item_edit_view).performClick();
        name.setText("书房电视");
        click(c.get(), R.id.tv_next_view);
        // A new name reaches the backend as the coordinate's prefix, keeping the coordinates, and
        // reaches the local table as the area name.
        waitUntil(() -> editor.getVisibility() == View.GONE);
        assertEquals("书房电视@3.20,1.75", server.table("householdBinds").get("9").getString("coordinate"));
        assertEquals("书房电视", new HouseHoldDaoImp(app).getAllSelected().get(0).getAreaName());

        lv.getAdapter().getView(0, null, lv).findViewById(R.id.house_setting_item_delete_img).performClick();
        // Confirming the dialog removes the binding from the backend and the local table, then
        // toasts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> server.table("householdBinds").isEmpty() && new HouseHoldDaoImp(app).getAllSelected().isEmpty());
        assertEquals("删除成功", toast());
    }

    @Test
    public void purifierTurnsOnAndTakesAFanSpeed() throws Exception {
        // Waits until the robot's status has filled the default robot's purifier field. It is a
        // #-separated string whose second field turns from 1 to 0 after the power tap below.
        waitUntil(() -> "1#1#1#1#1".equals(app.getDataController().mRobotImp.getDefaultInDB().purifier));
        ActivityController<PurifierActivity> c = Robolectric.buildActivity(PurifierActivity.class).setup();
        assertEquals("24", ((TextView) c.get().findViewById(R.id.house_temp_value)).getText().toString());
        c.get().findViewById(R.id.ivOnButton).performClick();
        waitUntil(() -> app.getDataController().mRobotImp.getDefaultInDB().purifier.equals("1#0#1#1#1"));
        // The power tap is order 0, with code Purifier_open.
        assertEquals("Purifier_open", code(0).getString("code"));
        View dial = c.get().findViewById(R.id.purifier_duration);
        long t = SystemClock.uptimeMillis();
        // A press, a drag from (30,10) to (44,40) and a release on the dial, all stamped t, choose
        // fan speed 2. That speed becomes order 1 and the field's first value.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[][] at = {{30, 10}, {30, 10}, {44, 40}, {44, 40}};
        for (int i = 0; i < actions.length; i++) dial.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], at[i][0], at[i][1], 0));
        waitUntil(() -> Orders.received.size() == 2);
        assertEquals("Purifier_fanSpeed_2", code(1).getString("code"));
        waitUntil(() -> app.getDataController().mRobotImp.getDefaultInDB().purifier.startsWith("2#0"));
    }

    @Test
    public void aStalePendingCommandNoLongerBlocksTheList() throws Exception {
        bound("7", "1011", "101", "三星", "1", "TV", "客厅电视");
        PreferencesUtils.putString(app, "CONTROL_UID", "5");
        // The pending command for bind 5 is 600000 ms old, that is ten minutes, while control of
        // bind 7 is fresh.
        PreferencesUtils.putLong(app, "CONTROL_TIME", System.currentTimeMillis() - 600000);
        PreferencesUtils.putString(app, "CAN_CONTROL_UID", "7");
        PreferencesUtils.putLong(app, "CANE_CONTROL_TIME", System.currentTimeMillis());
        ActivityController<HouseHoldActivity> c = list(1);
        row(c, 1, R.id.house_product_switch).performClick();
        // The switch still sends an order, which shows that the old pending command is ignored.
        waitUntil(() -> Orders.received.size() == 1);
    }

    /** The appliance item on the home grid, with the robot's version as short as its status may give it. */
    @Test
    public void homeGridOpensAppliancesForAShortRobotVersion() throws Exception {
        RobotBean bean = app.getDataController().mRobotImp.getDefaultInDB();
        // Three characters is the short version form this test covers.
        bean.version = "E01";
        app.getDataController().mRobotImp.updateRobotInDB(bean);
        ActivityController<MenuView> home = Robolectric.buildActivity(MenuView.class).setup();
        home.get().findViewById(R.id.middle_menu).performClick();
        AdapterView<?> grid = home.get().findViewById(R.id.gridview);
        // Position 1 of the grid opens the appliance list.
        grid.performItemClick(null, 1, 1);
        assertTrue(child(home).get() instanceof HouseHoldActivity);
    }

    @Test
    public void listWithoutDefaultRobotCloses() {
        app.getDataController().mRobotImp.deleteRobotInDBByNumber(ROBOT);
        // Only create runs. Without a default robot the list finishes during onCreate, and destroy
        // then releases it.
        ActivityController<HouseHoldActivity> c = Robolectric.buildActivity(HouseHoldActivity.class).create();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }
}
