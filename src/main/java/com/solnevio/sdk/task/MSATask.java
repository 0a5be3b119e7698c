/*
 * Looks up a device identifier off the main thread, then sends a boot report and opens the game at
 * most once per task. doInBackground starts the lookup through MiitHelper, whose callback stores
 * the "OAID" value in Consts.MSA_IMEI and does the report and open. onPostExecute arms a
 * one-second fallback that does the same work only while MSA_IMEI is still empty. The shared
 * reported flag decides which of the two paths runs, so a late callback after the fallback does
 * nothing more.
 */
package com.solnevio.sdk.task;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.PJSDK;
import com.solnevio.sdk.http.HttpUtils;
import com.solnevio.sdk.utils.Logger;
import com.solnevio.rhsdk.utils.MiitHelper;
import com.solnevio.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class MSATask extends AsyncTask<Void, Void, String> {
    private static final String SDK_VERSION = "SDK2_v1.0";
    // 启动上报和打开游戏只做一次：设备标识回调和1秒后的兜底谁先到谁做
    private final AtomicBoolean reported = new AtomicBoolean(false);

    public MSATask() {
        super();
    }

    @Override
    protected String doInBackground(Void... params) {
        initMSASDK();
        return "";
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // A Handler built without a looper binds to the current thread, and onPostExecute runs on
        // the main thread, so the fallback also runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("solnevio","MSATask_onPostExecute");
                // If the callback arrives at 300 ms, reported is already true and this path skips.
                // If no identifier ever arrives, this path reports after 1000 ms.
                if (TextUtils.isEmpty(Consts.MSA_IMEI) && reported.compareAndSet(false, true)) {
                    Log.d("solnevio", "适配MSA不支持手机的情况");
                    statSDK();
                    PJSDK.openGame();
                }
            }
        },1000);

    }

    private void initMSASDK() {

        Log.d("solnevio", "initMSASDK");
        try {
            MiitHelper miitHelper=new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(@NonNull String ids) {
                    //1.保存oaid或者ids
                    try {
                        JSONObject js = new JSONObject(ids);
                        // getString throws if the "OAID" key is missing. MSA_IMEI then stays
                        // unchanged, but the report and game open below still go ahead.
                        Consts.MSA_IMEI = js.getString("OAID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d("solnevio", "设置MSA_IMEI:" + Consts.MSA_IMEI);
                    // compareAndSet lets only the first arrival, callback or fallback, do the
                    // report and open.
                    if (reported.compareAndSet(false, true)) {
                        statSDK();
                        PJSDK.openGame();
                    }
                }
            });
            miitHelper.getDeviceIds(PJSDK.getContext());
        } catch (Exception e) {
            Log.e("solnevio", "initMSASDK,errorMsg:" + e.getStackTrace());
        }
    }

    /**
     * 上报启动
     */
    private static void statSDK() {
        // Without a network the report is skipped after the toast, but both callers still call
        // openGame afterwards.
        if (!Utils.isNetworkAvailable(PJSDK.getContext())) {
            Utils.showToast("当前网络不可用，请检查网络后重试。");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("imei", Utils.getIMEI(PJSDK.getContext()));//设备唯一标识码
        params.put("net_type", Utils.getNetType(PJSDK.getContext()));//网络类型
        params.put("mode", Build.MODEL);//手机，型号
        params.put("sdk", Build.VERSION.RELEASE);//android 版本
        params.put("productVersion", SDK_VERSION);//sdk版本
        params.put("mac", Utils.getMac(PJSDK.getContext()));//mac
        params.put("product", "solnevio_sdk");//product
        params.put("cid", PJSDK.getChannel());//渠道号
        params.put("token", Utils.getTokenByUserName(Consts.CUR_USERNAME));//token

        // token is left out of the log
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("token");
        Logger.d("statSDK params:" + logParams.toString());
        // No listener is given, so the response and any failure of the boot report are ignored.
        HttpUtils.post("https://sdk-gateway.example/stat/boot.do", params, null);
    }
}
