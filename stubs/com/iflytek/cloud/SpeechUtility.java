// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechUtility (not on Maven Central; no speech recognition is served
// on this machine).
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
