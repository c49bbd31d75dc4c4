package com.belvelio.control.video.music.bean;

/**
 * One song of the robot. As the selection holder it also keeps the play state (0 playing, 1 stopped,
 * 2 paused) and the row last clicked.
 */
public class MusicBean {
    private int id;
    private String name = "";
    private boolean check;
    private int state = -1;
    private MusicBean clickBean;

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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public MusicBean getClickBean() {
        return clickBean;
    }

    public void setClickBean(MusicBean clickBean) {
        this.clickBean = clickBean;
    }
}
