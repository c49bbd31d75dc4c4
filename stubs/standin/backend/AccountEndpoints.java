// Stand-in for the vendor backend's account endpoints: picture captcha, SMS code (logged, no SMS gateway), login,
// user info, device token, logout, and the MQTT parameters the app connects with. State lives in Accounts.
// It also passes the robots' reports (topic standin/backend/robot: status rows, SOS) on to the users bound to them.
package standin.backend;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class AccountEndpoints {
    private static final String BASE = "/api/v2/interface/account/";
    private static final SecureRandom random = new SecureRandom();
    /** Video SDK credentials handed out with the user info (read by the Tencent stand-in's users). */
    public static final int SDK_APP_ID = 1400000000 + random.nextInt(1000000);
    public static final String SDK_SECRET_KEY = UUID.randomUUID().toString().replace("-", "");
    /** Picture codes by the pid they were handed out with, oldest first; SMS codes by phone (what a phone would receive). */
    public static final Map<String, String> captchas = Collections.synchronizedMap(new LinkedHashMap<>());
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private static volatile BackendServer current;
    private static MqttClient robotReports;

    public static void register(BackendServer s) {
        passOnRobotReports(s);
        s.route("/api/v1/interface/account/verificationCode", r -> {
            String pid = UUID.randomUUID().toString();
            String code = randomText("ABCDEFGHJKMNPQRSTUVWXYZ23456789", 4);
            captchas.put(pid, code);
            System.out.println("backend: captcha " + code + " for pid " + pid);
            r.replyHeaders.put("pid", pid);
            return image(code);
        });
        s.route(BASE + "smsPassword", r -> {
            String phone = r.json.optString("phone");
            if (!captchaOk(r.json)) return fail("CAPTCHA_ERROR", "图形验证码错误");
            if (!phone.matches("\\d{11}")) return fail("PHONE_ERROR", "手机号码格式不正确");
            String code = randomText("0123456789", 6);
            smsCodes.put(phone, code);
            System.out.println("backend: SMS code for " + phone + ": " + code);
            return ok();
        });
        s.route(BASE + "fabboLogin", r -> {
            String phone = r.json.optString("phone");
            if (!captchaOk(r.json)) return fail("CAPTCHA_ERROR", "图形验证码错误");
            if (!r.json.optString("passwd").equals(smsCodes.get(phone))) return new JSONObject().put("resultCode", "PASSWORD_ERROR");
            smsCodes.remove(phone);
            captchas.remove(r.json.optString("pId"));
            JSONObject user = Accounts.byPhone(phone);
            if (user == null) {
                String userId = String.valueOf(10000001 + Accounts.users.size());
                user = new JSONObject().put("userId", userId).put("phone", phone).put("nickName", "用户" + phone.substring(7))
                        .put("accessKey", UUID.randomUUID().toString()).put("secretKey", UUID.randomUUID().toString());
                Accounts.users.put(userId, user);
            } else if (!r.json.optString("token").equals(user.optString("token"))) {
                Accounts.push(s, user.getString("userId"), new JSONObject().put("code", "7000").put("msg", "账号在另一台设备登录"));
            }
            String sId = UUID.randomUUID().toString().replace("-", "");
            user.put("sId", sId).put("token", r.json.optString("token"));
            return ok().put("data", new JSONObject().put("sId", sId));
        });
        s.route(BASE + "getUseInfo", r -> {
            JSONObject user = Accounts.bySid(r.json.optString("sId"));
            if (user == null) return new JSONObject().put("resultCode", "LOGIN_INVALID");
            return ok().put("userId", user.getString("userId")).put("nickName", user.optString("nickName"))
                    .put("phone", user.optString("phone")).put("hyId", user.getString("userId")).put("hyValue", "")
                    .put("sdkid", SDK_APP_ID).put("sdksecretkey", SDK_SECRET_KEY)
                    .put("robotInfo", Accounts.robotInfo(user.getString("userId")));
        });
        s.route(BASE + "getToken", r -> {
            JSONObject user = Accounts.byPhone(r.json.optString("phone"));
            if (user == null) return fail("PHONE_NOT_REGISTER", "手机号未注册");
            return ok().put("data", new JSONObject().put("token", user.optString("token")));
        });
        s.route(BASE + "loginOut", r -> {
            JSONObject user = Accounts.bySid(r.json.optString("sId"));
            if (user != null) user.remove("sId");
            return ok();
        });
        s.route("/api/v2/interface/mqtt/getMqttParam", r -> {
            JSONObject user = Accounts.users.get(r.json.optString("userId"));
            if (user == null) return fail("USER_INEXISTENCE", "用户不存在");
            return ok().put("data", new JSONObject().put("broker", System.getProperty("mqtt.url", "tcp://127.0.0.1:1883"))
                    .put("accessKey", user.getString("accessKey")).put("secretKey", user.getString("secretKey"))
                    .put("clientId", "GID_app").put("topic", "push/" + user.getString("userId")));
        });
    }

    /** A robot's report {robotId, code, ...} becomes a push to every user bound to that robot. */
    private static synchronized void passOnRobotReports(BackendServer s) {
        current = s;
        if (robotReports != null) return;
        try {
            robotReports = new MqttClient(System.getProperty("mqtt.url", "tcp://127.0.0.1:1883"), "standin-backend-" + UUID.randomUUID(), new MemoryPersistence());
            robotReports.connect();
            robotReports.subscribe("standin/backend/robot", 1, (topic, message) -> {
                JSONObject report = new JSONObject(new String(message.getPayload(), StandardCharsets.UTF_8));
                for (Map.Entry<String, Map<String, JSONObject>> user : Accounts.bindings.entrySet()) {
                    JSONObject binding = user.getValue().get(report.optString("robotId"));
                    if (binding != null && binding.optString("bindStatus", "0").equals("0")) {
                        Accounts.push(current, user.getKey(), new JSONObject(report.toString()));
                    }
                }
            });
        } catch (MqttException e) {
            System.out.println("backend: no robot reports: " + e);
            robotReports = null;
        }
    }

    /** The picture code of the request's pId, compared ignoring case (login sends it lower-cased). */
    private static boolean captchaOk(JSONObject json) {
        String code = captchas.get(json.optString("pId"));
        return code != null && code.equalsIgnoreCase(json.optString("capText"));
    }

    private static String randomText(String chars, int length) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(chars.charAt(random.nextInt(chars.length())));
        return text.toString();
    }

    private static byte[] image(String code) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            g.drawLine(random.nextInt(120), random.nextInt(40), random.nextInt(120), random.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(random.nextInt(120), random.nextInt(120), random.nextInt(120)));
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 26, 30 + random.nextInt(5) - 2);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("resultCode", "SUCCESS");
    }

    private static JSONObject fail(String code, String msg) throws Exception {
        return new JSONObject().put("resultCode", code).put("msg", msg);
    }
}
