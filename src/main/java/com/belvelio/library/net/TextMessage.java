package com.belvelio.library.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON text message (see NetMessage).
 */
public class TextMessage extends NetMessage {

    public TextMessage() {
    }

    public TextMessage(String url) {
        super(url);
    }

    public TextMessage(String hostIp, int udpPort) {
        super(hostIp, udpPort);
    }

    public TextMessage(String hostIp, int udpPort, String content) {
        super(hostIp, udpPort, content);
    }

    public TextMessage(long moduleId, String moduleName, String actionName, String extraName) {
        super(moduleId, moduleName, actionName, extraName);
    }

    /** Replaces the content (the box's "data" once a request action is set). */
    public void setBody(String body) throws JSONException {
        mJSONObject = new JSONObject(body);
        if (getBox() != mJSONObject) {
            getBox().put("data", mJSONObject);
        }
    }
}
