// Stand-in for Tencent LiteAV's com.tencent.liteav.basic.log.TXCLog: writes to the Android log.
package com.tencent.liteav.basic.log;

import android.util.Log;

public class TXCLog {
    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
