// Stand-in for Tencent TRTC SDK's com.tencent.trtc.TRTCCloudListener: the snapshot callback the app implements.
package com.tencent.trtc;

import android.graphics.Bitmap;

public class TRTCCloudListener {
    public interface TRTCSnapshotListener {
        void onSnapshotComplete(Bitmap bitmap);
    }
}
