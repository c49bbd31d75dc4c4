// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.utils.CallAudioPlayer (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.utils;

public class CallAudioPlayer {
    private static final CallAudioPlayer INSTANCE = new CallAudioPlayer();

    public static CallAudioPlayer getInstance() { return INSTANCE; }
    public void stopPlay() { }
    public void setAudioMode(int mode) { }
}
