// Stand-in for the robot's map socket (what the app's map screen, ShowMapActivity, talks to on the robot's LAN TCP
// port, RobotServer.tcpPort, or its Bluetooth serial port, BluetoothSerial): the handshake with the robot's number and
// map firmware level, map frames while it builds, positions while it drives, marks and doors, build/optimise/save
// replies, edited frames applied to its cells, the map a level 4 robot is given (kept in the map storage too), the
// backup and the map sent back from the phone, the map restored from the backup after a factory reset, the last
// unsaved build sent again frame by frame, the effective map for the new optimisation, map deletion and leaving the map.
// The app's lines end "\r\n" (handshake, heartbeat) or "\r\t" (commands); the robot's lines end "\r\n". The app reads
// at most 2048 bytes at a time, so long replies go out in pieces tagged <MAP-LAST-JHZ> / <MAP-JHZ> (last: ...-END>);
// above level 8 it parses each read on its own, so then each line is written apart.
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
    /** The robot's map firmware level told in the handshake unless its state "mapversion" says another; the app picks
     * its protocol paths by it. */
    static final int VERSION = 5;
    private static final int CHUNK = 1500;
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
    /** Cell values the app's edits set (they win over explored/unexplored). */
    private final Map<Long, Integer> edited = new ConcurrentHashMap<>();
    /** Doors marked here, by the index the app is told. */
    private final Map<Integer, JSONObject> doors = new ConcurrentHashMap<>();
    private volatile boolean building, reporting, editing, unsaved, navData;
    /** The link of the app's session: 1 Bluetooth (BluetoothSerial), 2 Wi-Fi. */
    private volatile int level = VERSION, nextDoor, link = 2;
    /** The saved map's version stamp (from the door information saved with it). */
    private volatile long mapVersion;
    /** The map a level 4 robot was given, as its map file holds it: {"robot_map_save": ...}. */
    private volatile String savedMap;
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
        level = robot.state.optInt("mapversion", VERSION);
        link = s.getLocalPort() == robot.bluetoothPort ? 1 : 2;
        send(out, new JSONObject().put("response_code", 0).put("number", robot.robotNumber).put("name", name)
                .put("versionNumber", level).put("battery", battery).put("serilnum", robot.robotNumber));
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
                // After a factory reset (state "factoryreset" 1) a robot above level 5 has lost its map but kept the
                // backup copy: it says so, restores the map from the copy and reports that (sendSlaveStatus).
                boolean reset = level > 5 && hasMap && "1".equals(robot.state.optString("factoryreset"));
                JSONObject status = new JSONObject().put("isMap", hasMap && !reset);
                // Above level 5: what it is doing (2 building, 1 a build not saved), the link and the saved map's stamp;
                // a build not saved is offered again.
                if (level > 5) {
                    status.put("startSend", reset).put("buildMapStatus", building ? 2 : unsaved ? 1 : 0).put("isBt", link)
                            .put("slaveMapVersionTime", mapVersion).put("isFactoryReset", reset ? 1 : 0);
                }
                send(out, new JSONObject().put("mapStatus", status));
                if (reset) {
                    robot.state.put("factoryreset", "0");
                    robot.later(2000, () -> {
                        try {
                            send(out, new JSONObject().put("sendSlaveStatus", new JSONObject().put("isSendSlave", true)
                                    .put("isHasMap", true).put("isBt", link).put("slaveMapVersionTime", mapVersion)));
                        } catch (IOException | JSONException e) {
                            RobotServer.log("map restore: " + e);
                        }
                    });
                }
                if (level > 5 && (building || unsaved)) {
                    send(out, new JSONObject().put("mapRequestLastStatus", new JSONObject().put("isNeedRequestMapData", true)));
                }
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
            case "charging_pile_status":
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
            case "delDoor":
                if (data.has("delDoor")) {
                    JSONObject removed = doors.remove(data.getJSONObject("delDoor").optInt("delDoorIndex", -1));
                    send(out, new JSONObject().put("delDoor", new JSONObject().put("delDoorStatus", removed != null ? 0 : -1)));
                } else {
                    // The whole map goes; above level 5 the app waits for the robot's word (it reads isDelMapFail true
                    // as the deletion done, false as timed out).
                    hasMap = unsaved = building = false;
                    explored.clear();
                    edited.clear();
                    doors.clear();
                    marks.clear();
                    mapVersion = 0;
                    savedMap = null;
                    if (level > 5) {
                        send(out, new JSONObject().put("delMapStatus", new JSONObject().put("isMap", false).put("isDelMapFail", true)));
                    }
                }
                break;
            case "queryRobotMark":
                send(out, new JSONObject().put("locationJson", new JSONArray(marks)));
                break;
            case "queryLocalMapData":
                send(out, new JSONObject().put("sendMapData", new JSONObject().put("mapData", savedMap == null ? "" : savedMap)));
                break;
            case "robot_map_save":
                savedMap = new JSONObject().put("robot_map_save", data.optString("robot_map_save")).toString();
                hasMap = true;
                // It keeps the map in the map storage, where the app reloads it from on the next entry.
                robot.publish("standin/backend/robot/" + robot.robotNumber + "/map", savedMap);
                unsaved = false;
                send(out, new JSONObject().put("saveStatus", new JSONObject().put("isSaveMap", true)));
                break;
            case "last_map_data_status":
                sendLastFrame(out, Integer.parseInt(data.getJSONObject("lastMapData").optString("lastMapDataCurrentFrame", "0")));
                break;
            case "lastMapData":
                // After the frames the app asks for the marks (0), then the doors (1), then says it has all (2).
                String type = data.getJSONObject("lastMapDataStatus").optString("type");
                if ("0".equals(type)) {
                    sendChunks(out, "MAP-LAST-JHZ", new JSONObject().put("locationJson", new JSONArray(marks)).toString());
                } else if ("1".equals(type)) {
                    sendChunks(out, "MAP-LAST-JHZ", new JSONObject().put("furnJson", new JSONArray(doors.values())).toString());
                } else {
                    send(out, new JSONObject().put("loadLastMapDataStatus", new JSONObject().put("isLoadLastMapDataFinish", true)));
                }
                break;
            case "ultNavdata":
                // Recording what the new optimisation needs runs from "start" to "end" of a build.
                if ("start".equals(data.getJSONObject("ultNavdata").optString("sendUltNav"))) navData = true;
                break;
            case "mapEffectiveCoordinate":
                // The cells it explored with that recording, for the app's new optimisation; "-1" when it has none.
                sendChunks(out, "MAP-JHZ", navData && !explored.isEmpty()
                        ? new JSONObject().put("strNewMap", region(bounds(), false).toString()).toString() : "-1");
                break;
            case "editMapDate":
                JSONObject edit = data.getJSONObject("editMapDate");
                applyFrame(edit);
                JSONObject progress = new JSONObject().put("editMapSendStatus", 1);
                if (level > 8) progress.put("editMapSendCurrentFrame", edit.getInt("map_current_frame"));
                send(out, new JSONObject().put("editMapStatus", progress));
                break;
            case "save_door_information":
                mapVersion = stamp(data.optString("save_door_information"));
                break;
            case "sendSlaveMap":
                // The map the phone kept (frames joined by <JHZ>, then its doors and stamp) becomes the robot's map.
                boolean applied = false;
                for (String part : data.getJSONObject("sendSlaveMap").optString("slaveMapData").split("<JHZ>")) {
                    int tag = part.indexOf("<JHZ@");
                    if (part.contains("<JHZ@VERSION>")) mapVersion = stamp(part);
                    JSONObject piece = RobotServer.parse(tag < 0 ? part : part.substring(0, tag));
                    if (piece != null && piece.has("map_optimize_update")) piece = piece.getJSONObject("map_optimize_update");
                    if (piece != null && piece.has("map_info")) {
                        applyFrame(piece);
                        applied = true;
                    }
                }
                send(out, new JSONObject().put("sendSlaveMapState", new JSONObject().put("isSendSlaveSuccess", applied)));
                break;
            case "sendStopTiming":
                send(out, new JSONObject().put("mapBuildTimeFind", new JSONObject().put("isTimeFind", 0)));
                break;
            case "exitMap":
                building = reporting = editing = false;
                send(out, new JSONObject().put("exitMap", new JSONObject().put("status", true)));
                break;
            case "map_build":
                mapBuild(out, data.getJSONObject("map_build"));
                break;
            case "optimize_map_status":
                if (cmd.optLong("module_id") == 11000048L) {
                    // Backs its map up before the edited map is saved.
                    send(out, new JSONObject().put("backUpSlaveMapEnd", new JSONObject().put("status", true)));
                    break;
                }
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
                    JSONObject door = new JSONObject().put("locationX", x).put("locationY", y).put("locationAngle", angle)
                            .put("locationIndex", nextDoor);
                    doors.put(nextDoor++, door);
                    send(out, new JSONObject().put("mark_door", door));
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
                unsaved &= !saved;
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
            building = unsaved = true;
            navData = false;
            explored.clear();
            edited.clear();
            doors.clear();
            explore();
        } else if ("edit".equals(order.optString("order"))) {
            editing = true;
        } else if ("stop".equals(order.optString("order")) && editing) {
            // Ends an edit; a build it interrupted goes on.
            editing = false;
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
            for (int i = 0; i < SIDE; i++) cells.put(cell(left + i, top + j));
        }
        return new JSONObject().put("map_left_top_x", left).put("map_left_top_y", top)
                .put("map_right_bottom_x", left + SIDE - 1).put("map_right_bottom_y", top + SIDE - 1).put("map_info", cells);
    }

    /** The version stamp written after "<JHZ@VERSION>" at the end of the text. */
    private static long stamp(String text) {
        return Long.parseLong(text.substring(text.indexOf("<JHZ@VERSION>") + 13));
    }

    /** A cell's value: as edited, else 1 explored, 0 not. */
    private int cell(int cx, int cy) {
        long key = (long) cx << 32 | cy;
        return edited.getOrDefault(key, explored.contains(key) ? 1 : 0);
    }

    /** Sets the cells of an edited frame: map_info row by row from its left top to its right bottom corner. */
    private void applyFrame(JSONObject frame) throws JSONException {
        int left = frame.getInt("map_left_top_x"), top = frame.getInt("map_left_top_y");
        int width = Math.abs(frame.getInt("map_right_bottom_x") - left) + 1;
        JSONArray info = frame.getJSONArray("map_info");
        for (int k = 0; k < info.length(); k++) edited.put((long) (left + k % width) << 32 | (top + k / width), info.getInt(k));
    }

    /** The explored area's corners, rounded out to whole 21-cell frames: left, top, right, bottom. */
    private int[] bounds() {
        int[] b = {Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0};
        for (long key : explored) {
            int cx = (int) (key >> 32), cy = (int) key;
            b[0] = Math.min(b[0], cx);
            b[1] = Math.min(b[1], cy);
            b[2] = Math.max(b[2], cx);
            b[3] = Math.max(b[3], cy);
        }
        b[2] = b[0] + ((b[2] - b[0]) / SIDE + 1) * SIDE - 1;
        b[3] = b[1] + ((b[3] - b[1]) / SIDE + 1) * SIDE - 1;
        return b;
    }

    /** The cells inside b (left, top, right, bottom), rows from the top, or from the bottom with y upwards. */
    private JSONObject region(int[] b, boolean yUp) throws JSONException {
        JSONArray cells = new JSONArray();
        for (int j = b[1]; j <= b[3]; j++) {
            for (int i = b[0]; i <= b[2]; i++) cells.put(cell(i, yUp ? b[3] + b[1] - j : j));
        }
        return new JSONObject().put("map_left_top_x", b[0]).put("map_left_top_y", yUp ? b[3] : b[1])
                .put("map_right_bottom_x", b[2]).put("map_right_bottom_y", yUp ? b[1] : b[3]).put("map_info", cells);
    }

    /** Frame n (21 x 21 cells, left to right, then down) of the last build, y upwards as the robot counts. */
    private void sendLastFrame(OutputStream out, int n) throws IOException, JSONException {
        int[] b = bounds();
        int across = (b[2] - b[0] + 1) / SIDE, sum = across * ((b[3] - b[1] + 1) / SIDE);
        int left = b[0] + n % across * SIDE, top = b[1] + n / across * SIDE;
        JSONObject f = region(new int[]{left, top, left + SIDE - 1, top + SIDE - 1}, true);
        JSONObject frame = new JSONObject().put("map_current_frame", n).put("map_frame_sum", sum)
                .put("left_top_x", f.get("map_left_top_x")).put("left_top_y", f.get("map_left_top_y"))
                .put("right_bottom_x", f.get("map_right_bottom_x")).put("right_bottom_y", f.get("map_right_bottom_y"))
                .put("map_info", f.get("map_info"));
        sendChunks(out, "MAP-LAST-JHZ", new JSONObject().put("mapLastBuildData", frame.toString()).toString());
    }

    /** Sends text in lines of at most CHUNK characters, each tagged &lt;TAG&gt;, the last &lt;TAG-END&gt;. */
    private void sendChunks(OutputStream out, String tag, String text) throws IOException {
        for (int i = 0; i < text.length(); i += CHUNK) {
            String piece = text.substring(i, Math.min(text.length(), i + CHUNK));
            write(out, piece + (i + CHUNK >= text.length() ? "<" + tag + "-END>" : "<" + tag + ">"));
        }
    }

    private void sendPosition(OutputStream out) throws IOException, JSONException {
        send(out, new JSONObject().put("global_postion", new JSONObject().put("locationX", x).put("locationY", y)
                .put("locationAngle", angle)));
    }

    private void send(OutputStream out, JSONObject reply) throws IOException {
        write(out, reply.toString());
    }

    private synchronized void write(OutputStream out, String line) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        if (level > 8) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
