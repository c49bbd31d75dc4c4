/*
 * Holds one video's id, name and check flag; name starts empty rather than null, and only name can
 * be read back.
 */
package com.belvelio.control.video.playvideo;

/**
 * One video of the robot.
 */
public class VideoBean {
    private int id;
    private String name = "";
    private boolean check;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
