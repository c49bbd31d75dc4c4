// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechRecognizer (not on Maven Central; no speech recognition is served
// on this machine).
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * The recognizer object works (parameters, audio input), but with no recognition service every listening session ends
 * with error 10118, "no result".
 */
public class SpeechRecognizer {
    public static final int ERROR_NO_RESULT = 10118;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            recognizer.handler.post(() -> initListener.onInit(0));
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        this.listener = listener;
        handler.post(() -> {
            if (this.listener == listener) {
                listener.onError(new SpeechError(ERROR_NO_RESULT, "no speech recognition service here"));
            }
        });
        return 0;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        return 0;
    }

    public void cancel() {
        listener = null;
    }

    public void destroy() {
        cancel();
    }
}
