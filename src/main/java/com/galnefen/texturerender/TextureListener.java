/*
 * Forwards each new-frame notification from an Android SurfaceTexture to native code through a JNI
 * call, passing the native context handle supplied at construction. The constructor registers the
 * object as the texture's frame listener. Release unregisters it and clears both the texture and
 * the handle. The handle is volatile so a zero written by Release is seen by whichever thread
 * delivers frame callbacks.
 */
package com.galnefen.texturerender;

import android.graphics.SurfaceTexture;
import android.util.Log;

import com.galnefen.connectevent.sdk.GalnefenConnEvtJni;

public class TextureListener implements
        SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "TextureListener";
    private volatile long mContext = 0;
    private SurfaceTexture mSurfaceTexture = null;

    public TextureListener(long context, SurfaceTexture surface) {
        Log.i("galnefen", "TextureListener constructor");
        mContext = context;
        mSurfaceTexture = surface;

        if (mSurfaceTexture != null) {
            Log.i("galnefen", "SurfaceTexture setOnFrameAvailableListener");
            mSurfaceTexture.setOnFrameAvailableListener(this);
        } else {
            Log.e("galnefen", "SurfaceTexture is null");
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // A zero handle means Release has run or none was given, and a null texture means Release
        // ran or the constructor got none; either case skips the native call.
        if (mContext != 0 && mSurfaceTexture != null) {
            GalnefenConnEvtJni.NativeFrameAvailable(mContext);
        }
    }

    public void Release() {
        Log.i(TAG, "Release: ---");
        if (mSurfaceTexture != null) {
            Log.i(TAG, "Release: ---mSurfaceTexture");
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture = null;
        }

        if (mContext != 0) {
            mContext = 0;
        }
    }
}
