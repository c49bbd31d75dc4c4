/*
 * Value object for one input: content, voice file path and length, and a type meant to be one of
 * the four constants below. Nothing checks the type, and nothing changes a value after
 * construction.
 */
package com.belvelio.control.video.input;

/**
 * One input of CustomInputView: a text, a voice clip, an emoji or a stop-speaking order.
 */
public class InputBean {
    /**
     * ChatMsgEntity reuses these values, so changing one here changes both.
     */
    public static final int TEXT = 0;
    public static final int VOICE = 1;
    public static final int FACE = 2;
    public static final int STOP = 3;

    private String content;
    private String voicePath;
    private int voiceLength;
    private int type;

    public InputBean(String content, String voicePath, int length, int type) {
        this.content = content;
        this.voicePath = voicePath;
        this.voiceLength = length;
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public int getVoiceLength() {
        return voiceLength;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Leaves out voiceLength.
        return "InputBean{type=" + type + ", content='" + content + "', voicePath='" + voicePath + "'}";
    }
}
