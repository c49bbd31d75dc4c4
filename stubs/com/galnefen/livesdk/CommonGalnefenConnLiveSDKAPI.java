// Stand-in for the Galnefen video SDK's com.galnefen.livesdk.CommonGalnefenConnLiveSDKAPI (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.livesdk;

import android.content.Context;

import com.galnefen.livesdk.inter.ICommonInterLive;
import com.galnefen.livesdk.inter.ICommonInterLiveCb;

public class CommonGalnefenConnLiveSDKAPI {
    public static ICommonInterLive createInterLive(Context context, ICommonInterLiveCb cb) {
        return new ICommonInterLive() {
        };
    }

    public static ICommonGalnefenConnLive createLiveClient(Context context, ICommonGalnefenConnLiveCB cb) {
        return new ICommonGalnefenConnLive() {
        };
    }
}
