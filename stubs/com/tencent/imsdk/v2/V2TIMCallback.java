// Stand-in for Tencent IM SDK's com.tencent.imsdk.v2.V2TIMCallback (the SDK holds only native code that cannot run here).
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
