// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.sdk.VideoFPSController (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.sdk;

public class VideoFPSController {
    public static boolean isPush() { return true; }
}
