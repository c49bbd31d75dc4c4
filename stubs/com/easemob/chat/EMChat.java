// Stand-in for the Easemob SDK's com.easemob.chat.EMChat (not on Maven Central; the Easemob path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat INSTANCE = new EMChat();

    public static EMChat getInstance() { return INSTANCE; }

    public void init(Context context) { }
}
