// Stand-in for the robot carrying out the household orders the backend relays (topic standin/robot/<number>, JSON
// {"controlId","purifier","code":{...}}): it logs each IR order, answers a position request with a getArea push, goes
// to an appliance switched from the list and reports arrival with a CONTROL push, and runs its air purifier, whose
// state it reports in status pushes (code 1200, msgType 3; readings msgType 2). Pushes go to push/<userNumber>.
package standin.robot;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Orders {
    /** Every order received, in order. */
    public static final List<JSONObject> received = new CopyOnWriteArrayList<>();
    private static final AtomicLong lastPush = new AtomicLong();

    public static void start(RobotServer r) throws Exception {
        JSONObject s = r.state;
        if (!s.has("position")) s.put("position", "3.20,1.75");
        // Purifier: fan speed, power, auto cruise, auto purification, night mode (0 = on), filter minutes; air readings.
        if (!s.has("purifier")) s.put("purifier", new JSONObject().put("wind", 1).put("state", 1).put("cruise", 1)
                .put("evolution", 1).put("night", 1).put("filterUseTime", 1200));
        if (!s.has("air")) s.put("air", new JSONObject().put("air_Quality", "良").put("smell", "12").put("pm", "35")
                .put("temperature", "24").put("humIdity", "45"));
        r.subscribe("standin/robot/" + r.robotNumber, payload -> {
            try {
                order(r, new JSONObject(payload));
            } catch (Exception e) {
                RobotServer.log("order " + payload + ": " + e);
            }
        });
        r.later(1000, new Runnable() {
            @Override
            public void run() {
                for (String user : Pushes.users(r)) purifierStatus(r, user);
                r.later(60000, this);
            }
        });
    }

    static void order(RobotServer r, JSONObject order) throws Exception {
        received.add(order);
        JSONObject code = order.getJSONObject("code");
        String user = code.optString("userNumber");
        String tag = code.optString("tag");
        if (code.has("getArea")) {
            RobotServer.log("order: where am I (tag " + tag + ")");
            push(r, user, "1009", new JSONObject().put("content", "getArea#" + tag + "#getArea@" + r.state.getString("position")));
        } else if (code.optString("code").startsWith("Purifier_")) {
            purifier(r, code.getString("code").substring(9));
            purifierStatus(r, user);
            Binding.announce(r);
        } else if (code.has("mobileType")) {
            String coord = code.optString("Coord");
            String place = coord.contains("@") ? coord.substring(0, coord.indexOf('@')) : coord;
            String at = coord.contains("@") ? coord.substring(coord.indexOf('@') + 1) : r.state.getString("position");
            RobotServer.log("order: go to " + coord + ", switch " + code.optInt("airCode") + (code.has("ACState") ? " AC " + code.getString("ACState") : ""));
            String head = code.has("ACState") ? "CONTROL&" + code.getString("ACState") + "&" + code.optString("BindId") : "CONTROL";
            // Arrival is reported after a fixed 500 ms and the stored position never changes,
            // whereas a real robot would first drive to the appliance.
            r.later(500, () -> {
                try {
                    push(r, user, "1009", new JSONObject().put("content", head + "#" + tag + "#已到达“" + place + "”，可以控制了#" + at));
                } catch (Exception e) {
                    RobotServer.log("push: " + e);
                }
            });
        } else {
            // IR orders are only logged here and no signal is sent, whereas the robot would
            // transmit the infrared code at that frequency.
            RobotServer.log("order: IR remote " + code.optString("remoteID") + " at " + code.optString("frequency") + " Hz, "
                    + (code.has("ACState") ? "AC state " + code.getString("ACState") : "key pattern " + code.optString("pattern")));
        }
    }

    /** open, close, fanSpeed_N, autoCruise_N, autoPurification_N, nightMode_N (N: 0 = on). */
    static void purifier(RobotServer r, String command) throws Exception {
        JSONObject p = r.state.getJSONObject("purifier");
        String[] kv = command.split("_");
        String key = kv[0].equals("open") || kv[0].equals("close") ? "state" : kv[0].equals("fanSpeed") ? "wind"
                : kv[0].equals("autoCruise") ? "cruise" : kv[0].equals("autoPurification") ? "evolution" : kv[0].equals("nightMode") ? "night" : null;
        if (key == null) {
            RobotServer.log("order: unknown purifier command " + command);
            return;
        }
        p.put(key, kv[0].equals("open") ? 0 : kv[0].equals("close") ? 1 : Integer.parseInt(kv[1]));
        RobotServer.log("order: purifier " + command);
    }

    static void purifierStatus(RobotServer r, String user) {
        try {
            JSONObject p = r.state.getJSONObject("purifier");
            push(r, user, "1200", new JSONObject().put("msgType", "2").put("msgContent", r.state.getJSONObject("air")));
            push(r, user, "1200", new JSONObject().put("msgType", "3").put("msgContent", purifierRecord(p)));
        } catch (Exception e) {
            RobotServer.log("push: " + e);
        }
    }

    /** The purifier's state as the robot reports it: "wind#state#cruise#evolution#night" and the filter's hours. */
    static JSONObject purifierRecord(JSONObject p) throws JSONException {
        return new JSONObject().put("status", p.getInt("wind") + "#" + p.getInt("state") + "#" + p.getInt("cruise") + "#"
                + p.getInt("evolution") + "#" + p.getInt("night")).put("filterUseTime", String.valueOf(p.getInt("filterUseTime")));
    }

    static void push(RobotServer r, String user, String code, JSONObject body) throws Exception {
        long now = System.currentTimeMillis();
        r.push(user, body.put("code", code).put("robotId", r.robotNumber)
                .put("pushTime", lastPush.updateAndGet(last -> Math.max(now, last + 1))));
    }
}
