package com.solnevio.sdk.http;

import org.json.JSONObject;

/**
 * Empty callbacks so callers override only what they need. onFinish follows every outcome.
 */
public class HttpListener {

    /**
     * 请求开始
     */
    public void onStart() {

    }

    /**
     * 请求成功
     * @param result
     */
    public void onSuccess(JSONObject result, String msg) {

    }

    /**
     * 请求失败
     * @param code
     * @param msg
     */
    public void onFailure(String code, String msg) {

    }

    /**
     * 请求异常
     * @param reason
     */
    public void onException(String reason) {

    }

    /**
     * 请求Finally
     */
    public void onFinish() {

    }
}
