// Stand-in for the robot's speech-list reader: reads out a text the backend relays (topic
// standin/robot/<number>/speech; order "speech" with action play/stop/continue/replay) for a time that grows with
// its length (-Dstandin.speech.msPerChar, default 150), then pushes 7003 (the result) and 9003 (finished) to the user.
package standin.robot;

import org.json.JSONObject;

public class SpeechPlayer {
    private final RobotServer r;
    private final long msPerChar = Long.getLong("standin.speech.msPerChar", 150);
    private String id, userId;
    private long remaining, startedAt, lastPush;
    private boolean paused;
    private int run;

    private SpeechPlayer(RobotServer r) {
        this.r = r;
    }

    public static void start(RobotServer r) throws Exception {
        SpeechPlayer p = new SpeechPlayer(r);
        r.subscribe("standin/robot/" + r.robotNumber + "/speech", p::order);
    }

    /** Runs on the robot's worker thread, like the timers below. */
    private void order(String payload) {
        JSONObject o = RobotServer.parse(payload);
        if (o == null) return;
        String action = o.optString("action");
        RobotServer.log("order: speech " + action + " " + o.optString("id"));
        if (action.equals("play") || action.equals("replay")) {
            id = o.optString("id");
            userId = o.optString("userId");
            remaining = Math.max(1000, o.optString("context").length() * msPerChar);
            read();
        } else if (action.equals("stop") && id != null && !paused) {
            run++;
            paused = true;
            remaining -= System.currentTimeMillis() - startedAt;
        } else if (action.equals("continue") && paused && o.optString("id").equals(id)) {
            read();
        }
    }

    private void read() {
        paused = false;
        startedAt = System.currentTimeMillis();
        final int mine = ++run;
        r.later(Math.max(0, remaining), () -> {
            if (mine != run) return;
            push("7003", "播放完毕");
            push("9003", null);
            id = null;
        });
    }

    private void push(String code, String reason) {
        lastPush = Math.max(System.currentTimeMillis(), lastPush + 1);
        try {
            JSONObject p = new JSONObject().put("code", code).put("robotId", r.robotNumber).put("pushTime", lastPush);
            if (reason != null) p.put("reason", reason);
            r.push(userId, p);
        } catch (Exception e) {
            RobotServer.log("speech push failed: " + e);
        }
    }
}
