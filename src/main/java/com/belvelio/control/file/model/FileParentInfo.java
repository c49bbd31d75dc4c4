/*
 * Holds one named group of files for the file screens as a bean that can be serialized. The count
 * in size is stored apart from fileList, and no setter keeps the two in step, so whoever fills the
 * group must set both.
 */
package com.belvelio.control.file.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of files under a parent name (a folder path, an artist or an album).
 */
public class FileParentInfo implements Serializable {
    private int folderNameId;
    private String parentName;
    /**
     * Set only through setSize and never worked out from fileList, so it can differ from
     * fileList.size() if the caller does not keep them equal.
     */
    private int size;
    private ArrayList<FileInfo> fileList;

    public ArrayList<FileInfo> getFileList() {
        return fileList;
    }

    public void setFileList(ArrayList<FileInfo> fileList) {
        this.fileList = fileList;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setFolderNameId(int folderNameId) {
        this.folderNameId = folderNameId;
    }
}
