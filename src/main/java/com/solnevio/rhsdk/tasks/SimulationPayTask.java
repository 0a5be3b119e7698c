/*
 * Runs a simulated payment. onPreExecute shows a progress dialog. doInBackground builds a signed
 * order request from the manifest game id, device info, the logged-in UToken and the PayParams,
 * then sends it with HttpUtils.httpGet. onPostExecute parses the JSON reply on the main thread,
 * reports result code 10 or 11 through RHSDK.onResult, and then hides the dialog. An empty string
 * from the background step always leads to the failure path.
 */
package com.solnevio.rhsdk.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.ui.BaseFunction;
import com.solnevio.rhsdk.utils.HttpUtils;
import com.solnevio.rhsdk.utils.PhoneInfoUtil;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.SdkUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulationPayTask extends AsyncTask<PayParams, Void, String> {
	/**
	 * The same instance that shows the dialog in onPreExecute hides it in onPostExecute.
	 */
	private BaseFunction baseFunction;
	
	public SimulationPayTask(){
		baseFunction = new BaseFunction();
	}
	
	@Override
	protected void onPreExecute() {
		baseFunction.showProgressDialog(RHSDK.getInstance().getContext(), "正在支付，请稍后...");
	}

	@Override
	protected String doInBackground(PayParams... params) {
		// Only the first argument is read, so execute must be given at least one PayParams.
		PayParams payParams = params[0];
		UToken uToken = RHSDK.getInstance().getUToken();
		// With no logged-in token no request is sent; the empty result makes parseResult report
		// code 11.
		if (uToken == null)
			return "";
		
		Context ctx = RHSDK.getInstance().getApplication();
		String gameId= SdkUtils.getGameIdFromManifest(ctx);
		// This runs on the worker thread, so the toast goes through showToast, which posts to the
		// UI thread.
		if (TextUtils.isEmpty(gameId)) {
			showToast("模拟支付失败：请在AndroidManifest中配置PJ_CHANNEL_GAME_ID");
			return "";
		}
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("channel", "test_pj_001");
		hashMap.put("channelGameId", gameId);
		hashMap.put("udid", PhoneInfoUtil.getUDID(ctx));
		hashMap.put("gameId", RHSDK.getInstance().getAppID());
		hashMap.put("channelSdkVersion", RHSDK.getInstance().getSDKVersionCode());
		hashMap.put("sdkVersion", "v1.1");
		hashMap.put("appVersion", SdkUtils.getVersionName(RHSDK.getInstance().getApplication()));
		hashMap.put("imei", PhoneInfoUtil.getIMEI(ctx));
		hashMap.put("mac", PhoneInfoUtil.getMAC(ctx));
		
		hashMap.put("os", "Android:" + Build.VERSION.RELEASE);
		hashMap.put("tBrand", Build.BRAND + Build.MODEL);
		hashMap.put("platformType", "android");
		hashMap.put("platformId", "18");
		
		hashMap.put("uid", uToken.getUid());
		hashMap.put("suid", uToken.getSuid());
		hashMap.put("cpOrderNo", payParams.getCpOrderID());
		hashMap.put("money", String.valueOf(payParams.getPrice()));
		
		hashMap.put("roleId", payParams.getRoleId());
		hashMap.put("roleName", payParams.getRoleName());
		hashMap.put("serverName", payParams.getServerName());
		hashMap.put("serverId", payParams.getServerId());
		hashMap.put("goodsName", payParams.getProductName());
		
		// The signature is computed over every field above before "sign" itself is put, so it
		// never covers its own value.
		String sign = SdkUtils.getParamsSign(hashMap);
		hashMap.put("sign", sign);
		
		return HttpUtils.httpGet("https://pay.sdk.example/api/getOrderNo", hashMap);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		// The result is parsed and reported before the progress dialog is hidden.
		parseResult(result);
		baseFunction.hideProgressDialog(RHSDK.getInstance().getContext());
	}
	
	private void parseResult(String result){
		String msg = "";
		if(TextUtils.isEmpty(result)){
			RHLogger.getInstance().t("模拟支付失败..");
			msg="模拟支付失败,获取订单失败..";
			showToast(msg);
			RHSDK.getInstance().onResult(11, "模拟支付失败,获取订单失败..");
		}else{
			try {
				RHLogger.getInstance().d("订单信息..." + result);
				JSONObject object = new JSONObject( result);
				// optInt yields 0 when "code" is missing, so a reply such as {"msg":"x"} takes the
				// failure branch.
				int code = object.optInt("code");
				msg = object.optString("msg");
				
				// Code 1 means the server created an order; it is reported as success 10 even
				// though no money moves.
				if(code==1){
					showToast("需要二次打包处理后才能测试支付是否正常到账功能");
					RHSDK.getInstance().onResult(10, "模拟支付成功");
				}else{
					RHLogger.getInstance().t("模拟支付失败 ："+msg);
					showToast("模拟支付失败："+msg);
					RHSDK.getInstance().onResult(11, "模拟支付失败");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				RHSDK.getInstance().onResult(11, "模拟支付失败");
			}
		}
	}
	
	/**
	 * The toast is posted through the SDK context's runOnUiThread; any exception thrown while
	 * posting is caught and ignored, so the toast is just skipped.
	 */
	public void showToast(final String msg){
        try{
            RHSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                public void run () {
                    Toast.makeText(RHSDK.getInstance().getApplication(),msg,Toast.LENGTH_SHORT).show();
                }
            });
        }catch (Exception e){

        }
    }
}
