/*
 * Performs a test login by sending a fixed, fully pre-built login URL. It turns the JSON reply
 * into a UToken off the main thread. On the main thread, a successful token is stored in RHSDK and
 * the login flag is set. The task then either opens real-name authentication or reports the auth
 * status through RHSDK callbacks. A failed login reports code 5.
 */
package com.solnevio.rhsdk.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.plugin.UserPlugin;
import com.solnevio.rhsdk.ui.BaseFunction;
import com.solnevio.rhsdk.utils.HttpUtils;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.RealNameCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulationLoginTask extends AsyncTask<Void, Void, UToken> {
    /**
     * A progress dialog is shown in onPreExecute and hidden in onPostExecute whatever the outcome.
     */
    private BaseFunction baseFunction = new BaseFunction();
    @Override
    protected void onPreExecute() {
        baseFunction.showProgressDialog(RHSDK.getInstance().getContext(), "模拟登录中...");
    }

    @Override
    protected UToken doInBackground(Void... arg0) {
        String result="";
        // Every request parameter is in this fixed query string. The map passed alongside it is
        // empty.
        String localhost = "https://sdk.example/api/user/login4.do?os=Android:4.2.2&channelId=1&tBrand=samsungGT-P5210&imei=133524535102361&gameId=10&mac=08:00:27:96:dd:13&udid=6030048033555163&password=PASSWORD_PLACEHOLDER&platformId=4&sdkVersion=4.3&sign=SIGN_PLACEHOLDER&platformType=android&appVersion=1.0&userName=testUser&channel=solnevio";
        Map<String, String> params = new HashMap<String, String>();
        result = HttpUtils.httpGet(localhost,params);
        RHLogger.getInstance().d("模拟返回用户信息:" + result);
        return parseResult(result);
    }

    private UToken parseResult(String result) {
        // Always returned non-null. isSuccess stays false unless code is 1, data is present and
        // every required field parses.
        final UToken token = new UToken();
        if(TextUtils.isEmpty(result)){
            RHLogger.getInstance().t("模拟登录失败");
        }else{
            try {
                JSONObject resultJson = new JSONObject(result);
                // getInt throws if "code" is missing or not numeric. The catch below then returns
                // the unsuccessful token.
                final int code=resultJson.getInt("code");
                //验证错误防沉迷提示
                if(code== 20000){
                    try {
                        final String msg=resultJson.getString("msg");
                        RHSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                BaseFunction.antiAddictionDialog(code,msg);
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                        RHLogger.getInstance().e("登录防沉迷异常:"+e.getMessage());
                    }
                }

                if (1 == code) {
                	JSONObject userDataJson = resultJson.optJSONObject("data");
                    if (userDataJson != null) {
                        token.setActiveTime(userDataJson.optString("activeTime"));
                        token.setCreateTime(userDataJson.optString("createTime"));
                        // Both suid and uid are filled from the same "uid" value.
                        token.setSuid(userDataJson.optString("uid"));
                        token.setUid(userDataJson.optString("uid"));
                        token.setUdid(userDataJson.optString("udid"));
                        token.setToken(userDataJson.optString("token"));
                        // Unlike the optString calls, getString throws when the key is missing, so
                        // setSuccess is skipped and the login counts as failed.
                        token.setOpenRealNameAuth(userDataJson.getString("openRealNameAuth"));
                        token.setRealNameAuthStatus(userDataJson.getString("realNameAuthStatus"));
                        token.setSuccess(true);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            	RHLogger.getInstance().t("模拟登录异常："+e.getMessage());
            }
        }
        return token;
    }
    
        
    @Override
    protected void onPostExecute(UToken result) {
        super.onPostExecute(result);
        // result is never null here, because parseResult always returns a token.
        RHLogger.getInstance().t("模拟登录成功,返回给CP用户数据UToken:"+result.toString());
        baseFunction.hideProgressDialog(RHSDK.getInstance().getContext());
        if(result.isSuccess()){
            RHSDK.getInstance().onResult(4, "模拟登录成功");
            RHSDK.isLogin = true;
            RHSDK.getInstance().setAuthResult(result);
            // The real-name flow below runs only when the user plugin does not support
            // "getRealName". Otherwise the token is passed straight to onAuthResult.
            if( !UserPlugin.getInstance().isSupport("getRealName")){
                // Integer.valueOf throws NumberFormatException if the status string is not a
                // decimal integer.
                int authState=Integer.valueOf(result.getRealNameAuthStatus());
                RHLogger.getInstance().d("当前实名认证状态是:"+authState);
                // A status of no certification with openRealNameAuth other than "0" opens the auth
                // window. onAuthResult is not called on this path.
                if(!result.getOpenRealNameAuth().equals("0")&& authState == RealNameCode.CODE_NO_CERTIFICATION){
                    RHLogger.getInstance().d("通过后台控制开启实名认证窗口");
                    RHSDK.getInstance().realNameAuth();
                }else {
                    // Each known status reports the token first and then the matching code and
                    // message. That order keeps the auth result ahead of the real-name result.
                    switch (authState) {
                        case RealNameCode.CODE_INTERFACE_ERROR:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_INTERFACE_ERROR,"接口错误");
                            break;
                        case RealNameCode.CODE_NO_CERTIFICATION:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_NO_CERTIFICATION,"未实名认证");
                            break;
                        case RealNameCode.CODE_ADULT:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_ADULT,"实名认证成年人");
                            break;
                        case RealNameCode.CODE_JUVENILES:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_JUVENILES,"实名认证未成年人");
                            break;
                        case RealNameCode.CODE_UNDER_THE_AGE_OF_EIGHT:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_UNDER_THE_AGE_OF_EIGHT,"实名认证8岁以下未成年人");
                            break;
                        case RealNameCode.CODE_AGES_EIGHT_TO_SIXTEEN:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_AGES_EIGHT_TO_SIXTEEN,"实名认证8-16岁未成年人");
                            break;
                        case RealNameCode.CODE_AGES_SIXTEEN_TO_SEVENTEEN:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_AGES_SIXTEEN_TO_SEVENTEEN,"实名认证16岁以上未成年人");
                            break;
                        // An unrecognised status reports neither the token nor a real-name result.
                        default:
                            break;
                    }
                }
            }else {
            	RHSDK.getInstance().onAuthResult(result);
            }
        } else {
            // Covers empty replies, non-1 codes, code 20000 and JSON parse failures alike.
            RHSDK.getInstance().onResult(5, "模拟登录失败");
        }
    }
}
