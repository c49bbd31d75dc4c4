// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.sdk.RemoteSurfaceCallback (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.sdk;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class RemoteSurfaceCallback implements SurfaceHolder.Callback {
    public RemoteSurfaceCallback(SurfaceView view) { }
    @Override public void surfaceCreated(SurfaceHolder holder) { }
    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
    @Override public void surfaceDestroyed(SurfaceHolder holder) { }
}
