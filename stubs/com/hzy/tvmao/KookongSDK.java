// Stand-in for the Kookong IR SDK's KookongSDK (not in the tree). The app never initialises the SDK, so no context is held.
package com.hzy.tvmao;

import android.content.Context;

public class KookongSDK {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }
}
