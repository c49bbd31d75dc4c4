// Stand-in for the Easemob SDK's com.easemob.chat.EMMessage (not on Maven Central; the Easemob path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
    public enum Type { TXT, IMAGE, VOICE }

    public enum ChatType { Chat }

    private final Type type;
    private final String msgId = UUID.randomUUID().toString();
    private Object body;
    private String from;

    private EMMessage(Type type) { this.type = type; }

    public static EMMessage createSendMessage(Type type) { return new EMMessage(type); }

    public void setChatType(ChatType chatType) { }
    public void addBody(Object body) { this.body = body; }
    public Object getBody() { return body; }
    public void setReceipt(String to) { }
    public String getFrom() { return from; }
    public String getMsgId() { return msgId; }
    public Type getType() { return type; }
}
