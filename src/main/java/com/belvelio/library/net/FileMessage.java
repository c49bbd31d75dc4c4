package com.belvelio.library.net;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A message carrying files. Over the Internet the content fields (getBody) become multipart form
 * fields next to the first file; over the LAN (TCP) the content line is followed by the files'
 * bytes. Each added file is listed in the message as "files":[{"file_name","file_length"}].
 */
public class FileMessage extends TextMessage {
    private final List<File> files = new ArrayList<File>();

    public FileMessage() {
    }

    public FileMessage(String url) {
        super(url);
    }

    public FileMessage(String hostIp, int udpPort) {
        super(hostIp, udpPort);
    }

    public FileMessage(String hostIp, int udpPort, String content) {
        super(hostIp, udpPort, content);
    }

    public FileMessage(long moduleId, String moduleName, String actionName, String extraName) {
        super(moduleId, moduleName, actionName, extraName);
    }

    /** As NetMessage's, plus the name under which the robot receives the files. */
    public void setRequestAction(long moduleId, String moduleName, String actionName, String extraName, String fileExtraName) {
        setRequestAction(moduleId, moduleName, actionName, extraName);
        try {
            getBox().put("file_extra_name", fileExtraName);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void addFile(String path) {
        File file = new File(path);
        files.add(file);
        try {
            JSONArray list = getBox().optJSONArray("files");
            if (list == null) {
                list = new JSONArray();
                getBox().put("files", list);
            }
            list.put(new JSONObject().put("file_name", file.getName()).put("file_length", file.length()));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public List<File> getFilePaths() {
        return files;
    }

    public String getUploadFilePrefix() {
        return "";
    }

    /** The content fields, sent as form fields. */
    public JSONObject getBody() {
        return mJSONObject;
    }
}
