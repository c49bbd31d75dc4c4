package com.belvelio.control.file.photoseletor.model;

/**
 * A photo album: its name, how many photos it holds and the path of its newest photo.
 */
public class AlbumModel {
    private String name;
    private int count;
    private String recent;
    private boolean isCheck;

    public AlbumModel(String name, int count, String recent) {
        this.name = name;
        this.count = count;
        this.recent = recent;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getRecent() {
        return recent;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
