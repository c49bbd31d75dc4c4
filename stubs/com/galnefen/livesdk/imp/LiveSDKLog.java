// Stand-in for the Galnefen video SDK's com.galnefen.livesdk.imp.LiveSDKLog (not in the tree; the SDK path is never selected here).
// Only the members the app's code calls; it does nothing.
package com.galnefen.livesdk.imp;

public class LiveSDKLog {
    public static void d(String p0) { }
}
