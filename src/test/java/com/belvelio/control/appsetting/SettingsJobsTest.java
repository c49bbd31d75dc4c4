/*
 * Robolectric tests that drive the settings screen through Host text commands such as "click id"
 * and "type id text", then check the screen, the Host log, preferences and the backend's Accounts
 * records. setUp gives every test the same start: a backend routed through Host.proxyTo, a robot
 * server answering binds, a user whose robot is already bound, a login, and a click on tv_gnsz to
 * open settings. tearDown ends the app process before stopping the robot and the backend. The
 * private restart() imitates a cold start, which the PIN test uses to reach the start-up checks
 * again.
 */
package com.belvelio.control.appsetting;

import static com.belvelio.control.bind.BindJobsTest.ROBOT;
import static com.belvelio.control.bind.BindJobsTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvelio.control.Host;
import com.belvelio.control.authorization.LoginScreenActivity;
import com.belvelio.control.bind.BindJobsTest;
import com.belvelio.control.home.menu.MenuView;
import com.belvelio.control.password.PassWordAlterView;
import com.belvelio.control.services.UpdateService;
import com.belvelio.control.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import standin.backend.Accounts;
import standin.backend.BackendServer;
import standin.backend.RobotEndpoints;
import standin.robot.Binding;
import standin.robot.RobotServer;

/** Settings jobs of a logged-in user whose robot (version E0110001.046: command mode shown) is bound and default. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private BackendServer server;
    private RobotServer robot;
    private Host host;

    @Before
    public void setUp() throws Exception {
        server = Host.proxyTo(BackendServer.start(0));
        robot = RobotServer.start(ROBOT);
        Binding.start(robot);
        // boundUser polls up to 500 × 10 ms = 5 s for the robot to show in Accounts.robots, so it
        // runs after RobotServer and Binding have started, and the account exists before login
        // reads it.
        BindJobsTest.boundUser("20000021", "13800000021");
        host = BindJobsTest.login("13800000021");
        host.run("click tv_gnsz");
    }

    @After
    public void tearDown() throws Exception {
        // The process ends first, so no app code is still talking to the robot or backend while
        // they shut down.
        Host.endProcess();
        robot.stop();
        server.stop();
    }

    @Test
    public void theNicknameIsChangedAndAOneCharacterOneRefused() {
        host.run("click tv_appsetting_upadte_info");
        host.run("type update_user_nick 明");
        host.run("click tv_next_view");
        // Checked right after the click with no await, so the one-character refusal toast must
        // already be in the log when run returns.
        assertTrue(host.log.contains("toast: 昵称不合法，请输入2-12个字符"));
        host.run("type update_user_nick 小明同学");
        host.run("click tv_next_view");
        host.run("click tv_ok");
        assertTrue(host.await(() -> host.top() instanceof AppSettingView, 5000));
        // Read from the backend's user record, which shows the new name was saved on the server
        // and not only shown on screen.
        assertEquals("小明同学", Accounts.users.get("20000021").optString("nickName"));
        host.run("click tv_appsetting_about");
        assertEquals("小明同学", text(host, "current_name"));
    }

    @Test
    public void anEmergencyNumberIsKeptApartFromTheAccountPhone() {
        assertEquals("添加紧急联系人", text(host, "tv_appsetting_emergency_contact_person"));
        host.run("click tv_appsetting_emergency_contact_person");
        // The emergency number is typed into update_user_nick, the same field id the nickname
        // screen uses.
        host.run("type update_user_nick 13912345678");
        host.run("click tv_next_view");
        host.run("click tv_ok");
        assertTrue(host.await(() -> host.top() instanceof AppSettingView, 5000));
        assertEquals("修改紧急联系人", text(host, "tv_appsetting_emergency_contact_person"));
        // The phone preference still holds the login number, so saving 13912345678 as the contact
        // did not overwrite it.
        assertEquals("13800000021", PreferencesUtils.getString(host.app, "phone"));
    }

    @Test
    public void aPinIsSetThenAskedForAtStart() {
        host.run("click tv_appsetting_pwd");
        host.run("click on_off_pass");
        host.run("type change_robot_newpsw 1357");
        host.run("type change_robot_againpsw 1357");
        host.run("click change_confirm_btn");
        assertTrue(host.await(() -> host.top() instanceof AppSettingView, 5000));
        // On this cold start, with the PIN set, PassWordAlterView comes up before the home screen.
        restart();
        assertTrue(host.await(() -> host.top() instanceof PassWordAlterView, 5000));
        // 2468 differs from the PIN 1357, so the error toast appears; only the matching PIN then
        // reaches MenuView.
        host.run("type et_robot_psw 2468");
        host.run("click loginButton");
        assertTrue(host.log.contains("toast: 密码错误"));
        host.run("type et_robot_psw 1357");
        host.run("click loginButton");
        assertTrue(host.await(() -> host.top() instanceof MenuView, 5000));

        // Dropping sId from the backend record ends the session there; the PIN screen still comes
        // first, and only after the correct PIN does the app land on LoginScreenActivity.
        Accounts.users.get("20000021").remove("sId");
        restart();
        assertTrue(host.await(() -> host.top() instanceof PassWordAlterView, 5000));
        host.run("type et_robot_psw 1357");
        host.run("click loginButton");
        assertTrue(host.await(() -> host.top() instanceof LoginScreenActivity, 5000));
    }

    private void restart() {
        // Finishes the top activity's task and settles after each pass so top() reflects what is
        // left; the loop ends when nothing is on top, then launch() starts the app as from the
        // launcher.
        while (host.top() != null) {
            host.top().finishAffinity();
            host.settle();
        }
        host.launch();
    }

    @Test
    public void commandModeIsTurnedOn() {
        host.run("click remoteControlCommandMode_set");
        // Awaited on the view's selected state, then checked in two more places:
        // RC_COMMANDMODE_FLAG holds 1 and the backend binding has remoteControlStatus true.
        assertTrue(host.await(() -> host.view("remoteControlCommandMode_set").isSelected(), 5000));
        assertEquals(1, PreferencesUtils.getInt(host.app, "RC_COMMANDMODE_FLAG"));
        assertTrue(Accounts.bindingsOf("20000021").get(ROBOT).optBoolean("remoteControlStatus"));
    }

    @Test
    public void theMaskPasswordGoesToThePhoneThenWaitsAMinute() {
        host.run("click tv_appsetting_find_robot_pwd");
        // Passes only once the backend has recorded 2580 as the mask password sent to the account
        // phone and the confirm dialog is up.
        assertTrue(host.await(() -> "2580".equals(RobotEndpoints.maskSent.get("13800000021")) && host.shows("tv_ok"), 5000));
        host.run("click tv_ok");
        host.run("click tv_appsetting_find_robot_pwd");
        assertTrue(text(host, "tv_message").startsWith("您已经找回密码，请"));
        // 61 000 ms is one second past the minute, after which the repeat-request message is no
        // longer shown.
        host.waitFor(61000);
        assertFalse(host.shows("tv_message"));
    }

    @Test
    public void theExperienceUpdateIsDownloadedAndInstalled() throws Exception {
        // isOpen together with robotId set to ROBOT puts the version check into the experience
        // mode tested here.
        PreferencesUtils.putBoolean(host.app, "isOpen", true);
        PreferencesUtils.putString(host.app, "robotId", ROBOT);
        host.run("click tv_appsetting_version");
        assertTrue(host.await(() -> host.shows("tv_ok"), 5000));
        host.run("click tv_ok");
        assertTrue(host.await(() -> host.log.contains("system screen: android.intent.action.VIEW"), 10000));
        // The file at UpdateService.installPath must match byte for byte what the backend holds
        // under app-2-2.apk.
        assertArrayEquals(server.uploads.get("app-2-2.apk"), Files.readAllBytes(new File(UpdateService.installPath).toPath()));
    }

    @Test
    public void theExperienceReleaseCheck() {
        PreferencesUtils.putBoolean(host.app, "isOpen", true);
        // An id the backend does not know: the invalid-id message appears, and confirming it
        // clears isOpen.
        PreferencesUtils.putString(host.app, "robotId", "999999999999");
        host.run("click tv_appsetting_version");
        assertTrue(host.await(() -> host.shows("tv_message") && text(host, "tv_message").contains("体验机器人ID号码已经失效"), 5000));
        host.run("click tv_ok");
        assertFalse(PreferencesUtils.getBoolean(host.app, "isOpen"));

        PreferencesUtils.putBoolean(host.app, "isOpen", true);
        PreferencesUtils.putString(host.app, "robotId", ROBOT);
        // getUpgradeMode answers 500 with no body; the busy toast gets up to 15 s, longer than the
        // other waits here.
        server.route("/api/v2/interface/appVersion/getUpgradeMode", r -> {
            r.status = 500;
            return null;
        });
        host.run("click tv_appsetting_version");
        assertTrue(host.await(() -> host.log.contains("toast: 服务器繁忙"), 15000));
    }
}
