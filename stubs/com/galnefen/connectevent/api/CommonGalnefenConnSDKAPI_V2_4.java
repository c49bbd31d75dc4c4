// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.api.CommonGalnefenConnSDKAPI_V2_4 (not in the tree; the SDK
// path is never selected here). It hands on to the in-tree IGalnefenConnImp/GalnefenConnEvtAdapter.
package com.galnefen.connectevent.api;

import android.content.Context;

import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.galnefen.connectevent.sdk.IGalnefenConnImp;

public class CommonGalnefenConnSDKAPI_V2_4 {
    public static ICommonGalnefenConn_V2_4 CreateCommonGalnefenConn(Context context, ICommonGalnefenConnCB_V2_4 cb) {
        GalnefenConnEvtAdapter.SetAppContext(context);
        GalnefenConnEvtAdapter.SetCommonCB(cb);
        return new IGalnefenConnImp();
    }
}
