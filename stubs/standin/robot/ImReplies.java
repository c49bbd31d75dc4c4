// Part of the robot stand-in (see RobotServer): the robot's answers to the app's IM commands, by module_id, in the
// fields the app's handlers read. Each reply echoes the command's request_time and message_id.
package standin.robot;

import org.json.JSONException;
import org.json.JSONObject;

final class ImReplies {
    static final long CONNECT = 110000011L, CONTROL = 110000012L, STATE = 110000025L, HEART = 10000016L,
            HEAD_RESET = 110000050L, CHARGE = 110000040L, NAVIGATION = 110000020L;

    static void register(RobotServer r) {
        // Connect request (sent with the call invite): accepted, then the robot's state.
        r.onText(CONNECT, (robot, from, cmd) -> {
            robot.reply(from, cmd, CONNECT, new JSONObject().put("response_code", 0)
                    .put("response_message", "success").put("rid", robot.robotNumber));
            robot.reply(from, cmd, STATE, withState(robot, new JSONObject().put("response_code", 0)));
        });
        // Wheel/head control: the head turns to the angle asked for; the reply carries the resulting state.
        r.onText(CONTROL, (robot, from, cmd) -> {
            JSONObject data = cmd.optJSONObject("data");
            JSONObject head = data == null ? null : data.optJSONObject("head");
            if (head != null && head.has("angle")) {
                robot.state.put("head_angle", head.optInt("angle"));
            }
            JSONObject reply = new JSONObject().put("response_code", 0).put("head_angle", robot.state.optInt("head_angle"));
            if (data != null && data.has("wheel")) {
                reply.put("wheel", data.getJSONObject("wheel"));
            }
            robot.reply(from, cmd, CONTROL, reply);
        });
        // Heartbeat: battery and charging state.
        r.onText(HEART, (robot, from, cmd) -> robot.reply(from, cmd, HEART, withState(robot, new JSONObject())));
        // Head reset: back to the middle.
        r.onText(HEAD_RESET, (robot, from, cmd) -> {
            robot.state.put("head_angle", 120);
            robot.reply(from, cmd, HEAD_RESET, new JSONObject().put("data", new JSONObject().put("result", "success")));
        });
        // Charging pile: order 0 go to the pile (charging on arrival), 1 stop, 2 leave it.
        r.onText(CHARGE, (robot, from, cmd) -> {
            JSONObject data = cmd.optJSONObject("data");
            int order = data == null ? -1 : data.optInt("order", -1);
            JSONObject nav = new JSONObject().put("versionCode", robot.state.optInt("versionCode"));
            if (order == 0) {
                robot.state.put("battery_state", 1).put("charging_state", 1);
                nav.put("Navigation_State", "success").put("Navigation_Type", 0);
            } else if (order == 2) {
                robot.state.put("battery_state", 0).put("charging_state", 0);
                nav.put("Navigation_State", "success").put("Navigation_Type", 4);
            } else {
                nav.put("Navigation_State", "stop").put("Navigation_Type", 0);
            }
            nav.put("battery_state", robot.state.optInt("battery_state"));
            robot.reply(from, cmd, NAVIGATION, nav);
        });
    }

    private static JSONObject withState(RobotServer robot, JSONObject json) throws JSONException {
        for (java.util.Iterator<String> keys = robot.state.keys(); keys.hasNext(); ) {
            String key = keys.next();
            json.put(key, robot.state.get(key));
        }
        return json;
    }

    private ImReplies() {
    }
}
