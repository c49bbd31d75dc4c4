/*
 * Maps a file to one of five categories by its lowercased extension, and gives the current
 * category's name string. getCategoryFromPath is static and checks the extension lists in a fixed
 * order. An instance only remembers a current category, for getCurCategoryNameResId.
 */
package com.belvelio.control.file.utils;

import android.content.Context;

import com.belvelio.control.file.Util;
import com.ren001.control.R;

import java.util.Arrays;
import java.util.List;

/**
 * File categories by extension. The int constants are also the positions of the category folders
 * in the file screen, which are sorted by name id: category_1music ... category_5zip.
 */
public class FileCategoryHelper {
    public static final int MUSIC = 0, VIDEO = 1, PICTURE = 2, DOC = 3, OTHER = 4;

    public enum FileCategory {
        Music, Video, Picture, Doc, Zip
    }

    /**
     * The lists are fixed-size, and they do not overlap, so the order of checks below does not
     * change any result.
     */
    private static final List<String> MUSIC_EXTS = Arrays.asList("mp3", "wav", "wma", "aac", "m4a", "amr", "ogg", "flac", "mid");
    private static final List<String> VIDEO_EXTS = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "mpeg", "mpg");
    private static final List<String> PICTURE_EXTS = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");
    private static final List<String> DOC_EXTS = Arrays.asList("doc", "ppt", "docx", "pptx", "xsl", "xslx", "xls", "xlsx", "txt", "pdf");
    private static final List<String> ZIP_EXTS = Arrays.asList("zip", "rar");

    /**
     * Defaults to Music, so the music name is returned until setCurCategory is called.
     */
    private FileCategory mCategory = FileCategory.Music;

    public FileCategoryHelper(Context context) {
    }

    /** The category of a file by its extension, or null for any other file. */
    public static FileCategory getCategoryFromPath(String path) {
        // Lowercasing makes matching ignore case: "Song.MP3" is found as "mp3" and returns Music.
        String ext = Util.getExtFromFilename(path).toLowerCase();
        if (MUSIC_EXTS.contains(ext)) return FileCategory.Music;
        if (VIDEO_EXTS.contains(ext)) return FileCategory.Video;
        if (PICTURE_EXTS.contains(ext)) return FileCategory.Picture;
        if (DOC_EXTS.contains(ext)) return FileCategory.Doc;
        if (ZIP_EXTS.contains(ext)) return FileCategory.Zip;
        // Any extension not listed, such as "apk", gives null.
        return null;
    }

    /**
     * Accepts null, but getCurCategoryNameResId then throws NullPointerException, because a switch
     * on a null enum fails.
     */
    public void setCurCategory(FileCategory category) {
        mCategory = category;
    }

    public int getCurCategoryNameResId() {
        switch (mCategory) {
            case Video:
                return R.string.category_2video;
            case Picture:
                return R.string.category_3picture;
            case Doc:
                return R.string.category_4doc;
            case Zip:
                return R.string.category_5zip;
            // Covers Music.
            default:
                return R.string.category_1music;
        }
    }
}
