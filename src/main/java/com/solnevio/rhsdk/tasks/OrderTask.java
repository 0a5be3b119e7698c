/*
 * Creates a payment order on the server and then routes the player to one of two payment paths.
 * doInBackground signs the user and PayParams fields and sends them to UConfigs.ORDER_NUMBER.
 * onPostExecute parses the reply on the main thread. An order number of "1" opens CustomActivity
 * with a signed URL built from the same PayParams. Any other number is written into PayParams and
 * handed to the OnPay callback. Anti-addiction codes show a dialog, and other failures show a
 * toast. A progress dialog covers the whole exchange.
 */
package com.solnevio.rhsdk.tasks;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.interfaces.OnPay;
import com.solnevio.rhsdk.ui.BaseFunction;
import com.solnevio.rhsdk.ui.CustomActivity;
import com.solnevio.rhsdk.utils.HttpUtils;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.SdkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTask extends AsyncTask<PayParams, Void, String> {
    /**
     * Must be set before execute; it is called without a null check whenever the server returns a
     * real order number.
     */
    private OnPay onPays;
    /**
     * Written in doInBackground and read in onPostExecute and createUrl. AsyncTask orders these
     * steps, so the value is present by then.
     */
    private PayParams mPayParams;
    private BaseFunction baseFunction = new BaseFunction();

    public void setOnPays(OnPay onPays) {
        this.onPays = onPays;
    }

    @Override
    protected void onPreExecute() {
        // Shown before the request starts and hidden only after parseResult has run.
        baseFunction.showProgressDialog(RHSDK.getInstance().getContext(), "正在获取订单号，请稍后...");
    }

    @Override
    protected String doInBackground(PayParams... arg0) {
        // Only the first PayParams argument is used.
        PayParams pay = arg0[0];
        mPayParams = pay;
        UToken user = RHSDK.getInstance().getUToken();
        // With no logged-in user no request is sent. The empty result ends in the "order failed"
        // toast.
        if(user == null){
            return "";
        }
        Map<String, String> params = SdkUtils.getPublicParams();
        params.put("uid", user.getUid());
        params.put("suid", user.getSuid()); //UID
        params.put("cpOrderNo", pay.getCpOrderID());
        params.put("money", String.valueOf(pay.getPrice()));
        params.put("roleId", pay.getRoleId());
        params.put("roleName", pay.getRoleName());
        params.put("serverName", pay.getServerName());
        params.put("serverId", pay.getServerId());
        params.put("goodsName", pay.getProductName());
        // Signed over every field put above, so any field added after this line is not covered by
        // the sign.
        params.put("sign", SdkUtils.getParamsSign(params));
        return HttpUtils.httpGet(UConfigs.ORDER_NUMBER, params);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        parseResult(result);
        baseFunction.hideProgressDialog(RHSDK.getInstance().getContext());
    }

    private void parseResult(String result) {
        if (TextUtils.isEmpty(result)) {
            RHLogger.getInstance().d("获取订单失败..");
            showToast("获取订单失败..");
        } else {
            try {
                RHLogger.getInstance().d("订单信息..." + result);
                JSONObject resultJson = new JSONObject(result);
                JSONObject datajson = resultJson.optJSONObject("data");
                int resultCode = resultJson.optInt("code");
                String resultMsg = resultJson.optString("msg");
                // Code 1 means success. Any other code is either an anti-addiction code or a plain
                // failure.
                if (resultCode == 1) {
                    JSONObject orderInfo = datajson.optJSONObject("orderInfo");
                    JSONObject  channelOrderInfo = datajson.optJSONObject("sdkOrder");//渠道订单信息
                    String orderNum = orderInfo.optString("orderNumber");
                    //订单号为1时使用自定义充值
                    if ("1".equals(orderNum)) {
                        // orderNumber "1" selects the web payment page instead of the OnPay
                        // callback.
                        Intent intent = new Intent(RHSDK.getInstance().getContext(), CustomActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        String url = createUrl();
                        // createUrl returns "" only when no user is logged in.
                        if (!TextUtils.isEmpty(url)) {
                            intent.putExtra("url", url);
                            RHSDK.getInstance().getContext().startActivity(intent);
                        } else {
                            showToast("获取充值链接失败");
                        }
                    } else {
                        // The channel order object may be null if "sdkOrder" is absent, because
                        // optJSONObject returns null.
                        mPayParams.setOrderID(orderNum);
                        mPayParams.setChannelOrder(channelOrderInfo);
                        onPays.onPay(mPayParams);
                    }
                }else {
                    //防沉迷提示
                    if(resultCode==20001 || resultCode==20003){
                        BaseFunction.antiAddictionDialog(resultCode,resultMsg);
                    }else {
                        RHLogger.getInstance().d("获取订单失败 ："+resultMsg);
                        showToast("获取订单失败..");
                    }
                }
            } catch (JSONException e) {
                // Reached on malformed JSON. The player sees the same toast as for an empty
                // response.
                e.printStackTrace();
                showToast("获取订单失败..");
            }
        }
    }

    /**
     * 自定义充值链接
     *
     * @return
     */
    private String createUrl() {
        // Stays "" when there is no user, which tells parseResult to show the link failure toast.
        String muUrl = "";
        Map<String, String> params = new HashMap<String, String>();
        UToken user = RHSDK.getInstance().getUToken();
        if (user == null) {
            RHLogger.getInstance().d("获取订单失败： 无效用户登录信息");
            return muUrl;
        }
        params.put("uid", user.getUid());
        params.put("suid", user.getSuid()); //UID
        params.put("appVersion", SdkUtils.getVersionName(RHSDK.getInstance().getApplication()));
        params.put("token", user.getToken()); //auth_token
        params.put("cpOrderNo", mPayParams.getCpOrderID());
        params.put("money", String.valueOf(mPayParams.getPrice()));
        params.put("roleId", mPayParams.getRoleId());
        params.put("roleName", mPayParams.getRoleName());
        params.put("serverName", mPayParams.getServerName());
        params.put("serverId", mPayParams.getServerId());
        params.put("goodsName", mPayParams.getProductName());
        params.put("channelGameId", RHSDK.getInstance().getCurrChannel());
        // This sign also covers appVersion, token and channelGameId, which the order request does
        // not send.
        params.put("sign", SdkUtils.getParamsSign(params));
        String paramsStr = "";
        if (params != null) {
            try {
                // If the charset is rejected, paramsStr stays "" and the URL ends with a bare "?".
                paramsStr = urlParamsFormat(params, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String fullUrl = UConfigs.OTHER_PAY + "?" + paramsStr;
        RHLogger.getInstance().d("fullUrl:" + fullUrl);
        return fullUrl;
    }

    private static final String PARAMETER_SEPARATOR = "&";
    private static final String NAME_VALUE_SEPARATOR = "=";

    /**
     * URL-encodes each pair and joins the pairs with "&". Example: {"a":"x y","b":"1"} gives
     * "a=x+y&b=1", because URLEncoder turns a space into "+". The pair order follows the map's
     * iteration order, which a HashMap does not fix.
     */
    public static String urlParamsFormat(Map<String, String> data, String charset) throws UnsupportedEncodingException {
        StringBuilder encodedParams = new StringBuilder();
        for (String name : data.keySet()) {
            String value = data.get(name);
            // Pairs with a null or empty name are dropped without error.
            if (TextUtils.isEmpty(name)) {
                continue;

            }
            String urlEncodeName = URLEncoder.encode(name, charset);
            String urlEncodeValue = URLEncoder.encode(value, charset);
            // The "&" goes before every pair except the first, so the output has no leading or
            // trailing separator.
            if (encodedParams.length() > 0) {
                encodedParams.append(PARAMETER_SEPARATOR);
            }

            encodedParams.append(urlEncodeName);
            encodedParams.append(NAME_VALUE_SEPARATOR);
            encodedParams.append(urlEncodeValue);
        }
        return encodedParams.toString();
    }

    private void showToast(String msg) {
        // Toast.show must run on the main thread; every caller here runs from onPostExecute.
        Toast.makeText(RHSDK.getInstance().getApplication(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * A dialog button listener whose onClick does nothing, so the button only dismisses the
     * dialog.
     */
    static class EmptyClickListener implements DialogInterface.OnClickListener {
        final OrderTask orderTask;

        EmptyClickListener(OrderTask orderTask) {
            this.orderTask = orderTask;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

    /**
     * Shows its stored message as a long toast when run, so it must be posted to the main thread.
     */
    static class ToastRunnable implements Runnable {
        private final String msg;
        final OrderTask orderTask;

        ToastRunnable(OrderTask orderTask, String str) {
            this.orderTask = orderTask;
            this.msg = str;
        }

        @Override
        public void run() {
            Toast.makeText(RHSDK.getInstance().getApplication(), this.msg, Toast.LENGTH_LONG).show();
        }
    }
}
