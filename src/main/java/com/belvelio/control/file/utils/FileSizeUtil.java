package com.belvelio.control.file.utils;

import java.io.File;

public class FileSizeUtil {

    /** Size of a file, or of a folder with everything in it, in MB. */
    public static double getAutoFileOrFilesSize(String filePath) {
        return size(new File(filePath)) / (1024.0 * 1024.0);
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }
}
