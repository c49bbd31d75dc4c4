// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.sdk.AppInstallReceiver (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.sdk;

import android.content.Context;

import java.io.IOException;

public class AppInstallReceiver {
    public static String readAssets(Context context, String name) { return null; }
    public static void writeFileSdcardFile(String path, String content) throws IOException { }
}
