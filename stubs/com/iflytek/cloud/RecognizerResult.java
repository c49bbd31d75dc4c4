// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.RecognizerResult (not on Maven Central; no speech recognition is served
// on this machine).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
