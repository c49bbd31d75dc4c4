/*
 * Serializable description of one file category: a string resource id for its name, an icon
 * resource id, a count and a list of FileParentInfo groups. FileAdapter renders each bean from the
 * two resource ids. toString reports only the name id and the count.
 */
package com.belvelio.control.file.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @ Description: 文件夹的实体类
 */

public class FolderBean implements Serializable {
    //文件目录的名字
    private int folderNameId;
    //文件目录中有多少项
    private int size;
    //文件目录中包含的文件
    private ArrayList<FileParentInfo> fileList;
    /**
     * Drawable resource id; FileAdapter falls back to a default icon if setting it throws.
     */
    private int iconId;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public ArrayList<FileParentInfo> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<FileParentInfo> fileList) {
        this.fileList = fileList;
    }

    public FolderBean() {
    }

    /**
     * size is stored as given and is not checked against the list's length.
     */
    public FolderBean(int folderNameId, int size, ArrayList<FileParentInfo> hashMap, int iconId) {
        this.folderNameId = folderNameId;
        this.size = size;
        this.fileList = hashMap;
        this.iconId = iconId;
    }

    public int getFolderNameId() {
        return this.folderNameId;

    }

    public void setFolderNameId(int folderNameId) {
        this.folderNameId = folderNameId;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return "FolderBean{" +
                "folderNameId=" + folderNameId +
                ", size=" + size +
                '}';
    }
}
