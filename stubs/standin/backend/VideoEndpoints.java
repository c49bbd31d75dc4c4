// Stand-in for the vendor backend's emergency take-over endpoint (emergencyalarm/takeOver): the user who answers a
// robot's SOS by remote control takes the alarm over, and every other user bound to that robot gets push 1010
// (user name + message) saying so.
package standin.backend;

import org.json.JSONObject;

import java.util.Map;

public class VideoEndpoints {
    public static void register(BackendServer s) {
        s.route("/api/v2/interface/emergencyalarm/takeOver", r -> {
            String robotId = r.json.optString("targetnum"), userId = r.json.optString("uniquenum");
            JSONObject user = Accounts.users.get(userId);
            if (user == null || !Accounts.bindingsOf(userId).containsKey(robotId)) return AlarmEndpoints.fail("未绑定该机器人");
            System.out.println("backend: user " + userId + " takes over the emergency call of robot " + robotId);
            for (Map.Entry<String, Map<String, JSONObject>> other : Accounts.bindings.entrySet()) {
                JSONObject binding = other.getValue().get(robotId);
                if (!other.getKey().equals(userId) && binding != null && binding.optString("bindStatus", "0").equals("0")) {
                    Accounts.push(s, other.getKey(), new JSONObject().put("code", "1010").put("robotId", robotId)
                            .put("userName", user.optString("nickName")).put("msg", "已接管紧急呼叫"));
                }
            }
            return AlarmEndpoints.ok();
        });
    }
}
