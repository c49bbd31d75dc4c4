// Stand-in for the vendor backend's robot, binding, version and settings endpoints: robot info, default robot,
// bind requests (relayed to the robot on standin/robot/<robotId>/bind; the robot's answer on standin/backend/bind
// makes the binding and pushes 1001 to the user), unbind, robot update tips, experience-release check, app releases
// (an APK served at /files/<name>), nickname, remote-control command mode and the robot's mask password (sent to the
// bound users' phones: logged). Robots make themselves known on standin/backend/robot/<robotId>. State: Accounts.
package standin.backend;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RobotEndpoints {
    private static final String BASE = "/api/v2/interface/";
    private static final SecureRandom random = new SecureRandom();
    /** Releases by releaseMode ("1" official, "2" experience): {version (code), size (MB), des, lowerLimitVersion, file}; tests may change them. */
    public static final Map<String, JSONObject> releases = new ConcurrentHashMap<>();
    /** The robot update tip: {version (text, '#' between lines), updateTime}. */
    public static final JSONObject tips = new JSONObject();
    /** Mask passwords by robot, as the robots report them; and the last one sent, by phone (what a phone would receive). */
    public static final Map<String, String> maskPasswords = new ConcurrentHashMap<>(), maskSent = new ConcurrentHashMap<>();
    private static volatile BackendServer current;
    private static MqttClient robots;

    public static void register(BackendServer s) throws Exception {
        current = s;
        if (!tips.has("updateTime")) {
            tips.put("version", "机器人系统升级：#1. 导航更稳定#2. 修复已知问题").put("updateTime", String.valueOf(System.currentTimeMillis()));
            // The official release is the app's own version; the experience release (robot id checked) is newer.
            release("1", 1, "");
            release("2", 2, "抢先版：#1. 修复已知问题");
        }
        for (JSONObject r : releases.values()) s.uploads.put(r.getString("file"), apk(r.getInt("version")));
        listen();

        s.route(BASE + "robot/info", r -> {
            JSONObject robot = Accounts.robots.get(r.json.optString("robotId"));
            if (robot == null) return fail("ROBOTID_INEXISTENCE", "机器人不存在");
            JSONObject data = new JSONObject(robot.toString()).put("bindStatus", boundBy(r.json.optString("robotId")) ? "0" : "1");
            JSONObject env = data.optJSONObject("environment");
            if (env != null) env.put("createTime", System.currentTimeMillis());
            return ok().put("data", data);
        });
        s.route(BASE + "use_robot/setUseRobot", r -> {
            String userId = r.json.optString("userId"), robotId = r.json.optString("robotId");
            JSONObject b = Accounts.bindingsOf(userId).get(robotId);
            if (b == null || !"0".equals(b.optString("bindStatus"))) return fail("BIND_INEXISTENCE", "未绑定该机器人");
            if ("0".equals(b.optString("default"))) return new JSONObject().put("resultCode", "ALREADY_ACTIVATE");
            for (JSONObject other : Accounts.bindingsOf(userId).values()) other.put("default", "1");
            b.put("default", "0");
            return ok().put("robot", entry(robotId, b));
        });
        s.route(BASE + "user_robot_bind/sendBindRequest", r -> {
            String userId = r.json.optString("userId"), robotId = r.json.optString("robotId");
            JSONObject robot = Accounts.robots.get(robotId);
            if (!Accounts.users.containsKey(userId)) return fail("USER_INEXISTENCE", "用户不存在");
            if (robot == null) return new JSONObject().put("resultCode", "ROBOTID_INEXISTENCE");
            JSONObject b = Accounts.bindingsOf(userId).get(robotId);
            if (b != null && "0".equals(b.optString("bindStatus"))) return fail("ALREADY_BIND", "您已绑定该机器人");
            String passwd = String.valueOf(1000 + random.nextInt(9000));
            Accounts.bindingsOf(userId).put(robotId, new JSONObject().put("bindStatus", "1").put("default", "1").put("passwd", passwd));
            s.publish("standin/robot/" + robotId + "/bind", new JSONObject().put("userId", userId).put("phone", r.json.optString("phone"))
                    .put("nickname", r.json.optString("nickname")).put("hyid", r.json.optString("hyid")).put("text", r.json.optString("text"))
                    .put("passwd", passwd).toString());
            return ok().put("data", new JSONObject().put("passwd", passwd).put("version", robot.getJSONObject("robot").optString("version")));
        });
        s.route(BASE + "user_robot_bind/unBindRobot", r -> {
            String userId = r.json.optString("userId"), robotId = r.json.optString("robotId");
            if (Accounts.bindingsOf(userId).remove(robotId) == null) return new JSONObject().put("resultCode", "BIND_INEXISTENCE");
            s.publish("standin/robot/" + robotId + "/bind", new JSONObject().put("userId", userId).put("unbind", true).toString());
            return ok();
        });
        s.route(BASE + "tips/getRobotGradeTipsStatus", r -> ok().put("tips", tips));
        s.route(BASE + "appVersion/getUpgradeMode", r ->
                ok().put("data", new JSONObject().put("allowGray", Accounts.robots.containsKey(r.json.optString("robotId")))));
        s.route(BASE + "appVersion/getAppVersion", r -> {
            JSONObject release = releases.get(r.json.optString("releaseMode"));
            if (release == null) return fail("NO_RELEASE", "没有可用的版本");
            return ok().put("data", new JSONObject().put("version", String.valueOf(release.getInt("version")))
                    .put("downloadUrl", BackendServer.HOST + "/files/" + release.getString("file")).put("size", release.getString("size"))
                    .put("des", release.getString("des")).put("lowerLimitVersion", String.valueOf(release.getInt("lowerLimitVersion"))));
        });
        s.route(BASE + "account/modifyNickName", r -> {
            JSONObject user = Accounts.users.get(r.json.optString("userId"));
            if (user == null) return fail("USER_INEXISTENCE", "用户不存在");
            String nickName = URLDecoder.decode(r.json.optString("nickName"), StandardCharsets.UTF_8).trim();
            if (nickName.isEmpty()) return fail("NICKNAME_ERROR", "昵称不能为空");
            user.put("nickName", nickName);
            return ok();
        });
        s.route(BASE + "account/setRemoteControlStatus", r -> {
            JSONObject b = Accounts.bindingsOf(r.json.optString("userId")).get(r.json.optString("robotId"));
            if (b == null || !"0".equals(b.optString("bindStatus"))) return fail("BIND_INEXISTENCE", "未绑定该机器人");
            b.put("remoteControlStatus", r.json.optInt("remoteControlStatus") == 1);
            return ok();
        });
        s.route(BASE + "robotManager/retrievalMaskPWDByPhone", r -> {
            String robotId = r.json.optString("robotId");
            if (!Accounts.robots.containsKey(robotId)) return new JSONObject().put("resultCode", "ROBOTID_INEXISTENCE");
            String password = maskPasswords.get(robotId);
            int sent = 0;
            for (Map.Entry<String, Map<String, JSONObject>> user : Accounts.bindings.entrySet()) {
                JSONObject b = user.getValue().get(robotId), u = Accounts.users.get(user.getKey());
                if (password == null || b == null || u == null || !"0".equals(b.optString("bindStatus")) || u.optString("phone").isEmpty()) continue;
                maskSent.put(u.getString("phone"), password);
                System.out.println("backend: SMS to " + u.getString("phone") + ": mask password of robot " + robotId + ": " + password);
                sent++;
            }
            return sent == 0 ? new JSONObject().put("resultCode", "PHONE_NOT_BINDING") : ok();
        });
    }

    private static void release(String mode, int version, String des) throws Exception {
        releases.put(mode, new JSONObject().put("version", version).put("size", "0.01").put("des", des).put("lowerLimitVersion", 1)
                .put("file", "app-" + mode + "-" + version + ".apk"));
    }

    /** A package file for a release (a zip, as an APK is). */
    private static byte[] apk(int version) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            // The manifest is written as plain text, whereas an APK built by the Android tools
            // stores AndroidManifest.xml as compiled binary XML alongside code and a signing
            // block, so this archive opens as a zip but Android would not install it as a package.
            zip.write(("<manifest package=\"com.ren001.control\" android:versionCode=\"" + version + "\"/>").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static boolean boundBy(String robotId) {
        for (Map<String, JSONObject> b : Accounts.bindings.values()) {
            if (b.containsKey(robotId) && "0".equals(b.get(robotId).optString("bindStatus"))) return true;
        }
        return false;
    }

    /** One robot as the user sees it (a getUseInfo robotInfo entry, plus the command mode). */
    private static JSONObject entry(String robotId, JSONObject binding) throws Exception {
        return new JSONObject(Accounts.robots.get(robotId).toString()).put("bindStatus", binding.optString("bindStatus"))
                .put("default", binding.optString("default")).put("remoteControlStatus", binding.optBoolean("remoteControlStatus"));
    }

    /** Hears the robots (once per process: the state is shared): their records and their answers to bind requests. */
    private static synchronized void listen() {
        if (robots != null) return;
        try {
            robots = new MqttClient(System.getProperty("mqtt.url", "tcp://127.0.0.1:1883"), "standin-backend-robots-" + random.nextInt(1 << 30), new MemoryPersistence());
            MqttConnectOptions options = new MqttConnectOptions();
            options.setAutomaticReconnect(true);
            robots.connect(options);
            robots.subscribe("standin/backend/robot/+", (topic, m) -> robotRecord(new JSONObject(new String(m.getPayload(), StandardCharsets.UTF_8))));
            robots.subscribe("standin/backend/bind", (topic, m) -> bindAnswer(new JSONObject(new String(m.getPayload(), StandardCharsets.UTF_8))));
            robots.publish("standin/robots/announce", new byte[0], 1, false);
        } catch (Exception e) {
            System.out.println("backend: robots not heard (MQTT): " + e);
            robots = null;
        }
    }

    private static void robotRecord(JSONObject record) throws Exception {
        String password = (String) record.remove("maskPassword");
        String robotId = record.getJSONObject("robot").getString("robotId");
        if (password != null) maskPasswords.put(robotId, password);
        Accounts.robots.put(robotId, record);
    }

    /** The robot accepted a bind request (its code matches): the user's robot is bound and the app is told (1001). */
    private static void bindAnswer(JSONObject answer) throws Exception {
        String userId = answer.getString("userId"), robotId = answer.getString("robotId");
        JSONObject b = Accounts.bindingsOf(userId).get(robotId);
        if (b == null || !answer.optString("passwd").equals(b.optString("passwd"))) return;
        b.remove("passwd");
        b.put("bindStatus", "0");
        String name = Accounts.robots.get(robotId).getJSONObject("robot").optString("nickName");
        System.out.println("backend: robot " + robotId + " bound to user " + userId);
        Accounts.push(current, userId, new JSONObject().put("code", "1001").put("robotId", robotId).put("name", name)
                .put("msg", "机器人" + name + "（" + robotId + "）已同意您的绑定请求"));
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("resultCode", "SUCCESS");
    }

    private static JSONObject fail(String code, String msg) throws Exception {
        return new JSONObject().put("resultCode", code).put("msg", msg);
    }
}
