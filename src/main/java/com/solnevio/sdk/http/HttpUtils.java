/*
 * Thin entry point that wraps a URL, form map and listener in a new HttpTask and executes it.
 */
package com.solnevio.sdk.http;

import java.util.Map;

public class HttpUtils {

    /**
     * POST 表单请求，公共参数和签名由 HttpTask 添加
     */
    public static void post(String url, Map<String, String> params, HttpListener listener) {
        new HttpTask(url, params, listener).execute();
    }
}
