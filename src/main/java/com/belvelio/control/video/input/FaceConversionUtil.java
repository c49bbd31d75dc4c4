/*
 * Reads every emoji from emoji.txt when constructed, then cuts the list into pages of PAGE_SIZE
 * for the emoji pager.
 */
package com.belvelio.control.video.input;

import android.content.Context;

import com.belvelio.control.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the emojis from the asset emoji.txt (lines "id@@name") and splits them into pages.
 */
public class FaceConversionUtil {
    private static final int PAGE_SIZE = 12;

    private List<ChatEmoji> emojis = new ArrayList<ChatEmoji>();
    public List<List<ChatEmoji>> emojiLists = new ArrayList<List<ChatEmoji>>();

    public FaceConversionUtil(Context context) {
        for (String line : FileUtils.getInstance(context.getApplicationContext()).getFile("emoji.txt")) {
            String[] arr = line.split("@@");
            // A line that does not split into exactly two parts is skipped; a non-numeric id
            // throws NumberFormatException out of the constructor.
            if (arr.length == 2) {
                emojis.add(new ChatEmoji(Integer.parseInt(arr[0].trim()), arr[1].trim()));
            }
        }
        // Thirty emojis give pages of 12, 12 and 6; each page is a separate copy, not a view of
        // emojis.
        for (int i = 0; i < emojis.size(); i += PAGE_SIZE) {
            emojiLists.add(new ArrayList<ChatEmoji>(emojis.subList(i, Math.min(i + PAGE_SIZE, emojis.size()))));
        }
    }

    public List<ChatEmoji> getEmojis() {
        return emojis;
    }
}
