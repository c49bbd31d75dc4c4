// Stand-in for the vendor backend's timed-task endpoints (robotevent/gettask, addtask, modifytask, removeTaskNew).
// Tasks live in memory, one record per task as the app sent it, keyed by the task id the app keeps in exp1.
// Voice clips go through the core's generic file/uploadFile.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class AlarmEndpoints {
    private static final String BASE = "/api/v2/interface/robotevent/";
    private static final AtomicLong ids = new AtomicLong(1000);

    public static void register(BackendServer s) {
        Map<String, JSONObject> tasks = s.table("alarm_tasks");
        s.route(BASE + "gettask", r -> {
            JSONArray events = new JSONArray();
            for (JSONObject t : tasks.values()) {
                if (t.optString("robotId").equals(r.json.optString("robotId"))) events.put(t);
            }
            return ok().put("events", events);
        });
        s.route(BASE + "addtask", r -> {
            if (r.json.optString("robotId").isEmpty()) return fail("没有机器人");
            if (clashes(tasks, r.json, null)) return new JSONObject().put("resultCode", "EVENT_DATE_REPEAT");
            String id = String.valueOf(ids.incrementAndGet());
            tasks.put(id, new JSONObject(r.json.toString()).put("exp1", id));
            return ok().put("exp1", id);
        });
        s.route(BASE + "modifytask", r -> {
            String id = r.json.optString("exp1");
            JSONObject t = tasks.get(id);
            if (t == null) return fail("任务不存在");
            JSONObject merged = new JSONObject(t.toString());
            for (Iterator<String> k = r.json.keys(); k.hasNext(); ) {
                String key = k.next();
                merged.put(key, r.json.get(key));
            }
            if (clashes(tasks, merged, id)) return new JSONObject().put("resultCode", "EVENT_DATE_REPEAT");
            tasks.put(id, merged);
            return ok().put("exp1", id);
        });
        s.route(BASE + "removeTaskNew/", r -> tasks.remove(r.json.optString("taskId")) == null ? fail("任务不存在") : ok());
    }

    /** Another enabled-or-not task of the same robot on the same day(s) less than 5 minutes away. */
    private static boolean clashes(Map<String, JSONObject> tasks, JSONObject n, String self) {
        int at = n.optInt("hours") * 60 + n.optInt("minutes");
        for (Map.Entry<String, JSONObject> e : tasks.entrySet()) {
            JSONObject t = e.getValue();
            if (e.getKey().equals(self) || !t.optString("robotId").equals(n.optString("robotId"))) continue;
            boolean sameDay = n.optInt("taskMode") == 1
                    ? t.optInt("taskMode") == 1 && t.optString("taskDate").equals(n.optString("taskDate"))
                    : t.optInt("taskMode") == 0 && (t.optInt("week") & n.optInt("week")) != 0;
            if (sameDay && Math.abs(t.optInt("hours") * 60 + t.optInt("minutes") - at) < 5) return true;
        }
        return false;
    }

    static JSONObject ok() throws Exception {
        return new JSONObject().put("resultCode", "SUCCESS");
    }

    static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("resultCode", "FAIL").put("msg", msg);
    }
}
