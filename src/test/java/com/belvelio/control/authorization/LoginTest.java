/*
 * Robolectric tests of login: from the launcher and permission gate to the picture code, the SMS
 * code recorded by AccountEndpoints and the home screen, then what later starts, logout, a token
 * changed elsewhere, an expired session, an unreadable reply, a stopped backend and bad input lead
 * to. Each test gets its own backend through Host.proxyTo and ends the app process before stopping
 * it. loginScreen and captcha feed login, which reaches MenuView as a new user and can be called
 * from other tests.
 */
package com.belvelio.control.authorization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvelio.control.Host;
import com.belvelio.control.bind.bindengine.TokenEngine;
import com.belvelio.control.jpush.alert.JpushAlertView;
import com.belvelio.control.utils.PermissionsActivity;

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

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.proxyTo(BackendServer.start(0));
    }

    @After
    public void tearDown() throws Exception {
        Host.endProcess();
        server.stop();
    }

    /** From the launcher through the permission gate to the login screen with its picture code. */
    static Host loginScreen() {
        Host host = new Host().launch();
        host.settle();
        if (host.top() instanceof PermissionsActivity) host.run("allow");
        assertTrue(host.await(() -> host.shows("btn_randomCode"), 5000));
        return host;
    }

    /**
     * Takes the last captcha in the map's iteration order; with an empty map, get(-1) throws
     * IndexOutOfBoundsException.
     */
    static String captcha() {
        ArrayList<String> codes = new ArrayList<>(AccountEndpoints.captchas.values());
        return codes.get(codes.size() - 1);
    }

    /** A new user: picture code, SMS code from the stand-in, login, home screen. */
    public static Host login(String phone) {
        Host host = loginScreen();
        host.run("type mobile_num_edittext " + phone);
        host.run("type checkout_robot " + captcha());
        host.run("click get_message_code");
        // The SMS code is read only after it is recorded for this phone; reading it earlier would
        // type the text "null".
        assertTrue(host.await(() -> AccountEndpoints.smsCodes.containsKey(phone), 5000));
        host.run("type input_message_code " + AccountEndpoints.smsCodes.get(phone));
        host.run("click login");
        // Checks history rather than top(), so it still passes if another screen has opened over
        // MenuView by then.
        assertTrue(host.await(() -> host.history.contains("MenuView"), 10000));
        return host;
    }

    @Test
    public void newUserLogsInAndTheNextStartSkipsLogin() throws Exception {
        Host host = login("13800000001");
        assertEquals(Accounts.byPhone("13800000001").getString("userId"), new AuthorInfo(host.app).getUserId());
        // Cleared so the checks below see only the screens of the second start.
        host.history.clear();
        while (host.top() != null) {
            host.top().finishAffinity();
            host.settle();
        }
        host.launch();
        assertTrue(host.await(() -> host.history.contains("MenuView"), 10000));
        assertTrue(!host.history.contains("LoginScreenActivity"));
    }

    @Test
    public void logoutReturnsToLogin() {
        Host host = login("13800000002");
        // The backend record losing sId shows the logout reached the server, not only the screen.
        TokenEngine.getInstance().logout(false);
        assertTrue(host.await(() -> host.top() instanceof LoginScreenActivity, 5000));
        assertTrue(!Accounts.byPhone("13800000002").has("sId"));
    }

    /** The phone number logged in on another phone: the token check kicks this one out to the login screen. */
    @Test
    public void aLoginElsewhereSendsThisPhoneToLogin() throws Exception {
        Host host = login("13800000006");
        // A token other than this phone's makes the vertificateLogout check fail; the app shows
        // JpushAlertView and, after tv_ok, the login screen.
        Accounts.byPhone("13800000006").put("token", "another-phone");
        TokenEngine.getInstance().vertificateLogout();
        assertTrue(host.await(() -> host.top() instanceof JpushAlertView, 5000));
        host.run("click tv_ok");
        assertTrue(host.await(() -> host.top() instanceof LoginScreenActivity, 5000));
    }

    @Test
    public void anExpiredAccountGoesBackToLogin() {
        Host host = login("13800000003");
        // Without sId the backend no longer knows the session, so the next cold start shows the
        // account-expired message.
        Accounts.byPhone("13800000003").remove("sId");
        while (host.top() != null) {
            host.top().finishAffinity();
            host.settle();
        }
        host.launch();
        assertTrue(host.await(() -> host.shows("tv_message") && host.screen().contains("账号已过期"), 5000));
        host.run("click tv_ok");
        // Waits 600 ms after the dismissal, then checks top() once, without await.
        host.waitFor(600);
        assertTrue(host.top() instanceof LoginScreenActivity);
    }

    /** A user info reply the app cannot read ends in the login failure message, not a crash. */
    @Test
    public void anUnreadableUserInfoIsALoginFailure() {
        // Routed before launch, so the very first user info request gets a SUCCESS reply whose
        // robotInfo is the string "none".
        server.route("/api/v2/interface/account/getUseInfo", r -> new JSONObject().put("resultCode", "SUCCESS").put("robotInfo", "none"));
        Host host = loginScreen();
        host.run("type mobile_num_edittext 13800000005");
        host.run("type checkout_robot " + captcha());
        host.run("click get_message_code");
        assertTrue(host.await(() -> AccountEndpoints.smsCodes.containsKey("13800000005"), 5000));
        host.run("type input_message_code " + AccountEndpoints.smsCodes.get("13800000005"));
        host.run("click login");
        assertTrue(host.await(() -> host.log.contains("toast: 登录失败，请重试"), 5000));
        assertTrue(host.top() instanceof LoginScreenActivity);
    }

    /** Without the backend the login screen says the picture code failed (the toast comes from an OkHttp thread). */
    @Test
    public void aMissingPictureCodeIsReported() {
        // Stopped before launch, so the picture code request fails from the start.
        server.stop();
        Host host = new Host().launch();
        host.settle();
        if (host.top() instanceof PermissionsActivity) host.run("allow");
        assertTrue(host.await(() -> host.log.contains("toast: 获取图形验证码失败"), 5000));
        assertTrue(host.shows("get_code_again"));
    }

    @Test
    public void aShortPhoneOrAWrongSmsCodeIsRefused() {
        Host host = loginScreen();
        // Seven digits: the phone check refuses it at get_message_code, before any picture code is
        // typed.
        host.run("type mobile_num_edittext 1380000");
        host.run("click get_message_code");
        assertTrue(host.log.contains("toast: 手机号码格式不正确"));
        host.run("type mobile_num_edittext 13800000004");
        host.run("type checkout_robot " + captcha());
        host.run("click get_message_code");
        assertTrue(host.await(() -> AccountEndpoints.smsCodes.containsKey("13800000004"), 5000));
        // Picks a code sure to differ from the real one: 654321 when the real code is 123456,
        // otherwise 123456.
        String wrong = AccountEndpoints.smsCodes.get("13800000004").equals("123456") ? "654321" : "123456";
        host.run("type input_message_code " + wrong);
        host.run("click login");
        assertTrue(host.await(() -> host.log.contains("toast: 授权失败"), 5000));
        assertTrue(host.top() instanceof LoginScreenActivity);
    }
}
