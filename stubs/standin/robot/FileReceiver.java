// Stand-in for the robot's LAN file transfer (module 10000005 "filetransfer"): on the robot's TCP port it takes the
// app's content line (SocketManager.sendFileByTCP: the command box with "files":[{"file_name","file_length"}]), then the
// files' bytes in that order, stores each whole in FileReceiver.folder(r), logs it and answers one line {"result":1}
// ({"result":0,"msg"} if the connection ends before a file is whole).
package standin.robot;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileReceiver {

    public static void start(RobotServer r) {
        r.onTcp((line, s) -> receive(r, line, s));
    }

    /** Where this robot keeps what it received: -Dstandin.robot.files (default the temp dir) / robot number. */
    public static File folder(RobotServer r) {
        return new File(System.getProperty("standin.robot.files",
                new File(System.getProperty("java.io.tmpdir"), "standin-robot-files").getPath()), r.robotNumber);
    }

    static boolean receive(RobotServer r, String line, Socket s) throws Exception {
        JSONObject content = RobotServer.parse(line);
        if (content == null || !"filetransfer".equals(content.optString("module_name"))) {
            return false;
        }
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            JSONObject reply = new JSONObject().put("result", 1);
            JSONArray files = content.optJSONArray("files");
            File folder = folder(r);
            folder.mkdirs();
            for (int i = 0; files != null && i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                String name = new File(file.getString("file_name")).getName();
                long length = file.getLong("file_length");
                byte[] data = in.readNBytes((int) length);
                if (data.length < length) {
                    RobotServer.log("file " + name + ": got " + data.length + " of " + length + " bytes");
                    reply = new JSONObject().put("result", 0).put("msg", "incomplete " + name);
                    break;
                }
                Files.write(new File(folder, name).toPath(), data);
                RobotServer.log("file " + name + " (" + length + " bytes) from " + content.optJSONObject("data")
                        + " stored in " + folder);
            }
            OutputStream out = socket.getOutputStream();
            out.write((reply + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        return true;
    }
}
