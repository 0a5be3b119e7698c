/*
 * Sends HTTP GET requests. It encodes a parameter map into a query string, appends it to the URL,
 * and returns the body of a 200 response as UTF-8 text. Any other status or any exception is
 * logged and turned into "", so callers cannot tell a failure from an empty body.
 */
package com.solnevio.rhsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * RH平台的http请求(只能在子线程调用)
 */
public class HttpUtils {
    /**
     * Applies to both the connect phase and the read phase, in milliseconds.
     */
    private static final int TIMEOUT = 15000;
    private static final String CHARSET = "UTF-8";

    /**
     * GET请求，参数拼在url的查询串里；返回200时的内容，其它情况返回""
     */
    public static String httpGet(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            String fullUrl = url;
            String query = formatParams(params);
            if (query.length() > 0) {
                fullUrl += (url.contains("?") ? "&" : "?") + query;
            }
            // Logs the full URL, including every parameter value.
            RHLogger.getInstance().d("httpGet:" + fullUrl);
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            int code = conn.getResponseCode();
            // Any status other than 200, for example a 302 redirect or a 404, returns "" without
            // reading a body.
            if (code != HttpURLConnection.HTTP_OK) {
                RHLogger.getInstance().e("httpGet失败，code:" + code);
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies the body in 4 KB chunks until read returns -1.
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            // Decodes the whole body at once, so a multibyte UTF-8 character split across two
            // chunks still decodes correctly.
            return out.toString(CHARSET);
        } catch (Exception e) {
            RHLogger.getInstance().e("httpGet异常:" + e.getMessage());
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    // 参数编码后拼成 k1=v1&k2=v2
    private static String formatParams(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        // A null map yields "", so no "?" or "&" is appended to the URL.
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(entry.getKey(), CHARSET));
            sb.append("=");
            // A null value becomes an empty value, as in "k=". The order of the pairs follows the
            // map's iteration order.
            sb.append(URLEncoder.encode(value == null ? "" : value, CHARSET));
        }
        return sb.toString();
    }
}
