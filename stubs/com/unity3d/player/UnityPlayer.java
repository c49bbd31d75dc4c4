// Stand-in for Unity's com.unity3d.player.UnityPlayer (the map engine cannot run here): a view that draws nothing.
// Messages sent to the engine are kept in order in SENT_MESSAGES ({object, method, parameter}) so they can be read.
package com.unity3d.player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer extends FrameLayout {
    public static final List<String[]> SENT_MESSAGES = new CopyOnWriteArrayList<>();

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String parameter) {
        SENT_MESSAGES.add(new String[]{gameObject, method, parameter});
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }
}
