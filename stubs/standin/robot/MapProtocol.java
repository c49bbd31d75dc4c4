// Stand-in for the robot's map socket (what the app's map screen, ShowMapActivity, talks to on the robot's LAN TCP
// port, RobotServer.tcpPort): the handshake with the robot's number, map frames while it builds, positions while it
// drives, marks, build/optimise/save replies.
// The app's lines end "\r\n" (handshake, heartbeat) or "\r\t" (commands); the robot's lines end "\r\n".
package standin.robot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapProtocol {
    /** The robot's map firmware level told in the handshake; the app picks its protocol paths by it. */
    static final int VERSION = 5;
    private static final int SIDE = 21;
    private static final Map<RobotServer, MapProtocol> PARTS = new ConcurrentHashMap<>();

    private final RobotServer robot;
    public volatile String name = System.getProperty("standin.robot.name", "小胖");
    public volatile int battery = 80;
    public volatile boolean onPile = true;
    /** True once the app reported a map saved to the cloud. */
    public volatile boolean hasMap;
    /** Every command the app sent on the map socket, in order. */
    public final List<JSONObject> commands = new CopyOnWriteArrayList<>();
    /** What the robot was told to say. */
    public final List<String> spoken = new CopyOnWriteArrayList<>();
    /** The marked points as the app sent them (location_name, location_type, location_x, ...). */
    public final List<JSONObject> marks = new CopyOnWriteArrayList<>();
    private final Set<Long> explored = ConcurrentHashMap.newKeySet();
    private volatile boolean building, reporting;
    private volatile int x = 400, y = 400, angle;
    private final List<Socket> sessions = new CopyOnWriteArrayList<>();

    private MapProtocol(RobotServer robot) {
        this.robot = robot;
    }

    public static void start(RobotServer r) {
        MapProtocol m = new MapProtocol(r);
        PARTS.put(r, m);
        r.onStop(() -> {
            PARTS.remove(r);
            for (Socket s : m.sessions) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
        });
        r.onTcp(m::handle);
    }

    /** This robot's map part. */
    public static MapProtocol of(RobotServer r) {
        return PARTS.get(r);
    }

    /** Takes a connection whose first line is the app's map handshake (module 10000007 "video"). */
    public boolean handle(String firstLine, Socket s) throws IOException, JSONException {
        JSONObject hello = RobotServer.parse(firstLine);
        if (hello == null || hello.optLong("module_id") != 10000007L || !"video".equals(hello.optString("module_name"))) {
            return false;
        }
        RobotServer.log("map <- " + firstLine);
        sessions.add(s);
        OutputStream out = s.getOutputStream();
        send(out, new JSONObject().put("response_code", 0).put("number", robot.robotNumber).put("name", name)
                .put("versionNumber", VERSION).put("battery", battery).put("serilnum", robot.robotNumber));
        // Frames end with "\r\n" or "\r\t".
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        try (InputStream in = new BufferedInputStream(s.getInputStream())) {
            boolean cr = false;
            for (int b; (b = in.read()) != -1; ) {
                if (cr && (b == '\n' || b == '\t')) {
                    byte[] bytes = frame.toByteArray();
                    frame.reset();
                    onCommand(out, new String(bytes, 0, bytes.length - 1, StandardCharsets.UTF_8));
                    cr = false;
                    continue;
                }
                frame.write(b);
                cr = b == '\r';
            }
        } finally {
            sessions.remove(s);
            s.close();
        }
        return true;
    }

    private void onCommand(OutputStream out, String text) throws IOException, JSONException {
        JSONObject cmd = RobotServer.parse(text);
        if (cmd == null) return;
        if ("heart".equals(cmd.optString("map"))) {
            send(out, new JSONObject().put("map", "heart"));
            return;
        }
        RobotServer.log("map <- " + text);
        commands.add(cmd);
        JSONObject data = cmd.optJSONObject("data");
        if (data == null) data = new JSONObject();
        switch (cmd.optString("module_name")) {
            case "hasMap":
                send(out, new JSONObject().put("mapStatus", new JSONObject().put("isMap", hasMap)));
                break;
            case "globalPosition":
                reporting = "start".equals(data.getJSONObject("globalPosition").optString("type"));
                if (reporting) sendPosition(out);
                break;
            case "voice_say":
                spoken.add(data.getJSONObject("robot_map_say").optString("broadcast"));
                break;
            case "isSureBuildMap":
                // An empty type means the robot is free to build a map.
                send(out, new JSONObject().put("BuildMapCondition", new JSONObject().put("currentBuildMapType", "")));
                break;
            case "battery_level":
                send(out, new JSONObject().put("batteryLevelStatus", new JSONObject().put("batteryLevel", battery)));
                break;
            case "charging_pile":
                send(out, new JSONObject().put("ChargingPileStatus", new JSONObject().put("status", onPile ? 1 : 0)));
                break;
            case "out_charging_pile":
                onPile = false;
                send(out, new JSONObject().put("outChargingPile", new JSONObject().put("outCpStatus", true)));
                break;
            case "shuttle_charg":
                if (cmd.optLong("module_id") == 11000031L) {
                    onPile = true;
                    send(out, new JSONObject().put("mapShuttleStatus", new JSONObject().put("touchStatus", "success")));
                }
                break;
            case "delMapLocation":
            case "delMapLocationByType":
                marks.clear();
                break;
            case "map_build":
                mapBuild(out, data.getJSONObject("map_build"));
                break;
            case "optimize_map_status":
                int frame = Integer.parseInt(data.getJSONObject("optimize_map").optString("optimizeMapStatus", "0"));
                send(out, new JSONObject().put("map_optimize_update", window().put("map_current_frame", frame).put("map_frame_sum", 1)));
                break;
            case "control":
            case "robotControl":
                drive(out, data.getJSONObject("wheel"));
                break;
            case "markDoor":
                if (data.has("markArea")) {
                    marks.add(data.getJSONObject("markArea"));
                } else {
                    send(out, new JSONObject().put("mark_door", new JSONObject().put("locationX", x).put("locationY", y)
                            .put("locationAngle", angle)));
                }
                break;
            case "markArea":
                JSONObject mark = data.getJSONObject("markArea");
                // The app sends the whole list again after each change: the first entry says "1", an empty list none.
                if (!mark.has("location_name") || "1".equals(mark.optString("isFirst"))) marks.clear();
                if (mark.has("location_name")) marks.add(mark);
                break;
            case "saveMapType":
                boolean saved = "success".equals(data.getJSONObject("saveMapType").optString("isSuccess"));
                hasMap |= saved;
                send(out, new JSONObject().put("saveStatus", new JSONObject().put("isSaveMap", saved)));
                break;
            default:
                break;
        }
    }

    private void mapBuild(OutputStream out, JSONObject order) throws IOException, JSONException {
        if ("request_environment_info".equals(order.optString("direction"))) {
            sendMap(out);
        } else if ("start".equals(order.optString("order"))) {
            building = true;
            explored.clear();
            explore();
        } else if ("stop".equals(order.optString("order")) && building) {
            building = false;
            send(out, new JSONObject().put("buildMapStatus", new JSONObject().put("status", true)));
        }
    }

    /** Moves one cell forward/back or turns, then reports where it is (and the map around it while building). */
    private void drive(OutputStream out, JSONObject wheel) throws IOException, JSONException {
        String direction = wheel.optString("direction");
        if (wheel.has("angle")) {
            angle = Math.floorMod(angle + ("left_angle".equals(direction) ? 1 : -1) * wheel.optInt("angle"), 360);
        } else if ("front".equals(direction) || "back".equals(direction)) {
            int step = "front".equals(direction) ? 1 : -1;
            x += step * (int) Math.round(Math.cos(Math.toRadians(angle)));
            y += step * (int) Math.round(Math.sin(Math.toRadians(angle)));
        } else if ("left".equals(direction) || "right".equals(direction)) {
            angle = Math.floorMod(angle + ("left".equals(direction) ? 15 : -15), 360);
        } else {
            return;
        }
        if (building) {
            explore();
            sendMap(out);
        }
        if (reporting) sendPosition(out);
    }

    private void explore() {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) explored.add((long) (x + dx) << 32 | (y + dy));
        }
    }

    private void sendMap(OutputStream out) throws IOException, JSONException {
        send(out, new JSONObject().put("map_update", window()));
    }

    /** The 21 x 21 cells around the robot: 1 explored, 0 not. */
    private JSONObject window() throws JSONException {
        int left = Math.max(0, x - SIDE / 2), top = Math.max(0, y - SIDE / 2);
        JSONArray cells = new JSONArray();
        for (int j = 0; j < SIDE; j++) {
            for (int i = 0; i < SIDE; i++) cells.put(explored.contains((long) (left + i) << 32 | (top + j)) ? 1 : 0);
        }
        return new JSONObject().put("map_left_top_x", left).put("map_left_top_y", top)
                .put("map_right_bottom_x", left + SIDE - 1).put("map_right_bottom_y", top + SIDE - 1).put("map_info", cells);
    }

    private void sendPosition(OutputStream out) throws IOException, JSONException {
        send(out, new JSONObject().put("global_postion", new JSONObject().put("locationX", x).put("locationY", y)
                .put("locationAngle", angle)));
    }

    private synchronized void send(OutputStream out, JSONObject reply) throws IOException {
        out.write((reply + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
