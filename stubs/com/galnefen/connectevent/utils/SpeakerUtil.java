// Stand-in for the Galnefen video SDK's com.galnefen.connectevent.utils.SpeakerUtil (not in the tree).
// Only the members the app's code calls.
package com.galnefen.connectevent.utils;

import android.content.Context;
import android.media.AudioManager;

public class SpeakerUtil {
    private static AudioManager audio(Context context) {
        return (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getCurrentVolume(Context context) { return audio(context).getStreamVolume(AudioManager.STREAM_VOICE_CALL); }
    public static int getMaxCallVolume(Context context) { return audio(context).getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL); }
    public static boolean isHeadsetOn(Context context) { return audio(context).isWiredHeadsetOn(); }
    public static boolean isSpeakerOpened(Context context) { return audio(context).isSpeakerphoneOn(); }
    public static void setSpeakerOnOrOff(Context context, boolean on) { audio(context).setSpeakerphoneOn(on); }
}
