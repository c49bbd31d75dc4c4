/*
 * A fluent wrapper that fills one JSONObject through chained append calls.
 */
package com.belvelio.library.mvp.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * new JsonBuilder().append(k, v)...builder()
 */
public class JsonBuilder {
    private final JSONObject mJson = new JSONObject();

    public JsonBuilder append(String key, Object value) throws JSONException {
        // put replaces any earlier value under the same key.
        mJson.put(key, value);
        return this;
    }

    public JSONObject builder() {
        // Returns the live object, not a copy, so later appends still change it.
        return mJson;
    }
}
