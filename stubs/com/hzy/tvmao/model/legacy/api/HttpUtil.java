// Stand-in for the Kookong IR SDK's HttpUtil: a form POST; result map errno ("0" = ok), content, Cookie.
package com.hzy.tvmao.model.legacy.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpUtil {
    private final Map<String, String> params = new LinkedHashMap<>();

    public HttpUtil(boolean post) {
    }

    public void setLoginCookie(boolean needCookie) {
    }

    public void needEncryptData(boolean encrypt) {
    }

    public void addParams(Map<String, String> p) {
        params.putAll(p);
    }

    public Map<String, Object> doPostRequest(String url, boolean gzip) {
        Map<String, Object> result = new HashMap<>();
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
            }
            result.put("errno", c.getResponseCode() == 200 ? "0" : "1");
            result.put("content", buf.toString("UTF-8"));
            result.put("Cookie", c.getHeaderField("Set-Cookie"));
        } catch (Exception e) {
            result.put("errno", "1");
            result.put("content", e.toString());
        }
        return result;
    }
}
