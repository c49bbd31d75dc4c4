// Stand-in for Tencent TRTC SDK's com.tencent.trtc.TRTCCloudDef (the SDK holds only native code): the types the app uses.
// Rotations count quarter turns (0, 90, 180, 270 degrees = 0..3).
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_VIDEO_ROTATION_90 = 1;

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }

    public static class TRTCRenderParams {
        public int rotation;
    }
}
