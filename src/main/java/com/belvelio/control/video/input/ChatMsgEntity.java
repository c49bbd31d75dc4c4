/*
 * Holds one sent message: its type, sender name, text, voice file path and length, time and an
 * isComMeg flag. Every field is set only in the constructor, and time and isComMeg have no getter.
 */
package com.belvelio.control.video.input;

/**
 * One message sent to the robot, built from an {@link InputBean} (same type values).
 */
public class ChatMsgEntity {
    /**
     * These alias InputBean's constants, so a type value passes between the two classes unchanged.
     */
    public static final int TEXT = InputBean.TEXT;
    public static final int VOICE = InputBean.VOICE;
    public static final int FACE = InputBean.FACE;
    public static final int STOP = InputBean.STOP;

    private int type;
    private String name;
    private String text;
    private String voicePath;
    private int voiceLength;
    private String time;
    private boolean isComMeg;

    public ChatMsgEntity(int type, String name, String text, String voicePath, int length, String time, boolean isComMeg) {
        this.type = type;
        this.name = name;
        this.text = text;
        this.voicePath = voicePath;
        this.voiceLength = length;
        this.time = time;
        this.isComMeg = isComMeg;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    @Override
    public String toString() {
        // Shows only type, text and time, leaving out the name, voice path and length.
        return "ChatMsgEntity{type=" + type + ", text='" + text + "', time='" + time + "'}";
    }
}
