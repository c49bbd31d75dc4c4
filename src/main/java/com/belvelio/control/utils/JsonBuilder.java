package com.belvelio.control.utils;

import org.json.JSONException;

/**
 * Library JsonBuilder plus the "sourcecode" of LAN messages (2 = this app, robots answer 1).
 */
public class JsonBuilder extends com.belvelio.library.mvp.utils.JsonBuilder {

    public JsonBuilder appendSouce(int source) throws JSONException {
        append("sourcecode", source);
        return this;
    }
}
