// Stand-in for the vendor backend's account store: users, robots and bindings, kept in memory and shared by
// the backend stand-in's endpoints (AccountEndpoints writes users; robot endpoints read and write robots/bindings).
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Accounts {
    /** userId → {userId, phone, nickName, sId, token (the device token sent at login), accessKey, secretKey}. */
    public static final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** robotId → {"robot":{robotId,nickName,version}, optional "status","environment","purifier"} as robotInfo lists it. */
    public static final Map<String, JSONObject> robots = new ConcurrentHashMap<>();
    /** userId → robotId → {"bindStatus": "0" bound, "1" waiting, "2" unbinding; "default": "0" default robot, else "1";
     * "remoteControlStatus": the command mode}. */
    public static final Map<String, Map<String, JSONObject>> bindings = new ConcurrentHashMap<>();
    private static final AtomicLong lastPush = new AtomicLong();

    public static JSONObject bySid(String sId) {
        for (JSONObject u : users.values()) if (!sId.isEmpty() && sId.equals(u.optString("sId"))) return u;
        return null;
    }

    public static JSONObject byPhone(String phone) {
        for (JSONObject u : users.values()) if (phone.equals(u.optString("phone"))) return u;
        return null;
    }

    public static Map<String, JSONObject> bindingsOf(String userId) {
        return bindings.computeIfAbsent(userId, k -> new ConcurrentHashMap<>());
    }

    /** The user's robots as getUseInfo's "robotInfo": each robot record plus its bindStatus and default. */
    public static JSONArray robotInfo(String userId) throws Exception {
        JSONArray info = new JSONArray();
        for (Map.Entry<String, JSONObject> b : bindingsOf(userId).entrySet()) {
            JSONObject robot = robots.get(b.getKey());
            if (robot == null) continue;
            JSONObject entry = new JSONObject(robot.toString());
            entry.put("bindStatus", b.getValue().optString("bindStatus", "0")).put("default", b.getValue().optString("default", "1"))
                    .put("remoteControlStatus", b.getValue().optBoolean("remoteControlStatus"));
            info.put(entry);
        }
        return info;
    }

    /** Publishes a push to the app of userId (topic push/userId) with a pushTime later than any before. */
    public static boolean push(BackendServer s, String userId, JSONObject message) throws Exception {
        long now = System.currentTimeMillis();
        message.put("pushTime", lastPush.updateAndGet(last -> Math.max(now, last + 1)));
        return s.publish("push/" + userId, message.toString());
    }
}
