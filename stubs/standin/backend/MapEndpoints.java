// Stand-in for the map storage host (http://map-storage.example/<robotNumber>/RobotMap.txt): it serves the map file
// the app last uploaded for that robot through file/uploadFile (mode "robot", type "2"), or that a robot of map firmware
// level 4, which the app gives its map over the map socket, put there itself (topic standin/backend/robot/<number>/map).
package standin.backend;

import org.json.JSONObject;

public class MapEndpoints {

    public static void register(BackendServer s) {
        // Same answer as the core's uploadFile route; a robot map is also kept for download under the robot's number.
        s.route("/api/v2/interface/file/uploadFile", r -> {
            if (r.files.isEmpty()) return new JSONObject().put("resultCode", "FAIL").put("desc", "no file");
            String name = r.files.keySet().iterator().next();
            if ("robot".equals(r.json.optString("mode")) && "2".equals(r.json.optString("type"))) {
                byte[] map = r.files.get(name);
                s.route("/" + r.json.optString("robotId") + "/" + name, d -> map);
            }
            return new JSONObject().put("resultCode", "SUCCESS").put("msg", BackendServer.HOST + "/files/" + name);
        });
        s.subscribe("standin/backend/robot/+/map", (topic, m) -> s.route("/" + topic.split("/")[3] + "/RobotMap.txt", d -> m.getPayload()));
    }
}
