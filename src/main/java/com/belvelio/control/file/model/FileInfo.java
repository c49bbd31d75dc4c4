/*
 * Mutable holder for one file entry: path, size, directory and permission flags, timestamps,
 * selection flags and optional music metadata, all public fields with no validation.
 */
package com.belvelio.control.file.model;

public class FileInfo {
    public String fileName;
    public String filePath;
    public long fileSize;   //大小
    public boolean IsDir;   //是不是目录
    public long ModifiedDate;
    public boolean Selected;
    public boolean canRead;
    public boolean canWrite;
    public boolean isHidden;
    public long dbId;
    public long time;
    public boolean isCheck;   //是否选中


    /**
     * MusicFileShowAdapter shows a placeholder when these are empty, and MusicAlbumShowAdapter
     * reads album and artist from them.
     */
    public String musicTitle;
    public String musicArtist;
    public String musicAlbum;
    public String musicDuration;


    @Override
    public String toString() {
        // The string leaves out time and the four music fields.
        return "FileInfo{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", IsDir=" + IsDir +
                ", ModifiedDate=" + ModifiedDate +
                ", Selected=" + Selected +
                ", canRead=" + canRead +
                ", canWrite=" + canWrite +
                ", isHidden=" + isHidden +
                ", dbId=" + dbId +
                ", isCheck=" + isCheck +
                '}';
    }
}
