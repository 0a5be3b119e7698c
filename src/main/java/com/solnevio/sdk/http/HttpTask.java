/*
 * Sends one form POST on a background thread and turns the JSON reply into HttpListener callbacks.
 * onPreExecute runs on the UI thread: it adds device and app fields to params and signs them.
 * doInBackground then posts either those params or, for one hard-coded URL, an AES-encrypted
 * bundle. onPostExecute reads the reply's code field and calls onSuccess, onFailure or
 * onException, then onFinish. Like any AsyncTask, an instance can run only once.
 */
package com.solnevio.sdk.http;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.github.kevinsawicki.http.HttpRequest;
import com.solnevio.sdk.PJSDK;
import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.utils.Logger;
import com.solnevio.sdk.utils.StringUtils;
import com.solnevio.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpTask extends AsyncTask<Void, Void, String> {

    private String url;
    private Map<String, String> params;
    /**
     * Only filled in for the encrypted URL, where it replaces params as the request body.
     */
    private Map<String, String> requestParam = new HashMap<>();
    private HttpListener listener;

    public HttpTask(String url, Map<String, String> params, HttpListener listener) {
        this.url = url;
        // The caller's map is kept by reference, and the fields added in onPreExecute are put into
        // it in place.
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (listener != null) {
            listener.onStart();
        }
        // A null params is replaced by an empty map so that the fields below can still be added.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("channel", PJSDK.getChannel());
        params.put("channelId", "" + PJSDK.getChannelId());
        params.put("udid", PJSDK.getUDID());
        params.put("gameId", "" + PJSDK.getAppId());
        params.put("sdkVersion", "SDK2.2_v1.0");
        params.put("appVersion", PJSDK.getAppVersion());
        params.put("imei", PJSDK.getIMEI());
        params.put("mac", PJSDK.getMAC());
        params.put("os", "Android:" + Build.VERSION.RELEASE);
        params.put("tBrand", "" + Build.BRAND + Build.MODEL);
        params.put("platformType", "android");
        params.put("platformId", "4");
        // Order matters here: the signature covers params before "sign" is added; then the whole
        // map, sign included, is turned into JSON and AES-encrypted with UConfigs.privatekey. Only
        // gameId and the encrypted data are actually sent.
        if (url.equalsIgnoreCase("https://api.gamesdk.example/report/role.do")) {
            String data = Utils.getSignData(params);
            String sign = Utils.sign(data, UConfigs.privatekey);
            params.put("sign", sign);
            String para = Utils.aesEncrypt(JSON.toJSONString(params), UConfigs.privatekey);
            requestParam.put("gameId", "" + PJSDK.getAppId());
            requestParam.put("data", para);
        } else {
            // The signature covers every field put above, so a field added after this line would
            // not be signed.
            params.put("sign", Utils.getParamsSign(params));
        }
    }

    @Override
    protected String doInBackground(Void... nothing) {
        try {
            HttpRequest req;
            // This test must match the one in onPreExecute, since requestParam is empty for every
            // other URL.
            if (url.equalsIgnoreCase("https://api.gamesdk.example/report/role.do")) {
                req = HttpRequest.post(url).readTimeout(30000)
                        .connectTimeout(30000).form(requestParam);
            } else {
                req = HttpRequest.post(url).readTimeout(30000)
                        .connectTimeout(30000).form(params);
            }
            // ok() is true only for HTTP 200. A non-200 status, an empty body, or any exception
            // (which is swallowed) all lead to a null return, which onPostExecute reports through
            // onException.
            if (req.ok()) {
                String response = req.body();
                if (!TextUtils.isEmpty(response)) {
                    return response;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);
        Logger.d("HttpTask_response=" + response);
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject result = new JSONObject(response);
                if (result != null) {
                    String code = result.optString("code");
                    String msg = result.optString("msg");
                    // An empty or missing msg is replaced by a fixed fallback text, so listeners
                    // never receive an empty message.
                    if (StringUtils.isEmpty(msg))
                        msg = "网络异常，请稍后再试";
                    // Codes "1", "301" and "303" count as success. Any other code, including the
                    // empty string optString gives for a missing code, goes to onFailure. For
                    // example, {"code":"0"} leads to onFailure("0", fallback message).
                    switch (code) {
                        case "1":
                        case "301":
                        case "303":
                            if (listener != null) {
                                listener.onSuccess(result, msg);
                            }
                            break;
                        default:
                            if (listener != null) {
                                listener.onFailure(code, msg);
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                // A body that is not valid JSON ends up here and is reported as an exception, not
                // as a failure.
                e.printStackTrace();
                if (listener != null) {
                    listener.onException("服务端返回结果异常");
                }
            }
        } else {
            if (listener != null) {
                listener.onException("服务端返回结果异常");
            }
        }

        // Runs after whichever outcome branch fired, so listeners can rely on onFinish for
        // cleanup.
        if (listener != null) {
            listener.onFinish();
        }
    }

}
