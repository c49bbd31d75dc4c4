/*
 * Robolectric tests of binding a robot, plus the helpers the other test classes share: ROBOT,
 * boundUser, login and text. setUp starts a backend through Host.proxyTo and a robot server with
 * Discovery and Binding on it, so the app can find the robot on the LAN and have a bind request
 * accepted; tearDown ends the app and stops both servers. Tests read the home pager through page()
 * and value(), which pick a page by its tag, and check the backend's Accounts records for the bind
 * state.
 */
package com.belvelio.control.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belvelio.control.ControlApplication;
import com.belvelio.control.Host;
import com.belvelio.control.jpush.alert.JpushAlertView;
import com.belvelio.control.notification.NotificationView;
import com.belvelio.control.robot.RobotBean;
import com.belvelio.control.utils.PermissionsActivity;
import com.ren001.control.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.backend.AccountEndpoints;
import standin.backend.Accounts;
import standin.backend.BackendServer;
import standin.robot.Binding;
import standin.robot.Discovery;
import standin.robot.RobotServer;

@RunWith(RobolectricTestRunner.class)
public class BindJobsTest {
    /**
     * Twelve-digit number the robot server is started with; the other test classes import it.
     */
    public static final String ROBOT = "112345678901";
    private BackendServer server;
    private RobotServer robot;

    @Before
    public void setUp() throws Exception {
        server = Host.proxyTo(BackendServer.start(0));
        robot = RobotServer.start(ROBOT);
        Discovery.start(robot);
        Binding.start(robot);
    }

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
        robot.stop();
        server.stop();
    }

    /** A user of this phone number with the robot bound and default (as the backend keeps it), before the app starts. */
    public static void boundUser(String userId, String phone) throws Exception {
        Accounts.users.put(userId, new JSONObject().put("userId", userId).put("phone", phone).put("nickName", "用户" + userId)
                .put("accessKey", "ak" + userId).put("secretKey", "sk" + userId));
        // aPendingBindIsSentAgainAndTheRobotAccepts overwrites this entry with "1" values and
        // expects bindStatus back at "0" once the robot accepts.
        Accounts.bindingsOf(userId).put(ROBOT, new JSONObject().put("bindStatus", "0").put("default", "0"));
        // Waits up to 500 × 10 ms = 5 s for the robot to register; if it never does, the loop just
        // ends without failing.
        for (int i = 0; i < 500 && !Accounts.robots.containsKey(ROBOT); i++) Thread.sleep(10);
    }

    /** The app from its launcher through login to the home screen. */
    public static Host login(String phone) {
        Host host = new Host().launch();
        host.settle();
        if (host.top() instanceof PermissionsActivity) host.run("allow");
        assertTrue(host.await(() -> host.shows("btn_randomCode"), 5000));
        ArrayList<String> captchas = new ArrayList<>(AccountEndpoints.captchas.values());
        host.run("type mobile_num_edittext " + phone);
        host.run("type checkout_robot " + captchas.get(captchas.size() - 1));
        host.run("click get_message_code");
        assertTrue(host.await(() -> AccountEndpoints.smsCodes.containsKey(phone), 5000));
        host.run("type input_message_code " + AccountEndpoints.smsCodes.get(phone));
        host.run("click login");
        // Same steps as LoginTest.login, but done when the home viewpager is shown instead of when
        // MenuView is in history.
        assertTrue(host.await(() -> host.shows("viewpager"), 10000));
        return host;
    }

    public static String text(Host host, String id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Home info page n (0 room, 1 robot, 2 household). */
    static View page(Host host, int n) {
        ViewGroup pager = (ViewGroup) host.view("viewpager");
        // Tags are compared as strings, so page 1 is the child tagged "1"; a pager not yet filled
        // ends in the AssertionError below.
        for (int i = 0; i < pager.getChildCount(); i++) if (String.valueOf(n).equals(pager.getChildAt(i).getTag())) return pager.getChildAt(i);
        throw new AssertionError("no page " + n);
    }

    static TextView value(Host host, int n) {
        return (TextView) page(host, n).findViewById(R.id.info_type_value1);
    }

    @Test
    public void aNewUserBindsTheRobotFoundOnTheLanAndMakesItTheDefault() throws Exception {
        Host host = login("13800000011");
        host.run("click middle_menu");
        // Grid item 3 of the middle menu opens NotificationView; back returns to the home screen.
        host.run("item gridview 3");
        assertTrue(host.top() instanceof NotificationView);
        host.run("back");
        host.run("click housekeeper_close_btn");
        host.run("click tv_next");
        assertEquals("未绑定\n点击去绑定", value(host, 1).getText().toString());
        value(host, 1).performClick();
        // Polls once a second for up to 40 s until the robot's number shows, meaning discovery has
        // listed it; there is no failure if it never does.
        for (int i = 0; i < 40 && !host.screen().contains(ROBOT); i++) host.waitFor(1000);

        // Eleven digits, one short of ROBOT's twelve, so the send is refused with the toast
        // asserted next.
        host.run("type ed_bind_num 11234567890");
        host.run("click bind_send_request");
        assertTrue(host.log.contains("toast: \u673a\u5668\u4eba\u552f\u4e00\u7801\u683c\u5f0f\u9519\u8bef"));
        ListView lan = (ListView) host.view("lv_bind_robot_list");
        // The row search has no upper bound and relies on ROBOT being among the discovered rows.
        int row = 0;
        while (!ROBOT.equals(((RobotBean) lan.getItemAtPosition(row)).number)) row++;
        host.run("item lv_bind_robot_list " + row);
        assertEquals(ROBOT, text(host, "ed_bind_num"));
        host.run("click bind_send_request");
        // The robot accepting the bind brings up JpushAlertView.
        assertTrue(host.await(() -> host.top() instanceof JpushAlertView, 10000));
        host.run("click tv_ok");

        // Bound now but not yet the default, so the robot page still shows the unset text.
        assertEquals("未设置\n点击设置", value(host, 1).getText().toString());
        value(host, 1).performClick();
        host.settle();
        assertEquals("小胖\n(局域网内)", text(host, "tv_robot_name"));
        // cb_ren_switch makes this robot the default; the success toast is matched through its
        // string resource.
        host.run("click cb_ren_switch");
        assertTrue(host.await(() -> host.log.contains("toast: " + host.app.getString(R.string.set_default_robot_success)), 5000));
        host.run("back");
        // Back on the home screen, page 1 shows the robot's name and number, and page 0 reads 24.
        assertEquals("小胖\n" + ROBOT, value(host, 1).getText().toString());
        assertEquals("24", value(host, 0).getText().toString());
    }

    @Test
    public void aBoundRobotIsRenamedThenUnbound() throws Exception {
        boundUser("20000012", "13800000012");
        Host host = login("13800000012");
        host.run("click tv_next");
        value(host, 1).performClick();
        host.settle();
        host.run("item lv_robotlist_show 0");
        // tv_edit_robot_name is clicked once to start editing and again after the new name is
        // typed.
        host.run("click tv_edit_robot_name");
        host.run("type ed_edit_robot_name 阿福");
        host.run("click tv_edit_robot_name");
        assertEquals("阿福", text(host, "textView"));
        host.run("back");
        assertTrue(text(host, "tv_robot_name").startsWith("阿福"));

        host.run("item lv_robotlist_show 0");
        host.run("click tv_edit_robot_delete");
        host.run("click tv_ok");
        // After the deletion is confirmed, the list is empty and the backend drops the binding.
        assertTrue(host.await(() -> host.shows("emptyText"), 5000));
        assertFalse(Accounts.bindingsOf("20000012").containsKey(ROBOT));
    }

    @Test
    public void aPendingBindIsSentAgainAndTheRobotAccepts() throws Exception {
        boundUser("20000014", "13800000014");
        Accounts.bindingsOf("20000014").put(ROBOT, new JSONObject().put("bindStatus", "1").put("default", "1"));
        Host host = login("13800000014");
        host.run("click tv_gnsz");
        host.run("click tv_appsetting_bind");
        // The pending entry shows on the bind screen; tv_voice_play on its row sends the request
        // again.
        assertEquals("等待确定", text(host, "tv_robot_set"));
        host.run("item lv_robotlist_show 0");
        host.run("click tv_voice_play");
        assertTrue(host.await(() -> host.top() instanceof JpushAlertView, 10000));
        assertEquals("0", Accounts.bindingsOf("20000014").get(ROBOT).optString("bindStatus"));
    }

    @Test
    public void theRefreshKeepsGoingForAShortRobotVersion() throws Exception {
        robot.state.put("version", "E011");
        // The shorter version goes out on the announce topic, and the loop below waits up to 5 s
        // for the backend's robot record to carry it.
        robot.publish("standin/robots/announce", "");
        boundUser("20000013", "13800000013");
        for (int i = 0; i < 500 && !Accounts.robots.get(ROBOT).toString().contains("\"E011\""); i++) Thread.sleep(10);
        Host host = login("13800000013");
        Accounts.robots.get(ROBOT).getJSONObject("status").put("power", "55");
        host.run("click tv_next");
        page(host, 1).findViewById(R.id.tv_refresh_AIR).performClick();
        // The refresh click brings power 55 from the backend into the default robot's DB row.
        assertTrue(host.await(() -> "55".equals(ControlApplication.from(host.app).getDataController().mRobotImp.getDefaultInDB().electricity), 5000));
        Accounts.robots.get(ROBOT).getJSONObject("status").put("power", "56");
        // No click this time: 31 s later the DB holds 56, so refreshing went on by itself.
        host.waitFor(31000);
        assertEquals("56", ControlApplication.from(host.app).getDataController().mRobotImp.getDefaultInDB().electricity);
    }
}
