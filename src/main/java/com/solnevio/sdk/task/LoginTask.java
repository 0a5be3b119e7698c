/*
 * Runs one login or registration request and turns its answer into the next step of the login
 * flow. start() hides the dialog that launched the request, shows a loading dialog and posts the
 * parameters to the given URL. The response code then picks between saving the user, an
 * account-choice dialog and a long-absence dialog. On failure or exception a toast shows the
 * message and the launching dialog comes back, or a fresh login dialog in place of an auto-login
 * one. A static helper also shows a blocking notice dialog.
 */
package com.solnevio.sdk.task;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.PJSDK;
import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.bean.UserBean;
import com.solnevio.sdk.dialog.AutoLoginDialog;
import com.solnevio.sdk.dialog.ChooseAccountDialog;
import com.solnevio.sdk.dialog.LoginDialog;
import com.solnevio.sdk.dialog.LoginingDialog;
import com.solnevio.sdk.dialog.OverHalfYearDialog;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.http.HttpListener;
import com.solnevio.sdk.http.HttpUtils;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录/注册请求：
 * 请求期间显示 LoginingDialog，成功(1)保存用户并回调，
 * 301 选择账号，303 超过半年未登录需输入密码，失败则重新显示来源对话框
 */
public class LoginTask implements BaseTask {
    private Context mContext;
    private String mUrl;
    /**
     * Request body, sent as given; the 301 branch also reads its "mobile" entry for the account
     * chooser.
     */
    private Map<String, String> mParams;
    /**
     * Receives onSuccess, and onRegister first when the URL is the register endpoint.
     */
    private LoginListener mListener;
    private Dialog mDialog;                     // 发起登录的对话框
    /**
     * Created anew on each start() and closed in onFinish.
     */
    private LoginingDialog mLoginingDialog;

    /**
     * Nothing is sent until start(); dialog may be null, and then nothing is hidden or shown
     * again.
     */
    public LoginTask(Context context, String url, Map<String, String> params, LoginListener listener, Dialog dialog) {
        mContext = context;
        mUrl = url;
        mParams = params;
        mListener = listener;
        mDialog = dialog;
    }

    @Override
    public void start() {
        // 来源对话框让位给登录中界面，失败时再显示
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mLoginingDialog = new LoginingDialog(mContext);
        mLoginingDialog.show();
        HttpUtils.post(mUrl, mParams, new HttpListener() {
            @Override
            public void onSuccess(JSONObject result, String msg) {
                super.onSuccess(result, msg);
                // optString turns a numeric code into text, so both "1" and 1 in the JSON match
                // the branches below.
                String code = result.optString("code");
                JSONObject data = result.optJSONObject("data");
                if ("1".equals(code)) {
                    onLoginSuccess(data);
                } else if ("301".equals(code)) {
                    // 手机号绑定了多个账号
                    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                    // Each account becomes a map of userName and recentlyText for the chooser; a
                    // missing array gives an empty list.
                    JSONArray accounts = data.optJSONArray("accounts");
                    if (accounts != null) {
                        for (int i = 0; i < accounts.length(); i++) {
                            JSONObject account = accounts.optJSONObject(i);
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("userName", account.optString("userName"));
                            map.put("recentlyText", account.optString("recentlyText"));
                            list.add(map);
                        }
                    }
                    // The mobile is taken from the original request params and is null if the
                    // request had none.
                    new ChooseAccountDialog(mContext, mParams.get("mobile"), mListener, list).show();
                } else if ("303".equals(code)) {
                    // 超过半年未登录
                    new OverHalfYearDialog(mContext, data, mListener).show();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                // Brings back the dialog hidden in start() so the user can retry.
                showDialogAgain();
            }

            @Override
            public void onException(String reason) {
                super.onException(reason);
                Toast.makeText(mContext, reason, Toast.LENGTH_SHORT).show();
                showDialogAgain();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Closes the loading dialog shown in start().
                mLoginingDialog.dismiss();
            }
        });
    }

    // 登录成功：保存用户，设置当前用户，回调
    private void onLoginSuccess(JSONObject data) {
        // Every value is read with optString, so missing fields become empty strings.
        UserBean user = new UserBean();
        user.setUserName(data.optString("userName"));
        user.setUid(data.optString("uid"));
        user.setToken(data.optString("token"));
        user.setActiveTime(data.optString("activeTime"));
        user.setCreatedTime(data.optString("createdTime"));
        user.setOpenRealNameAuth(data.optString("openRealNameAuth"));
        user.setRealNameAuthStatus(data.optString("realNameAuthStatus"));

        // The name and token go into the stored history, with the name moved to the front, before
        // the in-memory current user is set.
        Utils.saveUser(user.getUserName(), user.getToken());
        Consts.CUR_USERNAME = user.getUserName();
        Consts.CUR_UID = user.getUid();
        Consts.TOKEN = user.getToken();
        UConfigs.userName = user.getUserName();

        // Only an exact match on the register URL sets the oneKeyRegister flag and fires
        // onRegister; onSuccess still follows, so a registration reaches the listener through both
        // callbacks.
        if (Api.REG.equals(mUrl)) {
            SharedPreferences sp = mContext.getSharedPreferences("oneKeyRegister", Context.MODE_PRIVATE);
            sp.edit().putBoolean("isRegister", true).apply();
            mListener.onRegister(user);
        }
        mListener.onSuccess(user);
    }

    // 失败后重新显示来源对话框，自动登录失败则改为登录框
    private void showDialogAgain() {
        // An auto-login dialog is not reshown; a new LoginDialog is built with false and the same
        // listener instead.
        if (mDialog instanceof AutoLoginDialog) {
            new LoginDialog(mContext, false, mListener).show();
        } else if (mDialog != null) {
            mDialog.show();
        }
    }

    /**
     * 防沉迷提示框
     */
    public static void antiAddictionDialog(String msg, DialogInterface.OnClickListener listener) {
        // Built on the SDK's stored context, not a caller's; it is not cancelable, so only the 确定
        // button, which also runs listener, closes it.
        AlertDialog dialog = new AlertDialog.Builder(PJSDK.getContext())
                .setTitle("提示")
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", listener)
                .create();
        dialog.show();
    }
}
