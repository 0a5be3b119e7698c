/*
 * Fetches the SDK's service URL configuration from the server in the background, then stores each
 * URL in the static fields of UConfigs. A successful parse reports code 32 once and starts plugin
 * initialisation, and a failure reports code 31 and tries again. Retries create fresh tasks. They
 * share the static count and configUrlSuccess fields, so at most three runs happen per process.
 */
package com.solnevio.rhsdk.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.utils.HttpUtils;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.SdkUtils;

import java.util.Map;

import org.json.JSONObject;

public class ConfigTask extends AsyncTask<Void, Void, String> {
    /**
     * Counts executions across all instances. It rises in onPreExecute and is never reset, so it
     * caps the total number of attempts, retries included.
     */
    private static int count = 0;
    /**
     * Goes true on the first valid configuration and never back, so a later successful run neither
     * reports 32 nor calls initPlugin again.
     */
    public static Boolean configUrlSuccess = false;

    @Override
    protected void onPreExecute() {
        // Trace: first run sets it to 1, the first retry to 2, the second retry to 3, and then
        // reTry sees 3 and stops.
        count++;
    }

    @Override
    protected String doInBackground(Void... arg0) {
        Map<String, String> params = SdkUtils.getPublicParams();
        // The sign is computed over the public parameters before the sign key itself is added.
        params.put("sign", SdkUtils.getParamsSign(params));
        // doInBackground runs off the main thread, so the toast is posted through showToast rather
        // than shown directly.
        if (UConfigs.SDK_CONFIG.contains("rhsdk90")) {
            showToast("注意：当前连接的是测试服务器..!!!");
        }
        // An empty or null result is not handled here; parseUrls treats it as a failure.
        String result = HttpUtils.httpGet(UConfigs.SDK_CONFIG, params);
        Log.d("PJJUHE","sdkurl返回result:"+result);
        return result;
    }

    private void showToast(final String msg) {
        try {
            // Any exception, such as a missing context, is swallowed, so the warning is simply
            // skipped.
            RHSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(RHSDK.getInstance().getApplication(), msg, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        Log.d("PJJUHE","onPostExecute");
        parseUrls(result);
    }

    @SuppressLint("NewApi")
    private void parseUrls(String result) {
        // Runs on the main thread from onPostExecute, so the result callbacks and the retry start
        // from there.
        if (TextUtils.isEmpty(result)) {
            RHSDK.getInstance().onResult(31, "SDK地址配置失败！");
            Log.d("PJJUHE","获取sdkurl配置失败");
            reTry();
        } else {
            try {
                JSONObject urlObj = new JSONObject(result);
                // "fail" marks a missing ngBootUrl. The other keys fall back to "" through
                // optString, and ngBootUrl also fills UPLOAD_INFO.
                UConfigs.OPEN_GAME = urlObj.optString("ngBootUrl", "fail");
                UConfigs.VERIFY_TOKEN = urlObj.optString("tokenUrl");
                UConfigs.UPLOAD_INFO = urlObj.optString("ngBootUrl");
                UConfigs.ORDER_NUMBER = urlObj.optString("getOrderNumberUrl");
                UConfigs.OTHER_PAY = urlObj.optString("itf1Url");
                UConfigs.PAY_CALLBACK = urlObj.optString("payCallBackUrl");
                UConfigs.STAT_SECOND = urlObj.optString("statSecond");
                UConfigs.USER_STATURL = urlObj.optString("userStatUrl");
                UConfigs.REALNAME_AUTH=urlObj.optString("realNameAuthUrl");
                // optInt yields 0 when limitStatus is absent or not numeric.
                UConfigs.isCheckEmulator = urlObj.optInt("limitStatus");
                if ("fail".equals(UConfigs.OPEN_GAME)) {
                    // A missing ngBootUrl retries without reporting code 31.
                    reTry();
                } else {
                    if (!configUrlSuccess) {
                        configUrlSuccess = true;
                        RHLogger.getInstance().d("获取sdkurl配置成功" + ",statSecond:" + UConfigs.STAT_SECOND + ",userStatUrl:" + UConfigs.USER_STATURL);
                        RHSDK.getInstance().onResult(32, "SDK地址配置成功");
                        RHSDK.getInstance().initPlugin();
                    }
                }
            } catch (Exception e) {
                // Reached on malformed JSON. It reports the same failure as an empty response and
                // then retries.
                RHSDK.getInstance().onResult(31, "SDK地址配置失败！");
                Log.d("PJJUHE","获取sdkurl配置失败");
                reTry();
                e.printStackTrace();
            }
        }
    }

    private void reTry() {
        Log.d("PJJUHE","ConfigTask_reTry");
        // Each new task increments count in its own onPreExecute, so this check sees the updated
        // total.
        if (count < 3) {
            ConfigTask configTask = new ConfigTask();
            configTask.execute();
        }
    }

}
