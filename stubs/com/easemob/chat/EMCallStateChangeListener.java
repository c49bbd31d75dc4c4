// Stand-in for the Easemob SDK's com.easemob.chat.EMCallStateChangeListener (not on Maven Central; the Easemob path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.easemob.chat;

public interface EMCallStateChangeListener {
    enum CallState { CONNECTING, CONNECTED, ACCEPTED, DISCONNNECTED }

    enum CallError { ERROR_NONE, REJECTED, ERROR_INAVAILABLE, ERROR_NORESPONSE }

    void onCallStateChanged(CallState callState, CallError error);
}
