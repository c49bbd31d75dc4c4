// Stand-in for the Easemob SDK's com.easemob.chat.EMChatManager (not on Maven Central; the Easemob path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EMNetworkUnconnectedException;
import com.easemob.exceptions.EMNoActiveCallException;
import com.easemob.exceptions.EMServiceNotReadyException;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();
    private final EMChatOptions options = new EMChatOptions();

    public static EMChatManager getInstance() { return INSTANCE; }

    public String getIncomingCallBroadcastAction() { return "easemob.incomingcall"; }
    public String getNewMessageBroadcastAction() { return "easemob.newmsg"; }
    public EMMessage getMessage(String msgId) { return null; }
    public EMChatOptions getChatOptions() { return options; }
    public EMConversation getConversation(String user) { return new EMConversation(); }
    public void addVoiceCallStateChangeListener(EMCallStateChangeListener listener) { }
    public void removeCallStateChangeListener(EMCallStateChangeListener listener) { }
    /**
     * Fails at once via onError with code -1; the Easemob SDK instead attempts the login and
     * reports later.
     */
    public void login(String user, String password, EMCallBack callBack) { callBack.onError(-1, "Easemob is not served here"); }
    public int logout(boolean unbind) { return 0; }
    public void sendMessage(EMMessage message, EMCallBack callBack) { callBack.onError(-1, "Easemob is not served here"); }
    /**
     * Always throws, where the SDK throws only when not ready.
     */
    public void makeVoiceCall(String user) throws EMServiceNotReadyException { throw new EMServiceNotReadyException(); }
    public void makeVideoCall(String user) throws EMServiceNotReadyException { throw new EMServiceNotReadyException(); }
    public void answerCall() throws EMNoActiveCallException, EMNetworkUnconnectedException { throw new EMNoActiveCallException(); }
    public void rejectCall() throws EMNoActiveCallException { throw new EMNoActiveCallException(); }
    public void endCall() { }
}
