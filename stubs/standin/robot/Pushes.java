// Stand-in for the robot's own reports that reach its users' apps as pushes: its status row (code 1200) every minute
// and the SOS call (code 1008) of its emergency button. The robot sends them to the backend (topic standin/backend/robot),
// which passes them on to the users bound to it. With -Dstandin.robot.stdin=true a line "sos" or "status [KEY VALUE]" on
// the robot's stdin presses the button or sends the status at once (after setting a state field, e.g. "status power 60":
// the battery level) or "call video|audio" (the robot calls its user) or "lan off|on" (it leaves/rejoins the LAN).
// users(r): the app users other parts learned (addUser).
package standin.robot;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class Pushes {
    public static final String TOPIC = "standin/backend/robot";
    private static final Map<RobotServer, Set<String>> USERS = new ConcurrentHashMap<>();

    public static Set<String> users(RobotServer r) {
        return USERS.computeIfAbsent(r, k -> ConcurrentHashMap.newKeySet());
    }

    public static void addUser(RobotServer r, String userId) {
        users(r).add(userId);
    }

    public static void start(RobotServer r) {
        r.onStop(() -> USERS.remove(r));
        r.later(60000, new Runnable() {
            @Override
            public void run() {
                status(r);
                r.later(60000, this);
            }
        });
        if (!Boolean.getBoolean("standin.robot.stdin")) return;
        Thread stdin = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    try {
                        if (line.trim().equals("sos")) sos(r, "紧急呼叫");
                        else if (line.trim().startsWith("status")) {
                            String[] w = line.trim().split("\\s+");
                            if (w.length == 3) r.state.put(w[1], w[2]);
                            status(r);
                        } else if (line.trim().startsWith("call")) Control.command(r, line);
                        else if (line.trim().startsWith("lan")) r.lan(line.trim().endsWith("on"));
                    } catch (Exception e) {
                        RobotServer.log(line + ": " + e);
                    }
                }
            } catch (Exception e) {
                RobotServer.log("stdin: " + e);
            }
        }, "robot-stdin");
        stdin.setDaemon(true);
        stdin.start();
    }

    /** Status row (msgType 1) from the robot's state: control and motion state, battery level, map, memory. */
    public static void status(RobotServer r) {
        JSONObject state = r.state;
        report(r, "1200", () -> new JSONObject().put("msgType", "1").put("msgContent", new JSONObject()
                .put("ctrl_Status", state.optString("ctrl_Status", "0")).put("motion_Status", state.optString("motion_Status", "0"))
                .put("power", state.optString("power")).put("is_Exist_Map", state.optString("is_Exist_Map", "0"))
                .put("memory_Size", state.optString("memory_Size", "16G"))));
    }

    /** The emergency button: an SOS with the robot's message. */
    public static void sos(RobotServer r, String msg) {
        report(r, "1008", () -> new JSONObject().put("msg", msg));
    }

    private interface Body {
        JSONObject get() throws Exception;
    }

    private static void report(RobotServer r, String code, Body body) {
        try {
            JSONObject report = body.get().put("code", code).put("robotId", r.robotNumber)
                    .put("name", System.getProperty("standin.robot.name", "小胖"));
            RobotServer.log("report " + code);
            r.publish(TOPIC, report.toString());
        } catch (Exception e) {
            RobotServer.log("report " + code + ": " + e);
        }
    }
}
