// Stand-in for the Easemob SDK's com.easemob.chat.EMVideoCallHelper (not on Maven Central; the Easemob path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.easemob.chat;

import android.view.SurfaceView;

public class EMVideoCallHelper {
    private static final EMVideoCallHelper INSTANCE = new EMVideoCallHelper();

    public static EMVideoCallHelper getInstance() { return INSTANCE; }

    public void setRenderFlag(boolean flag) { }
    public void setSurfaceView(SurfaceView view) { }
    public void onWindowResize(int width, int height, int format) { }
}
