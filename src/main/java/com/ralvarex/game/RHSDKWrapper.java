/*
 * Bridges the game's SDKWrapper calls to the RHSDK aggregation SDK. Init, login, logout, pay,
 * role-info reporting, exit and the user center are forwarded to RHSDK, UserPlugin or PayPlugin,
 * and results come back asynchronously through one IRHSdkListener. That listener turns the SDK's
 * numeric result codes and its login, logout, switch and quit callbacks into the base class's
 * onInitResult, onLoginResult, onPayResult, onLogoutResult, onSwitchAccountResult and onExitResult
 * calls. onCreate registers the listener with RHSDK, so it must run before any request whose
 * result is expected. Every other activity lifecycle event is passed straight to RHSDK, and login
 * state lives in the inherited mIsLogined and mLoginUID fields.
 */
package com.ralvarex.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.bean.UserExtraData;
import com.solnevio.rhsdk.interfaces.IRHSdkListener;
import com.solnevio.rhsdk.plugin.PayPlugin;
import com.solnevio.rhsdk.plugin.UserPlugin;

import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

// 融合SDK（RHSDK）的接入，SDKManager 通过类名加载
public class RHSDKWrapper extends SDKWrapper {

    private static final String TAG = "RHSDKWrapper";

    /**
     * Only codes 1, 2, 5, 10 and 11 produce a callback. Login success does not arrive as a code
     * but through onAuthResult. A cancelled simulated payment from PayPlugin arrives as code 11
     * and is reported as a pay failure.
     */
    private IRHSdkListener listener = new IRHSdkListener() {
        @Override
        public void onResult(int code, String msg) {
            Log.d(TAG, "onResult code: " + code + "  msg: " + msg);
            switch (code) {
                case 1: // 初始化成功，先申请权限
                    // The success result is stored in the inherited fields rather than only passed
                    // on, because this branch reports it only when checkAndRequestPermission
                    // returns true; when it returns false, nothing is reported from here.
                    mInitResult = "success";
                    mInitMessage = msg;
                    mInitTrace = "";
                    if (checkAndRequestPermission()) {
                        onInitResult(mInitResult, mInitMessage, mInitTrace);
                    }
                    break;
                case 2: // 初始化失败
                    onInitResult("fail", msg, "");
                    break;
                case 5: // 登录失败
                    onLoginResult("fail", msg, "", "");
                    break;
                case 10: // 支付成功
                    onPayResult("success", msg, "", "");
                    break;
                case 11: // 支付失败
                    onPayResult("fail", msg, "", "");
                    break;
                // Any other code is only logged above and reaches the game as no callback at all.
                default:
                    break;
            }
        }

        @Override
        public void onSwitchAccount() {
            onSwitchAccountResult("success", "", "", "");
        }

        @Override
        public void onLogout() {
            mIsLogined = false;
            onLogoutResult("success", "", "");
        }

        @Override
        public void onAuthResult(UToken token) {
            // This is the login success path. The login flag and uid are set first, then every
            // token field is copied into a JSON object whose string form is sent as the last
            // argument of onLoginResult.
            mIsLogined = true;
            mLoginUID = token.getUid();
            JSONObject info = new JSONObject();
            try {
                info.put("uid", token.getUid());
                info.put("suid", token.getSuid());
                info.put("udid", token.getUdid());
                info.put("token", token.getToken());
                info.put("activeTime", token.getActiveTime());
                info.put("createTime", token.getCreateTime());
                info.put("openRealNameAuth", token.getOpenRealNameAuth());
                info.put("realNameAuthStatus", token.getRealNameAuthStatus());
            } catch (JSONException e) {
                // If a put throws, the keys already added are kept, and the login is still
                // reported as success with that partial JSON.
                e.printStackTrace();
            }
            onLoginResult("success", "", "", info.toString());
        }

        @Override
        public void onSureQuitResult() {
            onExitResult("success", "", "");
        }

        @Override
        public void onCancelQuitResult() {
            onExitResult("fail", "", "");
        }

        @Override
        public void onGetRealNameResult(int code, String msg) {
            Log.d(TAG, "onGetRealNameResult code: " + code + "  msg: " + msg);
        }
    };

    public RHSDKWrapper() {
    }

    @Override
    public String getChannelName() {
        return RHSDK.getInstance().getCurrentChannelName();
    }

    @Override
    public void init() {
        // Uses mActivity from the base class; the outcome arrives later as code 1 or 2 in the
        // listener.
        RHSDK.getInstance().init(mActivity);
    }

    @Override
    public void login() {
        // Returns nothing itself; success is reported through onAuthResult and failure through
        // code 5.
        UserPlugin.getInstance().login();
    }

    @Override
    public void logout() {
        UserPlugin.getInstance().logout();
    }

    @Override
    public void pay(String strJsonContent) {
        // Missing keys become empty strings through optString, and a missing or non-numeric price
        // becomes 0. The price is narrowed to float, so {"price": 6} gives 6.0f. Only text that
        // cannot be parsed as a JSON object takes the catch and reports failure at once; otherwise
        // the outcome is left to the listener's codes 10 and 11.
        try {
            JSONObject json = new JSONObject(strJsonContent);
            PayParams params = new PayParams();
            params.setProductId(json.optString("productId"));
            params.setProductName(json.optString("productName"));
            params.setPrice((float) json.optDouble("price", 0));
            params.setCpOrderID(json.optString("cpOrderID"));
            params.setOrderID(json.optString("orderID"));
            params.setRoleId(json.optString("roleId"));
            params.setRoleName(json.optString("roleName"));
            params.setServerId(json.optString("serverId"));
            params.setServerName(json.optString("serverName"));
            PayPlugin.getInstance().pay(params);
        } catch (JSONException e) {
            Log.e(TAG, "pay: bad json " + strJsonContent);
            onPayResult("fail", "pay params error", "", "");
        }
    }

    @Override
    public void setGameRoleInfo(String _content) {
        try {
            // Same parsing rules as pay: a missing dataType becomes 0 and missing strings become
            // empty. Invalid JSON is only logged, and no result callback exists for this call.
            JSONObject json = new JSONObject(_content);
            UserExtraData data = new UserExtraData();
            data.setDataType(json.optInt("dataType"));
            data.setServerID(json.optString("serverID"));
            data.setServerName(json.optString("serverName"));
            data.setRoleID(json.optString("roleID"));
            data.setRoleName(json.optString("roleName"));
            data.setRoleLevel(json.optString("roleLevel"));
            data.setMoneyNum(json.optString("moneyNum"));
            data.setRoleGameName(json.optString("roleGameName"));
            data.setGameName(json.optString("gameName"));
            data.setRoleCreateTime(json.optString("roleCreateTime"));
            data.setRoleLevelUpTime(json.optString("roleLevelUpTime"));
            UserPlugin.getInstance().submitExtraData(data);
        } catch (JSONException e) {
            Log.e(TAG, "setGameRoleInfo: bad json " + _content);
        }
    }

    @Override
    public void exit() {
        // 渠道有退出框用渠道的，否则用默认的
        if (UserPlugin.getInstance().isSupport("exit")) {
            // Confirming or cancelling the channel's dialog comes back through onSureQuitResult or
            // onCancelQuitResult, which report exit success or fail.
            UserPlugin.getInstance().exit();
        } else {
            super.exit();
        }
    }

    @Override
    public void showUserCenter() {
        UserPlugin.getInstance().showAccountCenter();
    }

    @Override
    public void onCreate(AppActivity activity) {
        // The base class runs first. The listener is then set before RHSDK's own onCreate, so
        // callbacks raised from it already have a receiver.
        super.onCreate(activity);
        RHSDK.getInstance().setSDKListener(listener);
        RHSDK.getInstance().onCreate();
    }

    @Override
    public void onStart() {
        // Like the other lifecycle methods below, this forwards only to RHSDK and does not call
        // the base class version; onCreate and onRequestPermissionsResult are the two that do.
        RHSDK.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        RHSDK.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        RHSDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        RHSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        RHSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        RHSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        RHSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        RHSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        // Returns true whatever the request code, telling the caller the result was handled.
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        RHSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        RHSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        RHSDK.getInstance().onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The base class sees the permission result first, then RHSDK.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RHSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
