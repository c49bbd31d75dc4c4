// Stand-in for the Easemob SDK's com.easemob.chat.EMChatOptions (not on Maven Central; the Easemob path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.easemob.chat;

public class EMChatOptions {
    public void setNotifyBySoundAndVibrate(boolean on) { }
    public void setNoticeBySound(boolean on) { }
    public void setNoticedByVibrate(boolean on) { }
    public void setUseSpeaker(boolean on) { }
    public void setShowNotificationInBackgroud(boolean on) { }
    public void setAcceptInvitationAlways(boolean on) { }
}
