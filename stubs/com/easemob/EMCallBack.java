// Stand-in for the Easemob SDK's com.easemob.EMCallBack (not on Maven Central; the Easemob path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
