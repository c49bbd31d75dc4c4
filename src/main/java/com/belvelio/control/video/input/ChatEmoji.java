package com.belvelio.control.video.input;

/**
 * One emoji: its number and the expression name sent to the robot.
 */
public class ChatEmoji {
    private int id;
    private String character;

    public ChatEmoji(int id, String character) {
        this.id = id;
        this.character = character;
    }

    public int getId() {
        return id;
    }

    public String getCharacter() {
        return character;
    }
}
