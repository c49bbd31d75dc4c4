// Stand-in for xUtils 2's RequestParams (com.lidroid.xutils, not on Maven Central): the body
// parameters of a request (text values or files).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.put(name, file);
    }

    @Override
    public String toString() {
        return bodyParams.toString();
    }
}
