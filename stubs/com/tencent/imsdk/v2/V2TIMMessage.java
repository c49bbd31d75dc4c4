// Stand-in for Tencent IM SDK's com.tencent.imsdk.v2.V2TIMMessage: a sent message and its id.
package com.tencent.imsdk.v2;

public class V2TIMMessage {
    private final String msgID;

    V2TIMMessage(String msgID) {
        this.msgID = msgID;
    }

    public String getMsgID() {
        return msgID;
    }
}
