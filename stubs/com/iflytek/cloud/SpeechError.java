// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.SpeechError (not on Maven Central; no speech recognition is served
// on this machine).
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
