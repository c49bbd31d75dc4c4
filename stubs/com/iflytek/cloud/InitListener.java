// Stand-in for the iFlytek speech SDK's com.iflytek.cloud.InitListener (not on Maven Central; no speech recognition is served
// on this machine).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
