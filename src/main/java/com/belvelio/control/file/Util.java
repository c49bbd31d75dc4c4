/*
 * Static helpers for the file screens: path filters that hide the system's secure folder and
 * dot-files, builders of FileInfo from a path or a MediaStore row, and name and extension
 * splitting. They also give a scratch folder and an MD5 digest of a file's contents. The cursor
 * builder starts from the row's path, so a row whose file is gone yields null, and then lays
 * whichever media columns the row carries over the file values.
 */
package com.belvelio.control.file;

import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.belvelio.control.file.model.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * File helpers for the file screens: filters, FileInfo from a MediaStore row or a path, names.
 */
public class Util {
    private static final String ANDROID_SECURE = "/.android_secure";

    /** False for the system's secure app folder on external storage. */
    public static boolean isNormalFile(String path) {
        // Prefix match on the external storage root plus the secure folder, so anything inside
        // that folder is rejected; null is rejected too.
        return path != null && !path.startsWith(Environment.getExternalStorageDirectory().getPath() + ANDROID_SECURE);
    }

    /** Dot-files are not shown. */
    public static boolean shouldShowFile(String path) {
        // A name such as ".nomedia" is hidden.
        return !getNameFromFilepath(path).startsWith(".");
    }

    /** Reads the row by column name; the projections differ per category. time is in ms. */
    public static FileInfo GetFileInfo(Cursor cursor) {
        FileInfo info = GetFileInfo(string(cursor, MediaStore.MediaColumns.DATA));
        if (info == null) {
            return null;
        }
        // A column missing from the projection gives -1 and leaves the value read from the file.
        int size = cursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
        if (size != -1) {
            info.fileSize = cursor.getLong(size);
        }
        int added = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
        if (added != -1) {
            // DATE_ADDED is in seconds: 1,000 s becomes 1,000,000 ms, and it replaces the file's
            // last-modified time.
            info.time = cursor.getLong(added) * 1000;
        }
        String name = string(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
        if (name != null) {
            // The stored display name takes the place of the file's own name.
            info.fileName = name;
        }
        // Null when the row has no such column, as in the video projection.
        info.musicTitle = string(cursor, MediaStore.Audio.Media.TITLE);
        info.musicArtist = string(cursor, MediaStore.Audio.Media.ARTIST);
        info.musicAlbum = string(cursor, MediaStore.Audio.Media.ALBUM);
        info.musicDuration = string(cursor, MediaStore.Audio.Media.DURATION);
        return info;
    }

    private static String string(Cursor cursor, String column) {
        int i = cursor.getColumnIndex(column);
        return i == -1 ? null : cursor.getString(i);
    }

    public static FileInfo GetFileInfo(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        // A path that no longer exists gives null rather than an empty FileInfo.
        if (!file.exists()) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.fileName = file.getName();
        info.filePath = filePath;
        info.fileSize = file.length();
        info.IsDir = file.isDirectory();
        info.ModifiedDate = file.lastModified();
        info.time = file.lastModified();
        info.canRead = file.canRead();
        info.canWrite = file.canWrite();
        info.isHidden = file.isHidden();
        return info;
    }

    public static String getNameFromFilepath(String filepath) {
        int pos = filepath.lastIndexOf('/');
        // Text after the last slash: "/a/b/c.mp3" gives "c.mp3", and a path with no slash comes
        // back whole.
        return pos != -1 ? filepath.substring(pos + 1) : filepath;
    }

    public static String getExtFromFilename(String filename) {
        int pos = filename.lastIndexOf('.');
        // Only the last dot counts: "x.tar.gz" gives "gz", and "README" gives "".
        return pos != -1 ? filename.substring(pos + 1) : "";
    }

    /** A scratch folder on external storage, made if missing. */
    public static String getFileTempINfo() {
        File dir = new File(Environment.getExternalStorageDirectory(), "ren001/temp");
        // An existing folder is left as it is; the path is returned either way.
        dir.mkdirs();
        return dir.getPath();
    }

    /** Lower-case hex MD5 of the file, or null if it cannot be read. */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads 8 KB at a time so a large file is never held in memory whole.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte, negative bytes included, so a digest is 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
