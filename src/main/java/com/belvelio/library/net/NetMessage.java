package com.belvelio.library.net;

import com.squareup.okhttp.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

import cn.edu.zafu.coreprogress.listener.impl.UIProgressListener;

/**
 * A message for NetClient: a JSON content plus how to send it.
 * Internet (send method 1, the default) posts the content to the URL; a message with a host
 * address goes over the LAN (send method 2), by UDP when built with an address and UDP port,
 * else by TCP to tcpPort.
 * setRequestAction wraps the content in a robot-command box:
 * {"module_id","module_name","action_name","data_extra_name","data":content}; append keeps
 * writing into the content, getBox() is the outer object.
 */
public class NetMessage {
    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    protected long id;
    protected String hostIp;
    protected int udpPort = 9001;
    protected int tcpPort = 9002;
    protected JSONObject mJSONObject = new JSONObject();

    private JSONObject box;
    private String url;
    private int requestMethod = 1;
    private int sendMethod;
    private int transportType = 1;
    private MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
    private boolean encryption;
    private int connectTimeout;
    private int readTimeOut = 30;
    private UIProgressListener uiProgressListener;

    public NetMessage() {
        id = NEXT_ID.getAndIncrement();
    }

    public NetMessage(String url) {
        this();
        this.url = url;
    }

    public NetMessage(String hostIp, int udpPort) {
        this();
        this.hostIp = hostIp;
        this.udpPort = udpPort;
        sendMethod = 2;
        transportType = 0;
    }

    public NetMessage(String hostIp, int udpPort, String content) {
        this(hostIp, udpPort);
        try {
            mJSONObject = new JSONObject(content);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public NetMessage(long moduleId, String moduleName, String actionName, String extraName) {
        this();
        setRequestAction(moduleId, moduleName, actionName, extraName);
    }

    public void setRequestAction(long moduleId, String moduleName, String actionName, String extraName) {
        box = new JSONObject();
        try {
            box.put("module_id", moduleId);
            box.put("module_name", moduleName);
            box.put("action_name", actionName);
            box.put("data_extra_name", extraName);
            box.put("data", mJSONObject);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public JSONObject getBox() {
        return box != null ? box : mJSONObject;
    }

    public NetMessage append(String key, Object value) throws JSONException {
        mJSONObject.put(key, JSONObject.wrap(value));
        return this;
    }

    public String getContent() {
        return getBox().toString();
    }

    public void setContent(String content) throws JSONException {
        mJSONObject = new JSONObject(content);
        box = null;
    }

    public long getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIp(String hostIp) {
        this.hostIp = hostIp;
    }

    /** 0 GET, 1 POST, 2 DELETE, 3 PUT. */
    public int getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(int requestMethod) {
        this.requestMethod = requestMethod;
    }

    /** 1 Internet, 2 LAN; unset, a message with a host address goes over the LAN. */
    public int getSendMethod() {
        return sendMethod != 0 ? sendMethod : hostIp != null ? 2 : 1;
    }

    public void setSendMethod(int sendMethod) {
        this.sendMethod = sendMethod;
    }

    /** 0 UDP, 1 TCP. */
    public int getTransportType() {
        return transportType;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public void setMediaTypeMarkdown(String mediaType) {
        this.mediaType = MediaType.parse(mediaType);
    }

    public boolean isEncryption() {
        return encryption;
    }

    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    /** Seconds; 0 keeps the client's setting. */
    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public String getRequestTag() {
        return "";
    }

    public UIProgressListener getUiProgressListener() {
        return uiProgressListener;
    }

    public void setUiProgressListener(UIProgressListener uiProgressListener) {
        this.uiProgressListener = uiProgressListener;
    }

    @Override
    public String toString() {
        return getContent();
    }
}
