/*
 * Verifies an SDK login token with the server and reports the outcome. doInBackground signs the
 * public parameters plus the token and sends them to UConfigs.VERIFY_TOKEN. parseResult turns the
 * JSON reply into a UToken that is marked successful only when user info is present, and it posts
 * the anti-addiction dialog when the server returns FORCE_EXIT. On the main thread, onPostExecute
 * stores the auth result. When the user plugin lacks getRealName, it branches on the real-name
 * status: it either opens real-name auth or sends the auth result followed by a real-name
 * callback. A failed verification reports onResult code 5.
 */
package com.solnevio.rhsdk.tasks;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.plugin.UserPlugin;
import com.solnevio.rhsdk.ui.BaseFunction;
import com.solnevio.rhsdk.utils.HttpUtils;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.RealNameCode;
import com.solnevio.rhsdk.utils.SdkUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTokenTask extends AsyncTask<String, Void, UToken> {
    /**
     * Server code that makes parseResult show the anti-addiction dialog.
     */
    private static final int FORCE_EXIT = 20000;

    public VerifyTokenTask() {

    }

    @Override
    protected void onPreExecute() {

    }


    @Override
    protected UToken doInBackground(String... params) {
        Map<String, String> details = SdkUtils.getPublicParams();
        // params[0] is the SDK token to verify, so execute must be given one string.
        details.put("sdkToken", params[0]);
        // The signature covers the public parameters and the token, and is added afterwards so it
        // is not part of its own input.
        String sign = SdkUtils.getParamsSign(details);
        details.put("sign", sign);

        String result = HttpUtils.httpGet(UConfigs.VERIFY_TOKEN, details);
        return parseResult(result);
    }

    private UToken parseResult(String data) {
        // A non-null UToken is always returned, because onPostExecute calls isSuccess on it
        // without a null check; only the branch at the end marks it successful.
        UToken uToken = new UToken();
        if (TextUtils.isEmpty(data)) {
            RHLogger.getInstance().d("token验证失败");
            return uToken;
        }
        try {
            // getInt throws when "code" is missing or not numeric; the outer catch then returns
            // the unsuccessful token.
            final int code = new JSONObject(data).getInt("code");
            // The dialog is posted to the main thread. Because 20000 is not 1, the next check
            // still returns an unsuccessful token, so login also reports failure 5.
            if (code == FORCE_EXIT) {
                try {
                    // A missing "msg" throws here; the inner catch only logs, and verification
                    // continues to the code check.
                    final String msg = new JSONObject(data).getString("msg");
                    RHSDK.getInstance().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            BaseFunction.antiAddictionDialog(code,msg);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    RHLogger.getInstance().e("登录防沉迷异常:" + e.getMessage());
                }
            }
            if (1 != code) {
                return uToken;
            }

            // Success needs both "data" and "data.userInfo" objects. A code of 1 without them
            // still returns an unsuccessful token, and missing fields become empty strings through
            // optString.
            JSONObject userInfo = new JSONObject(data).optJSONObject("data");
            if (userInfo != null) {
                JSONObject userObject = userInfo.optJSONObject("userInfo");
                if (userObject != null) {
                    uToken.setSuccess(true);
                    uToken.setActiveTime(userObject.optString("activeTime"));
                    uToken.setCreateTime(userObject.optString("createTime"));
                    uToken.setSuid(userObject.optString("suid"));
                    uToken.setUid(userObject.optString("uid"));
                    uToken.setUdid(userObject.optString("udid"));
                    uToken.setToken(userObject.optString("token"));
                    uToken.setRealNameAuthStatus(userObject.optString("realNameAuthStatus"));
                    uToken.setOpenRealNameAuth(userObject.optString("openRealNameAuth"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            RHLogger.getInstance().d("token验证异常：" + e.getMessage());
        }
        return uToken;
    }

    @Override
    protected void onPostExecute(UToken result) {
        super.onPostExecute(result);
        RHLogger.getInstance().d("---VerifyTokenTask onPostExecute---" + result.isSuccess());

        if (result.isSuccess()) {
            RHLogger.getInstance().d("登录验证成功,将用户信息回调给CP");
            // The auth result is stored before any callback to the game, whichever branch follows.
            RHSDK.getInstance().setAuthResult(result);

            //判断是否支持getRealName方法
            if (!UserPlugin.getInstance().isSupport("getRealName")) {
                // realNameAuthStatus must hold a decimal integer for this parse, because it is
                // compared with RealNameCode constants below.
                int code = Integer.valueOf(result.getRealNameAuthStatus());
                RHLogger.getInstance().d("当前实名认证状态是:" + code);
                // A server switch other than "0" and an uncertified user opens the real-name
                // window instead of reporting auth. For example, open "1" with status
                // no-certification calls realNameAuth(), while open "0" with the same status
                // reaches the switch and reports "未实名认证".
                if (!result.getOpenRealNameAuth().equals("0") && code == RealNameCode.CODE_NO_CERTIFICATION) {
                    RHLogger.getInstance().d("通过后台控制开启实名认证窗口");
                    RHSDK.getInstance().realNameAuth();
                } else {
                    // Each listed status sends onAuthResult first and then the real-name callback
                    // with that same code; a status matching no case sends neither.
                    switch (code) {
                        case RealNameCode.CODE_INTERFACE_ERROR:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_INTERFACE_ERROR, "接口错误");
                            break;
                        case RealNameCode.CODE_NO_CERTIFICATION:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_NO_CERTIFICATION, "未实名认证");
                            break;
                        case RealNameCode.CODE_ADULT:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_ADULT, "实名认证成年人");
                            break;
                        case RealNameCode.CODE_JUVENILES:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_JUVENILES, "实名认证未成年人");
                            break;
                        case RealNameCode.CODE_UNDER_THE_AGE_OF_EIGHT:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_UNDER_THE_AGE_OF_EIGHT, "实名认证8岁以下未成年人");
                            break;
                        case RealNameCode.CODE_AGES_EIGHT_TO_SIXTEEN:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_AGES_EIGHT_TO_SIXTEEN, "实名认证8-16岁未成年人");
                            break;
                        case RealNameCode.CODE_AGES_SIXTEEN_TO_SEVENTEEN:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_AGES_SIXTEEN_TO_SEVENTEEN, "实名认证16岁以上未成年人");
                            break;
                    }
                }
            } else {
                // When the plugin supports getRealName, only the auth result is reported here.
                RHSDK.getInstance().onAuthResult(result);
            }
        } else {
            // Code 5 covers every unsuccessful token: an empty reply, a code other than 1,
            // unparsable JSON, or missing user info.
            RHSDK.getInstance().onResult(5, "登录验证失败");
        }
    }

    /**
     * On click, it finishes the activity held by RHSDK and then ends the whole process with
     * System.exit(0).
     */
    static class ForceExitClickListener implements DialogInterface.OnClickListener{

        final VerifyTokenTask verifyTokenTask;

        ForceExitClickListener(VerifyTokenTask verifyTokenTask) {
            this.verifyTokenTask = verifyTokenTask;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            RHLogger.getInstance().d("防沉迷22点到8点强制退出游戏成功");
            RHSDK.getInstance().getContext().finish();
            System.exit(0);
        }
    }

    /**
     * Shows msg as a long toast on the application context; it must run on the main thread.
     */
    static class ToastRunnable implements Runnable {
        final VerifyTokenTask verifyTokenTask;

        private final String msg;

        ToastRunnable(VerifyTokenTask verifyTokenTask, String msg) {
            this.verifyTokenTask = verifyTokenTask;
            this.msg = msg;
        }

        @Override
        public void run() {
            Toast.makeText(RHSDK.getInstance().getApplication(), msg, Toast.LENGTH_LONG).show();
        }
    }
}
