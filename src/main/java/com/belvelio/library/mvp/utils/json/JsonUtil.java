/*
 * Converts maps and lists into org.json objects, arrays or JSON text, building a fresh container
 * and filling it entry by entry. The map methods turn a failed put into an
 * IllegalArgumentException naming the key. The list methods print the failure and return what was
 * added so far.
 */
package com.belvelio.library.mvp.utils.json;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    public static String getJsonString(Map<String, Object> map) {
        String str = "";
        JSONObject json = new JSONObject();
        // A null or empty map yields an empty string, not "{}".
        if (map == null || map.isEmpty()) {
            str = "";
        } else {
            for (Map.Entry<String, Object> jsonmap : map.entrySet()) {
                try {
                    // org.json drops a key whose value is null, so a map holding only nulls gives
                    // "{}". A NaN or infinite number makes put throw.
                    json.put(jsonmap.getKey(), jsonmap.getValue());
                } catch (JSONException e) {
                    throw new IllegalArgumentException("Value for key " + jsonmap.getKey() + " cannot be stored in JSON", e);
                }
            }
            str = json.toString();
        }
        return str;
    }

    //通过map获得json对象
    public static JSONObject getJsonObject(Map<String, Object> map) {
        JSONObject json = new JSONObject();
        if (map == null || map.isEmpty()) {
            // A null or empty map gives null here, unlike the empty string from getJsonString, so
            // callers must check the result.
            json = null;
        } else {
            for (Map.Entry<String, Object> jsonmap : map.entrySet()) {
                try {
                    json.put(jsonmap.getKey(), jsonmap.getValue());
                } catch (JSONException e) {
                    throw new IllegalArgumentException("Value for key " + jsonmap.getKey() + " cannot be stored in JSON", e);
                }
            }
        }

        return json;
    }

    //通过jsonobject列表封装json列表
    public static JSONArray getJsonArray(List<JSONObject> list) {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                array.put(i, list.get(i));
            }
        } catch (JSONException e) {
            // A failing element, such as a NaN Double, ends the loop, and later elements are
            // silently missing from the returned array.
            e.printStackTrace();
        }
        return array;
    }

    //通过与之前相同的携带数据的列表转换为json 列表
    public static JSONArray getArrayListJsonArray(List list){
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                array.put(i, list.get(i));
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return array;
    }

    public static JSONArray getListJsonArray(List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String ls : list) {
                array.put(ls);
            }
        }else {
            // A null list gives null, while an empty list gives an empty array.
            array = null;
        }

        return array;
    }
}
