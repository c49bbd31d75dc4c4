// Stand-in for the Easemob SDK's com.easemob.chat.TextMessageBody (not on Maven Central; the Easemob path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.easemob.chat;

public class TextMessageBody {
    private final String message;

    public TextMessageBody(String message) { this.message = message; }

    public String getMessage() { return message; }
}
