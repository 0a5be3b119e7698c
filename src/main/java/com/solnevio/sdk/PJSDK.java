/*
 * Exposes the PJ SDK as static methods sharing state in static fields, with initialize storing the
 * activity and init listener that later calls rely on. Initialization is a chain of asynchronous
 * steps: GifSplashTask fetches splash settings, an optional splash dialog stays for SPLASH_TIME,
 * MSATask runs, and openGame loads server settings into UConfigs and reports to the InitListener;
 * openGame sends at most one request per initialize. doLogin picks auto-login or the login dialog
 * and gives both a wrapping listener that records the user, shows the floating view and popups,
 * then calls the game. doPay and doReportRealNameInfo build query URLs carrying the current uid
 * and token, then open H5WebViewActivity or RealNameActivity. The getters read manifest meta-data
 * and device identifiers.
 */
package com.solnevio.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.bean.RoleInfo;
import com.solnevio.sdk.bean.UserBean;
import com.solnevio.sdk.dialog.AutoLoginDialog;
import com.solnevio.sdk.dialog.ExitGameDialog;
import com.solnevio.sdk.dialog.LoginDialog;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.http.HttpListener;
import com.solnevio.sdk.http.HttpUtils;
import com.solnevio.sdk.listener.ExitGameListener;
import com.solnevio.sdk.listener.GifSplashListener;
import com.solnevio.sdk.listener.InitListener;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.listener.LogoutListener;
import com.solnevio.sdk.listener.PayListener;
import com.solnevio.sdk.listener.RealNameListener;
import com.solnevio.sdk.listener.UploadPlayInfoListener;
import com.solnevio.sdk.task.GifSplashTask;
import com.solnevio.sdk.task.MSATask;
import com.solnevio.sdk.task.UploadPlayInfoTask;
import com.solnevio.sdk.ui.RealNameActivity;
import com.solnevio.sdk.utils.AppCacheUtils;
import com.solnevio.sdk.utils.Logger;
import com.solnevio.sdk.utils.Utils;
import com.solnevio.sdk.widget.ConfigurableFloatView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * PJ SDK 对外接口
 */
public class PJSDK {
    /**
     * Milliseconds the splash dialog stays up before initialization continues.
     */
    private static final int SPLASH_TIME = 2000;

    /**
     * Set by initialize. Splash, openGame, login, pay, real-name and exit calls all use it without
     * a null check, so initialize must come first.
     */
    private static Activity sActivity;
    private static int sAppId;
    private static String sAppKey;
    private static boolean sShowSplash;
    private static InitListener sInitListener;
    // 每次初始化只请求一次 openGame
    private static boolean sOpenGameRequested = false;

    private static LoginListener sLoginListener;
    private static LoginListener sLoginWrapper;
    private static LogoutListener sLogoutListener;
    private static RealNameListener sRealNameListener;
    private static UserBean sUserBean;
    private static ConfigurableFloatView sFloatView;

    /**
     * 初始化：闪屏配置 -> 闪屏 -> MSA -> openGame
     */
    public static void initialize(Activity activity, int appId, String appKey, boolean showSplash, InitListener listener) {
        sActivity = activity;
        sAppId = appId;
        sAppKey = appKey;
        sShowSplash = showSplash;
        sInitListener = listener;
        // Reset here so each initialize allows exactly one openGame request.
        sOpenGameRequested = false;
        UConfigs.screenOrientation = activity.getResources().getConfiguration().orientation;

        new GifSplashTask(activity, Api.SPLASH, new GifSplashListener() {
            @Override
            public void onSuccess() {
                // Every outcome reaches MSATask. On success with showSplash true it waits for the
                // splash to close; on success without it, or on failure, it starts at once.
                if (sShowSplash) {
                    showSplash();
                } else {
                    new MSATask().execute();
                }
            }

            @Override
            public void onFailure(String msg) {
                // 闪屏只是展示，失败也继续初始化
                Logger.e("GifSplashTask onFailure:" + msg);
                new MSATask().execute();
            }
        }).execute();
    }

    /**
     * 全屏闪屏，2秒后关闭并继续初始化
     */
    private static void showSplash() {
        final Dialog dialog = new Dialog(sActivity, android.R.style.Theme_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(sActivity);
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        Bitmap bitmap = null;
        SharedPreferences sp = sActivity.getSharedPreferences("splash", Context.MODE_PRIVATE);
        // A custom image is used only when the "isShowCommonSplash" preference has been set to
        // false, and a missing preference counts as true. A PNG bitmap wins over GIF bytes. If
        // neither yields a bitmap, the default text splash is shown.
        if (!sp.getBoolean("isShowCommonSplash", true)) {
            if (UConfigs.pngSplashBitmap != null) {
                bitmap = UConfigs.pngSplashBitmap;
            } else if (UConfigs.gifSplashByte != null && UConfigs.gifSplashByte.length > 0) {
                // 动态图只显示第一帧
                bitmap = BitmapFactory.decodeByteArray(UConfigs.gifSplashByte, 0, UConfigs.gifSplashByte.length);
            }
        }

        if (bitmap != null) {
            root.setBackgroundColor(Color.BLACK);
            ImageView imageView = new ImageView(sActivity);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            root.addView(imageView);
        } else {
            // 默认闪屏：白底 + 游戏名
            root.setBackgroundColor(Color.WHITE);
            TextView name = new TextView(sActivity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            name.setLayoutParams(lp);
            name.setTextColor(Color.BLACK);
            name.setTextSize(24);
            // The default splash shows the app's label from its application info.
            name.setText(sActivity.getApplicationInfo().loadLabel(sActivity.getPackageManager()));
            root.addView(name);
        }

        dialog.setContentView(root);
        // Not cancelable, so the back key cannot close it early; only the delayed runnable below
        // does.
        dialog.setCancelable(false);
        dialog.show();

        // Posted on the calling thread's looper. After 2000 ms the dialog is closed if still
        // showing, and MSATask starts either way.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                new MSATask().execute();
            }
        }, SPLASH_TIME);
    }

    /**
     * 打开游戏，取一键注册账号、弹窗、悬浮窗等配置
     */
    public static void openGame() {
        // The check and set of sOpenGameRequested both run on the UI thread, so concurrent calls
        // send one request. The flag is set before the request and is not reset on failure, so a
        // retry needs a new initialize.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sOpenGameRequested) {
                    return;
                }
                sOpenGameRequested = true;
                HttpUtils.post(Api.OPEN_GAME, new HashMap<String, String>(), new HttpListener() {
                    @Override
                    public void onSuccess(JSONObject result, String msg) {
                        super.onSuccess(result, msg);
                        // With no data object, the settings are left as they were but init still
                        // counts as success. Missing strings become empty, while the int settings
                        // fall back to their current UConfigs values, so a response without
                        // showFloat keeps the previous showFloat.
                        JSONObject data = result.optJSONObject("data");
                        if (data != null) {
                            UConfigs.onekeyUserName = data.optString("oneKeyUserName");
                            UConfigs.onekeyPassword = data.optString("oneKeyPassword");
                            UConfigs.popupList = data.optJSONArray("popupList");
                            UConfigs.exitPopupList = data.optJSONArray("exitPopupList");
                            JSONArray exitList = UConfigs.exitPopupList;
                            // Only the first exit popup's imgUrl and url are copied into the
                            // exit-game fields.
                            if (exitList != null && exitList.length() > 0) {
                                JSONObject exitAd = exitList.optJSONObject(0);
                                if (exitAd != null) {
                                    UConfigs.ExitGame_ADImageUrl = exitAd.optString("imgUrl");
                                    UConfigs.ExitGame_Url = exitAd.optString("url");
                                }
                            }
                            UConfigs.showFloat = data.optInt("showFloat", UConfigs.showFloat);
                            UConfigs.reqSecond = data.optInt("reqSecond", UConfigs.reqSecond);
                            UConfigs.redDotStatus = data.optInt("redDotStatus", UConfigs.redDotStatus);
                            UConfigs.privatekey = data.optString("privatekey");
                            JSONObject configuration = data.optJSONObject("configuration");
                            if (configuration != null) {
                                // The configuration object is cached as a string in AppCacheUtils.
                                AppCacheUtils.get(sActivity).put("configuration", configuration.toString());
                            }
                        }
                        // isInit is set only on this path; onFailure and onException report
                        // failure without touching it.
                        UConfigs.isInit = true;
                        if (sInitListener != null) {
                            sInitListener.onSuccess(msg);
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        if (sInitListener != null) {
                            sInitListener.onFailure(msg);
                        }
                    }

                    @Override
                    public void onException(String reason) {
                        super.onException(reason);
                        if (sInitListener != null) {
                            sInitListener.onFailure(reason);
                        }
                    }
                });
            }
        });
    }

    /**
     * 登录：有保存的 token 时自动登录，否则打开登录框
     */
    public static void doLogin(LoginListener listener) {
        // The raw listener is kept so doLogout knows whether to reopen the login dialog; the
        // dialogs receive the wrapper.
        sLoginListener = listener;
        sLoginWrapper = wrapLoginListener(listener);

        List<String> names = Utils.getUserNameList();
        // Auto-login needs autoLogin equal to 1 and a saved token for the first stored user name.
        // For example, autoLogin 1 with an empty token for that name still opens the login dialog.
        if (UConfigs.autoLogin == 1 && names != null && !names.isEmpty()
                && !TextUtils.isEmpty(Utils.getTokenByUserName(names.get(0)))) {
            UConfigs.userName = names.get(0);
            new AutoLoginDialog(sActivity, sLoginWrapper).show();
        } else {
            showLoginDialog();
        }
    }

    private static void showLoginDialog() {
        // One-key registration is offered only when openAutoReg is 1 and openGame has filled
        // onekeyUserName.
        new LoginDialog(sActivity, UConfigs.openAutoReg == 1 && !TextUtils.isEmpty(UConfigs.onekeyUserName),
                sLoginWrapper).show();
    }

    /**
     * 登录成功后记下用户，显示悬浮窗和弹窗，再回调游戏
     */
    private static LoginListener wrapLoginListener(final LoginListener listener) {
        // On success the user is stored first, because showFloatingView returns early while
        // sUserBean is null. Popups show next, then the game is told. The other callbacks only
        // pass through, and a null game listener is tolerated.
        return new LoginListener() {
            @Override
            public void onSuccess(UserBean userBean) {
                sUserBean = userBean;
                showFloatingView();
                if (UConfigs.popupList != null) {
                    Utils.doShowADDialog(UConfigs.popupList);
                }
                if (listener != null) {
                    listener.onSuccess(userBean);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFailure();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onRegister(UserBean userBean) {
                if (listener != null) {
                    listener.onRegister(userBean);
                }
            }
        };
    }

    public static void setLogoutListener(LogoutListener listener) {
        sLogoutListener = listener;
    }

    /**
     * 登出：清掉当前用户，再打开登录框
     */
    public static void doLogout() {
        // The current user in Consts is cleared before the logout listener is told, so later pay
        // or real-name URLs carry an empty uid and token.
        Consts.CUR_USERNAME = "";
        Consts.CUR_UID = "";
        Consts.TOKEN = "";
        sUserBean = null;
        hideFloatingView();
        if (sLogoutListener != null) {
            sLogoutListener.onLogout();
        }
        // The login dialog reopens only after doLogin has run at least once, and it reuses the
        // same wrapper.
        if (sLoginListener != null) {
            showLoginDialog();
        }
    }

    /**
     * 支付：在 H5WebViewActivity 中打开收银台
     */
    public static void doPay(String productName, float price, String remark, String orderId, String roleId,
                             String roleName, String serverId, String serverName, PayListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("productName", productName);
        // The float becomes text through string concatenation, so 6f is sent as "6.0".
        params.put("price", price + "");
        params.put("remark", remark);
        params.put("orderId", orderId);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("uid", Consts.CUR_UID);
        params.put("token", Consts.TOKEN);
        // Public parameters are added before the query is built, so they are part of the URL.
        Utils.setHttpPublicParams(params);
        String url = Api.PAY + "?" + buildQuery(params);

        // Set before the activity starts, so a result reported by the page finds the listener. The
        // empty params extra means the url is loaded exactly as built.
        H5WebViewActivity.payListener = listener;
        H5WebViewActivity.payOrderId = orderId;

        Intent intent = new Intent(sActivity, H5WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("params", "");
        intent.putExtra("url_type", 1);
        intent.putExtra("title", "支付");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sActivity.startActivity(intent);
    }

    public static void uploadPlayInfo(RoleInfo roleInfo, UploadPlayInfoListener listener) {
        new UploadPlayInfoTask(roleInfo, listener).start();
    }

    /**
     * 实名认证
     */
    public static void doReportRealNameInfo(RealNameListener listener) {
        sRealNameListener = listener;
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", Consts.CUR_UID);
        params.put("token", Consts.TOKEN);
        Utils.setHttpPublicParams(params);

        // Defaults to "0" when no user is logged in or the user has no value.
        String openRealNameAuth = "0";
        if (sUserBean != null && sUserBean.getOpenRealNameAuth() != null) {
            openRealNameAuth = sUserBean.getOpenRealNameAuth();
        }
        Intent intent = new Intent(sActivity, RealNameActivity.class);
        intent.putExtra("url", Api.REAL_NAME + "?" + buildQuery(params));
        intent.putExtra("openRealNameAuth", openRealNameAuth);
        sActivity.startActivity(intent);
    }

    public static void doExitGame(ExitGameListener listener) {
        new ExitGameDialog(sActivity, listener).show();
    }

    /**
     * 悬浮窗：登录后且后台开启时显示
     */
    public static void showFloatingView() {
        // Shown only for a logged-in user with showFloat equal to 1. The view is created once and
        // reused until onDestroy.
        if (sUserBean == null || UConfigs.showFloat != 1) {
            return;
        }
        if (sFloatView == null) {
            sFloatView = new ConfigurableFloatView(sActivity);
        }
        sFloatView.show();
    }

    public static void hideFloatingView() {
        if (sFloatView != null) {
            sFloatView.hide();
        }
    }

    public static void onDestroy() {
        if (sFloatView != null) {
            sFloatView.destroy();
            // Nulled so the next showFloatingView creates a fresh view.
            sFloatView = null;
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    // url 参数拼接（值做 UTF-8 编码）
    private static String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=")
                        .append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    // ---------------- getters ----------------

    public static Activity getContext() {
        return sActivity;
    }

    public static int getAppId() {
        return sAppId;
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static RealNameListener getRealNameListener() {
        return sRealNameListener;
    }

    /**
     * Returns null before initialize or when the package lookup fails; both channel getters then
     * fall back to their defaults.
     */
    private static Bundle getMetaData() {
        if (sActivity == null) {
            return null;
        }
        try {
            Context context = sActivity.getApplicationContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 渠道（meta-data PJ_CHANNEL）
     */
    public static String getChannel() {
        Bundle metaData = getMetaData();
        // Read with get and String.valueOf, so a numeric meta-data value also comes back as text;
        // a missing key gives "".
        if (metaData == null || metaData.get("PJ_CHANNEL") == null) {
            return "";
        }
        return String.valueOf(metaData.get("PJ_CHANNEL"));
    }

    /**
     * 渠道 id（meta-data PJ_CHANNEL_ID）
     */
    public static int getChannelId() {
        Bundle metaData = getMetaData();
        if (metaData == null) {
            return 0;
        }
        // Returns 0 when the key is missing.
        return metaData.getInt("PJ_CHANNEL_ID", 0);
    }

    public static String getUDID() {
        if (sActivity == null) {
            return "";
        }
        // ANDROID_ID, or empty when the system returns none.
        String udid = Settings.Secure.getString(sActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return udid == null ? "" : udid;
    }

    public static String getAppVersion() {
        if (sActivity == null) {
            return "";
        }
        try {
            String versionName = sActivity.getPackageManager()
                    .getPackageInfo(sActivity.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI() {
        // The value in Consts.MSA_IMEI is preferred whenever it is non-empty; otherwise
        // Utils.getIMEI is asked.
        if (!TextUtils.isEmpty(Consts.MSA_IMEI)) {
            return Consts.MSA_IMEI;
        }
        return Utils.getIMEI(sActivity);
    }

    public static String getMAC() {
        return Utils.getMac(sActivity);
    }
}
