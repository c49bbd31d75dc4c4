// Stand-in for the robot's side of binding: it tells the backend who it is (standin/backend/robot/<number>: name,
// version, status, air readings, mask password; every 30 s and when the backend asks on standin/robots/announce),
// and answers the bind requests the backend relays (standin/robot/<number>/bind): the person at the robot enters the
// code shown in the app (-Dstandin.robot.bindDelayMs later, default 1000), which the robot sends back on
// standin/backend/bind; from then on it pushes its status to that user. An unbind order stops those pushes. While the
// state field "binding" is "off" (robot stdin: "status binding off"; "status binding on" again) nobody enters the code.
package standin.robot;

import org.json.JSONObject;

public class Binding {
    public static void start(RobotServer r) throws Exception {
        JSONObject s = r.state;
        if (!s.has("version")) s.put("version", "E0110001.046");
        if (!s.has("maskPassword")) s.put("maskPassword", "2580");
        if (!s.has("air")) s.put("air", new JSONObject().put("air_Quality", "良").put("smell", "12").put("pm", "35")
                .put("temperature", "24").put("humIdity", "45"));
        r.subscribe("standin/robots/announce", payload -> announce(r));
        r.subscribe("standin/robot/" + r.robotNumber + "/bind", payload -> order(r, RobotServer.parse(payload)));
        r.later(0, new Runnable() {
            @Override
            public void run() {
                announce(r);
                r.later(30000, this);
            }
        });
    }

    static void announce(RobotServer r) {
        try {
            JSONObject s = r.state, air = s.getJSONObject("air");
            JSONObject record = new JSONObject()
                    .put("robot", new JSONObject().put("robotId", r.robotNumber)
                            .put("nickName", System.getProperty("standin.robot.name", "小胖")).put("version", s.getString("version")))
                    .put("status", new JSONObject().put("ctrlStatus", s.optString("ctrl_Status", "0"))
                            .put("motionStatus", s.optString("motion_Status", "0")).put("power", s.optString("power"))
                            .put("isExistMap", s.optString("is_Exist_Map", "0")).put("memorySize", s.optString("memory_Size", "16G")))
                    .put("environment", new JSONObject().put("temperature", air.optString("temperature")).put("humidity", air.optString("humIdity"))
                            .put("pm", air.optString("pm")).put("smell", air.optString("smell")).put("airQuality", air.optString("air_Quality"))
                            .put("updateTime", System.currentTimeMillis()))
                    .put("maskPassword", s.getString("maskPassword"));
            JSONObject p = s.optJSONObject("purifier");
            if (p != null) record.put("purifier", Orders.purifierRecord(p));
            r.publish("standin/backend/robot/" + r.robotNumber, record.toString());
        } catch (Exception e) {
            RobotServer.log("announce: " + e);
        }
    }

    static void order(RobotServer r, JSONObject order) {
        if (order == null) return;
        String userId = order.optString("userId");
        if (order.optBoolean("unbind")) {
            RobotServer.log("unbound from user " + userId);
            Pushes.users(r).remove(userId);
            return;
        }
        RobotServer.log("bind request from " + order.optString("nickname") + " (" + order.optString("phone") + ", " + order.optString("hyid")
                + "): \"" + order.optString("text") + "\", code " + order.optString("passwd"));
        if ("off".equals(r.state.optString("binding"))) return;
        r.later(Long.getLong("standin.robot.bindDelayMs", 1000), () -> {
            try {
                r.publish("standin/backend/bind", new JSONObject().put("robotId", r.robotNumber).put("userId", userId)
                        .put("passwd", order.optString("passwd")).toString());
                Pushes.addUser(r, userId);
                RobotServer.log("code entered: bound to user " + userId);
            } catch (Exception e) {
                RobotServer.log("bind: " + e);
            }
        });
    }
}
