/*
 * Process-wide singleton holding the application context. It formats byte counts for display and
 * reads text files from the APK assets line by line, with both asset methods sharing one reader.
 */
package com.belvelio.control.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Asset text files and file-size text.
 */
public class FileUtils {
    private static FileUtils sInstance;
    private final Context mContext;

    private FileUtils(Context context) {
        // The application context keeps the static instance from holding an Activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized FileUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileUtils(context);
        }
        return sInstance;
    }

    /**
     * 1023 -> "1023B", 2048 -> "2.00KB", then MB and GB.
     */
    public String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Thresholds are powers of 1024, and each unit shows two decimals: 1536 gives 1.50KB and 5
        // * 1024 * 1024 gives 5.00MB. 1024 * 1024 * 1024 still fits in an int.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        // Sizes of 1024 GB or more stay in GB, so 2048 GB prints 2048.00GB.
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * Whole asset file as text ("" when it can't be read).
     */
    public String readFile(Context context, String assetName) {
        StringBuilder sb = new StringBuilder();
        for (String line : readLines(context, assetName)) {
            // A newline follows every line, the last one too, so a two-line asset "a", "b" yields
            // "a\nb\n".
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * Lines of an asset file (empty when it can't be read).
     */
    public List<String> getFile(String assetName) {
        return readLines(mContext, assetName);
    }

    private List<String> readLines(Context context, String assetName) {
        List<String> lines = new ArrayList<>();
        // The asset is read as UTF-8, and try-with-resources closes the stream even on error.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (IOException e) {
            // On a read error the lines gathered so far are returned. A failure part way through
            // yields a partial list rather than an exception.
            e.printStackTrace();
        }
        return lines;
    }
}
