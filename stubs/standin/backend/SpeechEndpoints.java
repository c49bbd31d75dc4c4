// Stand-in for the vendor backend's speech-list endpoints (broadcast/selectContext, addContext, getContextByUserId,
// deleteContext, play, stopPlay, continuePlay). Texts live in memory per user; play orders are relayed to the
// robot stand-in (topic standin/robot/<robotId>/speech), whose SpeechPlayer part reads them out and pushes 7003/9003.
package standin.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class SpeechEndpoints {
    private static final String BASE = "/api/v2/interface/broadcast/";
    private static final AtomicLong ids = new AtomicLong(100);

    public static void register(BackendServer s) {
        Map<String, JSONObject> texts = s.table("speech_texts");
        s.route(BASE + "selectContext", r -> {
            List<JSONObject> mine = new ArrayList<>();
            for (JSONObject t : texts.values()) {
                if (t.optString("userId").equals(r.json.optString("userId"))) mine.add(t);
            }
            mine.sort((a, b) -> Long.compare(b.optLong("updateTime"), a.optLong("updateTime")));
            JSONArray data = new JSONArray();
            for (JSONObject t : mine) {
                String text = t.optString("context");
                data.put(new JSONObject().put("id", t.optString("id")).put("updateTime", t.optLong("updateTime"))
                        .put("prefix", text.length() > 20 ? text.substring(0, 20) : text)
                        .put("action", t.optString("action")).put("expression", t.optString("expression")));
            }
            return AlarmEndpoints.ok().put("data", data);
        });
        s.route(BASE + "addContext", r -> {
            String id = r.json.optString("id");
            if (id.isEmpty()) {
                id = String.valueOf(ids.incrementAndGet());
            } else if (own(texts, r.json, id) == null) {
                return AlarmEndpoints.fail("文本不存在");
            }
            texts.put(id, new JSONObject().put("id", id).put("userId", r.json.optString("userId"))
                    .put("context", r.json.optString("context")).put("action", r.json.optString("action"))
                    .put("expression", r.json.optString("expression"))
                    .put("updateTime", Math.max(System.currentTimeMillis(), latest(texts) + 1)));
            return AlarmEndpoints.ok();
        });
        s.route(BASE + "getContextByUserId", r -> {
            JSONObject t = own(texts, r.json, r.json.optString("id"));
            return t == null ? AlarmEndpoints.fail("文本不存在")
                    : AlarmEndpoints.ok().put("data", new JSONObject().put("context", t.optString("context")));
        });
        s.route(BASE + "deleteContext", r -> {
            for (String id : r.json.optString("ids").split(",")) {
                if (own(texts, r.json, id) != null) texts.remove(id);
            }
            return AlarmEndpoints.ok();
        });
        s.route(BASE + "play", r -> order(s, texts, r.json, "play"));
        s.route(BASE + "stopPlay", r -> order(s, texts, r.json, "stop"));
        s.route(BASE + "continuePlay", r -> order(s, texts, r.json, "2".equals(r.json.optString("type")) ? "replay" : "continue"));
    }

    /** The text with this id if it belongs to the request's user. */
    private static JSONObject own(Map<String, JSONObject> texts, JSONObject req, String id) {
        JSONObject t = texts.get(id);
        return t != null && t.optString("userId").equals(req.optString("userId")) ? t : null;
    }

    private static long latest(Map<String, JSONObject> texts) {
        long max = 0;
        for (JSONObject t : texts.values()) max = Math.max(max, t.optLong("updateTime"));
        return max;
    }

    /** Relays a speech order for one of the user's texts to the robot. */
    private static JSONObject order(BackendServer s, Map<String, JSONObject> texts, JSONObject req, String action) throws Exception {
        JSONObject t = own(texts, req, req.optString("id"));
        if (t == null) return AlarmEndpoints.fail("文本不存在");
        if (req.optString("robotId").isEmpty()) return AlarmEndpoints.fail("没有机器人");
        JSONObject o = new JSONObject().put("order", "speech").put("action", action).put("id", t.optString("id"))
                .put("context", t.optString("context")).put("userId", req.optString("userId")).put("robotId", req.optString("robotId"));
        return s.publish("standin/robot/" + req.optString("robotId") + "/speech", o.toString()) ? AlarmEndpoints.ok() : AlarmEndpoints.fail("机器人不在线");
    }
}
