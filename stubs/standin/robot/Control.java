// Part of the robot stand-in (see RobotServer), standing in for the robot's remote-control side: it carries out the
// app's remote-control texts that ImReplies does not answer (video push, speech, face, wings, volume, music, call
// notices), keeping what they change in r.state, and it calls the app user (Control.call, a {"to","type"} payload
// on MQTT topic standin/robot/<number>/call, or "call video|audio" on the robot's stdin).
package standin.robot;

import org.json.JSONException;
import org.json.JSONObject;

public final class Control {
    static final long PUSH_VIDEO = 110000049L, SPEAK = 110000014L, FACE = 110000013L, WINGS = 110000042L,
            VOLUME = 110000022L, OVERCURRENT = 110000021L, MUSIC = 110000043L, VIDEO = 110000044L,
            MEDIA_DONE = 110000047L, COMMAND = 110000111L, CALL_NOTICE = 10000011L;

    public static void start(RobotServer r) throws Exception {
        // Video push on/off (action 1/0): the robot's camera comes and goes in the call.
        r.onText(PUSH_VIDEO, (robot, from, cmd) -> {
            robot.state.put("push_video", data(cmd).optInt("action"));
            robot.pushVideo(data(cmd).optInt("action") == 1);
        });
        r.onText(VOLUME, (robot, from, cmd) -> robot.state.put("volume", data(cmd).optInt("order")));
        // Music: action 1 plays the path, 3 pauses, 2 stops; a stopped song is reported done (MediaCompleteLogic).
        r.onText(MUSIC, (robot, from, cmd) -> {
            JSONObject d = data(cmd);
            int action = d.optInt("action");
            String playing = robot.state.optString("playing", null);
            if (action == 1) {
                robot.state.put("playing", d.optString("path").isEmpty() ? playing : d.optString("path"));
            } else if (action == 2 && playing != null) {
                robot.state.remove("playing");
                robot.reply(from, cmd, MEDIA_DONE, new JSONObject().put("model", "music").put("response_message", playing));
            }
            robot.state.put("music_action", action);
        });
        // Done on the robot, nothing to answer: speech and expressions, show-face, wings, over-current go-on,
        // voice commands, call notices (declines / quick replies).
        for (long id : new long[]{SPEAK, FACE, WINGS, OVERCURRENT, VIDEO, COMMAND, CALL_NOTICE}) {
            r.onText(id, (robot, from, cmd) -> RobotServer.log("done " + id + ": " + data(cmd)));
        }
        r.subscribe("standin/robot/" + r.robotNumber + "/call", payload -> {
            JSONObject order = RobotServer.parse(payload);
            try {
                call(r, order.getString("to"), order.optInt("type", 2));
            } catch (JSONException | NullPointerException e) {
                RobotServer.log("call order " + payload + ": " + e);
            }
        });
    }

    /** A line on the robot's stdin: "call video|audio [IM id]" calls that app user, else the first user bound to it. */
    public static void command(RobotServer r, String line) throws JSONException {
        String[] w = line.trim().split("\\s+");
        String user = w.length > 2 ? w[2] : Pushes.users(r).stream().findFirst().orElse(null);
        if (user == null) {
            RobotServer.log("call: no user bound");
            return;
        }
        // The app's IM id: its user id padded with leading '1's to 11 characters.
        call(r, w.length > 2 ? user : "1".repeat(Math.max(0, 11 - user.length())) + user,
                w.length > 1 && w[1].equals("audio") ? 1 : 2);
    }

    /** The robot calls the app user with this IM id (type 1 audio, 2 video). */
    public static void call(RobotServer r, String appImId, int type) throws JSONException {
        r.invite(appImId, type, new JSONObject().put("rid", r.robotNumber).toString());
    }

    private static JSONObject data(JSONObject cmd) {
        JSONObject d = cmd.optJSONObject("data");
        return d == null ? new JSONObject() : d;
    }

    private Control() {
    }
}
