/*
 * Converts Maps and Lists into org.json objects, arrays or JSON text. A JSONException on one map
 * entry is printed and that entry is skipped, so the result keeps the other entries.
 */
package com.belvelio.control.utils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json转换工具类
 */
public class JsonUtil {

    public static String getJsonString(Map<String, Object> map) {
        String jsonData = "";
        JSONObject json = new JSONObject();
        // Null and empty maps both give "", not "{}".
        if (map == null || map.isEmpty()) {
            return jsonData;
        } else {
            for (Map.Entry<String, Object> jsonmap : map.entrySet()) {
                try {
                    // org.json's put removes the key for a null value, so null-valued entries are
                    // left out of the text.
                    json.put(jsonmap.getKey(), jsonmap.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonData = json.toString();
            return jsonData;
        }

    }

    public static JSONObject getJsonObject(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        // Here an empty map gives an empty object, and only null gives null.
        if (map != null) {
            for (Map.Entry<String, Object> jsonmap : map.entrySet()) {
                try {
                    json.put(jsonmap.getKey(), jsonmap.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return null;
        }
        return json;
    }


    public static JSONArray getJsonArray(List<JSONObject> object) {
        JSONArray array = new JSONArray();
        try {
            // put(i, ...) fills indices 0..size-1 in list order. Since the try wraps the whole
            // loop, an exception ends it and returns the elements added so far.
            for (int i = 0; i < object.size(); i++) {
                array.put(i, object.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static JSONArray getArrayListJsonArray(List object) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < object.size(); i++) {
                array.put(i, object.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    public static JSONArray getListJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        // A null list yields null, not an empty array.
        if (list != null) {
            for (String ls : list) {
                array.put(ls);

            }
        } else {
            array = null;
        }
        return array;
    }

}
