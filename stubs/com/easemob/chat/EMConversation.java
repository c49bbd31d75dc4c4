// Stand-in for the Easemob SDK's com.easemob.chat.EMConversation (not on Maven Central; the Easemob path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.easemob.chat;

public class EMConversation {
    public void addMessage(EMMessage message) { }
}
