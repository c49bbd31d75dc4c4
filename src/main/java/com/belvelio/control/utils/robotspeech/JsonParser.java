/*
 * Turns one dictation result JSON into plain text by taking the first candidate word of each ws
 * entry and joining them with no separator.
 */
package com.belvelio.control.utils.robotspeech;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads dictation results: {"sn":1,"ws":[{"cw":[{"w":"word"},...]},...]} gives the first candidate of each word, joined.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Only candidate 0 is used; an entry with an empty cw array throws here, and the
                // catch then returns the text built so far.
                text.append(candidates.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
