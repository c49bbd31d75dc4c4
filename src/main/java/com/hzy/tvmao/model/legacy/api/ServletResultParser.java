/*
 * Posts a request through HttpUtil and turns the reply into a ServletResult. The reply body is
 * read as a JSON array whose element 0 is the status code, element 1 the message and later
 * elements the payload, and getData picks how to decode the payload from valueType. The shorter
 * getters delegate to the five-argument getData with no login cookie and no encryption, while
 * parse handles a body string already in hand.
 */
package com.hzy.tvmao.model.legacy.api;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 结果对象解析类
 */
public final class ServletResultParser {

    /**
     * Elements are copied in order with an unchecked cast and no conversion, so nested arrays stay
     * JSONArray instances.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> jsonArrayToList(JSONArray ja) throws Exception {
        int len = ja.length();
        List<T> list = new ArrayList<T>(len);
        for (int i = 0; i < len; i++) {
            list.add((T) ja.get(i));
        }
        return list;
    }

    /**
     * 解析返回数据对象
     */
    public static ServletResult<JSONObject> parse(String content) throws Exception {
        JSONArray ja = new JSONArray(content);
        ServletResult<JSONObject> result = new ServletResult<JSONObject>();
        result.respCode = ja.getInt(0);
        result.respMsg = ja.getString(1);
        // A payload is read only for code 1 and only when a third element exists; for [1,"ok"]
        // data stays null.
        if (result.isOk() && ja.length() > 2) {
            result.data = ja.getJSONObject(2);
        }
        return result;
    }

    /**
     * 通过JSONObject实列获取JSON对象数据
     */
    public static ServletResult<JSONObject> getJSONObjectData(String url, Map<String, String> params) throws Exception {
        // A null valueType selects the JSONObject branch of getData.
        return getData(url, params, null, false, false);
    }

    /**
     * 获取列表数据
     */
    public static ServletResult<List<Object>> getListData(String url, Map<String, String> params) throws Exception {
        // Object.class selects the branch that returns the array elements after the message as a
        // list.
        return getData(url, params, Object.class, false, false);
    }

    /**
     * 获取数据方法
     */
    @SuppressWarnings("rawtypes")
    public static <T> ServletResult getData(String url, Map<String, String> params, Object valueType)
            throws Exception {
        return getData(url, params, valueType, false, false);
    }

    /**
     * 获取数据方法
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static <T> ServletResult getData(String url, Map<String, String> params, Object valueType,
            boolean needLoginCookie, boolean needEncryptData) throws Exception {

        HttpUtil httpUtil = new HttpUtil(true);
        httpUtil.setLoginCookie(needLoginCookie); // 登陆信任COOKIE
        httpUtil.needEncryptData(needEncryptData); // 开启加密

        if (params != null) {
            httpUtil.addParams(params);
        }
        Map<String, Object> resultMap = httpUtil.doPostRequest(url, false);
        // Any errno other than "0" means the request itself failed; the content entry then holds
        // the error text and the result gets ERR_CODE.
        if (resultMap.get("errno").equals("0")) {

            String str = (String) resultMap.get("content");
            JSONArray ja = new JSONArray(str);

            ServletResult result = new ServletResult();
            result.respCode = ja.getInt(0);
            result.respMsg = ja.getString(1);

            // 将头信息cookie赋值到返回对象
            String cookie = (String) resultMap.get("Cookie");
            if (cookie != null) {
                result.cookie = cookie;
            }

            // Code 2 keeps the third element as a plain string with no decoding by valueType, plus
            // the raw encrypted bytes when requested; isError reports true for this code.
            if (result.respCode == 2) {
                result.data = ja.length() > 2 ? ja.getString(2) : "";
                if (needEncryptData) {
                    // 有加密数据时，储存byte格式data至ServletResult
                    result.encryptData = (byte[]) resultMap.get("encrypt_data");
                }
            } else if (result.isOk()) {
                String retJson = ja.length() > 2 ? ja.getString(2) : "";
                if (valueType == null) { // value类型为: JSONObject
                    // An empty or missing payload leaves data as an empty String rather than a
                    // JSONObject, so callers must check the type.
                    result.data = retJson.length() > 0 ? new JSONObject(retJson) : "";
                } else if (valueType == Object.class) {
                    List<T> list = jsonArrayToList(ja);
                    // The list still holds the code and message at indexes 0 and 1, so the view
                    // from index 2 keeps only the payload; for [1,"ok",a,b] data is [a,b].
                    result.data = list.subList(2, list.size());
                } else if (valueType instanceof Class) {
                    // Class targets are read with unknown JSON fields ignored, so extra fields in
                    // the reply do not fail the read.
                    Class clazz = (Class) valueType;

                    // 忽略未知字段
                    result.data = LegacyObjectMapperFactory.i().getObjectMapper().readerFor(clazz)
                            .without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue(retJson);
                } else if (valueType instanceof TypeReference) {
                    // TypeReference targets also accept a single value where an array is expected,
                    // so a lone object can fill a one-element list.
                    TypeReference typeReference = (TypeReference) valueType;

                    result.data = LegacyObjectMapperFactory.i().getObjectMapper().readerFor(typeReference)
                            .with(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
                            .without(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).readValue(retJson);
                }

                if (needEncryptData) {
                    // 有加密数据时，储存byte格式data至ServletResult
                    result.encryptData = (byte[]) resultMap.get("encrypt_data");
                }
            }
            return result;
        } else { // 异常错误
            String errorMsg = (String) resultMap.get("content");
            // createErrorResult substitutes the default message when content is null.
            return ServletResult.createErrorResult(ServletResult.ERR_CODE, errorMsg);
        }
    }
}
