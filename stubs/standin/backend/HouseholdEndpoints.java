// Stand-in for the vendor backend's household endpoints (appliance bindings, IR catalogue, remote orders).
// Bindings live in memory per robot; the IR catalogue is a small built-in data set; orders are relayed to the robot.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class HouseholdEndpoints {
    static final String BIND = "/api/v2/interface/robotbind/", IR = "/api/v2/interface/irinformation/";
    /** Device types: code, name. */
    static final String[][] TYPES = {{"1", "TV"}, {"2", "STB"}, {"3", "DVD"}, {"5", "AC"}};
    /** Brands: device type code, brand code, name. */
    static final String[][] BRANDS = {{"1", "101", "三星"}, {"1", "102", "乐视"}, {"1", "103", "海信"}, {"1", "104", "TCL"},
            {"2", "201", "华为"}, {"2", "202", "创维"}, {"5", "501", "美的"}, {"5", "502", "格力"}, {"5", "503", "海尔"}};
    /** Remotes: code, brand code, device type code, rank, NEC customer code. */
    static final int[][] REMOTES = {{1011, 101, 1, 1, 0x07}, {1021, 102, 1, 2, 0x40}, {1022, 102, 1, 1, 0x41},
            {1031, 103, 1, 1, 0x0a}, {1041, 104, 1, 1, 0x10}, {2011, 201, 2, 1, 0x86}, {2021, 202, 2, 1, 0x88},
            {5011, 501, 5, 1, 0xb2}, {5021, 502, 5, 2, 0xc2}, {5022, 502, 5, 1, 0xc3}, {5031, 503, 5, 1, 0xd1}};
    /** TV and set-top-box keys: key id, display name. */
    static final Object[][] KEYS = {{1, "电源"}, {50, "音量+"}, {51, "音量-"}, {56, "0"}, {61, "1"}, {66, "2"}, {71, "3"},
            {76, "4"}, {81, "5"}, {86, "6"}, {91, "7"}, {96, "8"}, {101, "9"}, {106, "静音"}, {111, "信号源"}, {116, "返回"},
            {136, "主页"}, {45, "菜单"}, {43, "频道+"}, {44, "频道-"}, {126, "回看"}, {46, "上"}, {47, "下"}, {48, "左"},
            {49, "右"}, {42, "确定"}, {150, "设置"}, {151, "节目单"}};
    static final AtomicInteger nextBind = new AtomicInteger(100);

    public static void register(BackendServer s) {
        Map<String, JSONObject> binds = s.table("householdBinds");
        s.route(BIND + "getRobotBindListNew/", r -> {
            JSONArray data = new JSONArray();
            for (JSONObject b : binds.values()) {
                if (b.getString("robotId").equals(r.json.optString("robotId"))) data.put(b);
            }
            return ok().put("data", data);
        });
        s.route(IR + "queryirdevicetype", r -> {
            JSONArray data = new JSONArray();
            for (String[] t : TYPES) data.put(new JSONObject().put("code", t[0]).put("name", t[1]));
            return ok().put("data", data);
        });
        s.route(BIND + "getBrandByDeviceIdNew", r -> {
            JSONArray data = new JSONArray();
            for (String[] b : BRANDS) {
                if (b[0].equals(r.json.optString("brandCode"))) data.put(new JSONObject().put("code", b[1]).put("name", b[2]));
            }
            return ok().put("data", data);
        });
        s.route(IR + "findbybrandanddevice", r -> {
            JSONArray data = new JSONArray();
            for (int[] m : REMOTES) {
                if (String.valueOf(m[1]).equals(r.json.optString("brandCode")) && String.valueOf(m[2]).equals(r.json.optString("deviceTypeCode"))) {
                    data.put(new JSONObject().put("code", String.valueOf(m[0])).put("rank", String.valueOf(m[3])));
                }
            }
            return ok().put("data", data);
        });
        s.route(IR + "findIrRemoteByIdNew/", r -> {
            int[] m = remote(r.json.optString("id"));
            return m == null ? fail("REMOTE_INEXISTENCE", "no such remote") : ok().put("irRCKey", remoteJson(m));
        });
        s.route("/api/v2/interface/control/senderRemoteOrder", r -> {
            JSONObject order = new JSONObject().put("controlId", r.json.optString("controlId"))
                    .put("purifier", String.valueOf(r.json.opt("purifier"))).put("code", new JSONObject(r.json.getString("code")));
            return s.toRobot(r.json.getString("robotId"), order) ? ok() : fail("ROBOT_OFFLINE", "robot not reachable");
        });
        s.route(BIND + "bindhomeproduct", r -> {
            JSONObject q = r.json;
            int[] m = remote(q.optString("remoteId"));
            if (m == null) return fail("REMOTE_INEXISTENCE", "no such remote");
            for (JSONObject b : binds.values()) {
                if (b.getString("robotId").equals(q.getString("robotNum")) && b.getString("areaName").equals(q.getString("areaName"))) {
                    return fail("BIND_INFO_EXIST", "already bound");
                }
            }
            String id = String.valueOf(nextBind.incrementAndGet());
            binds.put(id, new JSONObject().put("id", id).put("robotId", q.getString("robotNum"))
                    .put("remoteId", q.getString("remoteId")).put("areaName", q.getString("areaName"))
                    .put("coordinate", q.optString("coordinate")).put("brandCode", String.valueOf(m[1]))
                    .put("brandName", brandName(m[1])).put("deviceTypeCode", String.valueOf(m[2])).put("deviceTypeName", typeName(m[2])));
            return ok().put("bindId", id);
        });
        s.route(BIND + "edithomeproduct", r -> {
            JSONObject b = binds.get(r.json.optString("id"));
            if (b == null || !b.getString("robotId").equals(r.json.optString("robotNum"))) return fail("BIND_INEXISTENCE", "no such binding");
            if (r.json.has("remoteId") && remote(r.json.getString("remoteId")) == null) return fail("REMOTE_INEXISTENCE", "no such remote");
            for (String k : new String[]{"remoteId", "areaName", "coordinate"}) {
                if (r.json.has(k)) b.put(k, r.json.getString(k));
            }
            return ok();
        });
        s.route(BIND + "unbindHomeElectronics", r -> {
            JSONObject b = binds.get(r.json.optString("bindId"));
            if (b == null || !b.getString("robotId").equals(r.json.optString("robotId"))) return fail("BIND_INEXISTENCE", "no such binding");
            binds.remove(r.json.getString("bindId"));
            return ok();
        });
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("resultCode", "SUCCESS");
    }

    static JSONObject fail(String code, String msg) throws Exception {
        return new JSONObject().put("resultCode", code).put("msg", msg);
    }

    static int[] remote(String code) {
        for (int[] m : REMOTES) if (String.valueOf(m[0]).equals(code)) return m;
        return null;
    }

    static String brandName(int code) {
        for (String[] b : BRANDS) if (b[1].equals(String.valueOf(code))) return b[2];
        return "";
    }

    static String typeName(int code) {
        for (String[] t : TYPES) if (t[0].equals(String.valueOf(code))) return t[1];
        return "";
    }

    /** A remote's key data: NEC frames (customer code, key code) as pulse lists; air conditioners get ext tags. */
    static JSONObject remoteJson(int[] m) throws Exception {
        JSONArray keys = new JSONArray();
        boolean ac = m[2] == 5;
        for (Object[] k : ac ? new Object[][]{{1, "电源"}} : KEYS) {
            int id = (Integer) k[0], data = (id * 7 + m[4]) & 0xff;
            keys.put(new JSONObject().put("code", id).put("format", "NEC").put("systemCode", String.format("%02X", m[4]))
                    .put("dataCode", String.format("%02X", data)).put("fullCode", String.format("%02X%02X", m[4], data))
                    .put("pulse", nec(m[4], data))
                    .put("irKey", new JSONArray().put(new JSONObject().put("code", String.valueOf(id)).put("name", "key" + id).put("displayName", k[1]))));
        }
        JSONObject remote = new JSONObject().put("code", m[0]).put("frequency", "38000").put("type", ac ? "AC" : "NEC").put("irRCKey", keys);
        if (ac) {
            // Ext tags 1501-1506: per-mode limits and wind directions. The second 格力 remote and the 海尔 one have
            // no heat mode and fixed wind directions only. Other remotes carry no ext tags.
            boolean small = m[0] == 5021 || m[0] == 5031;
            remote.put("irExts", new JSONArray().put(ext(1501, "")).put(ext(1502, small ? "NA" : "T&30")).put(ext(1503, "T"))
                    .put(ext(1504, "T|S&0")).put(ext(1505, "S")).put(ext(1506, small ? "1,2,3" : "0,1,2,3")));
        }
        return remote;
    }

    static JSONObject ext(int tag, String value) throws Exception {
        return new JSONObject().put("tag", String.valueOf(tag)).put("value", value);
    }

    /** NEC frame in microseconds: 9000/4500 lead, address, ~address, command, ~command (LSB first), stop bit. */
    static String nec(int address, int command) {
        StringBuilder sb = new StringBuilder("9000,4500");
        int frame = address | (~address & 0xff) << 8 | command << 16 | (~command & 0xff) << 24;
        for (int i = 0; i < 32; i++) sb.append(",560,").append((frame >>> i & 1) == 1 ? 1690 : 560);
        return sb.append(",560").toString();
    }
}
