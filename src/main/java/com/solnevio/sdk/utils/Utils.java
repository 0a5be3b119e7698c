/*
 * Static helpers shared across the SDK: request signing and AES encryption, device and network
 * queries, login history kept in SharedPreferences, and popup handling. setHttpPublicParams fills
 * the common request fields and ends with a sign that getParamsSign builds over every other entry.
 * saveUser, getUserNameList and getTokenByUserName share the "pj_users" file, which holds a JSON
 * array of names plus one token_ key per user. doShowADDialog consumes a JSON array of popups one
 * item at a time, and getFloatTips stores float-tip results in UConfigs fields.
 */
package com.solnevio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.WindowManager;
import android.widget.Toast;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.H5WebViewActivity;
import com.solnevio.sdk.PJSDK;
import com.solnevio.sdk.bean.AdBean;
import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.dialog.ADTextDialog;
import com.solnevio.sdk.dialog.VoucherDialog;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.http.HttpListener;
import com.solnevio.sdk.http.HttpUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /************************ 签名与加密 ************************/

    /**
     * 参数签名：md5(签名串 + appKey)
     */
    public static String getParamsSign(Map<String, String> params) {
        // Example: {a=1, b=2} with app key K hashes the text "a=1&b=2K".
        return md5(getSignData(params) + PJSDK.getAppKey());
    }

    /**
     * 签名串：key 升序，跳过 sign，null 当 ""，k1=v1&k2=v2
     */
    public static String getSignData(Map<String, String> params) {
        // TreeMap sorts keys in natural String order, so the same entries always give the same
        // text whatever order the caller's map uses.
        TreeMap<String, String> sorted = new TreeMap<String, String>(params);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            // An existing sign entry is left out, so signing a map that already carries one gives
            // the same result.
            if ("sign".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Example: {c=null, b=2, a=1, sign=x} yields "a=1&b=2&c="; keys and values are not
            // URL-encoded.
            sb.append(entry.getKey()).append("=").append(entry.getValue() == null ? "" : entry.getValue());
        }
        return sb.toString();
    }

    /**
     * Same hashing as getParamsSign, but over ready-made text and with a caller-supplied key
     * appended.
     */
    public static String sign(String data, String key) {
        return md5(data + key);
    }

    /**
     * AES/ECB/PKCS5Padding，密钥为 md5(key) 的 16 字节，结果 Base64 NO_WRAP
     */
    public static String aesEncrypt(String text, String key) {
        try {
            // An MD5 digest is always 16 bytes, so any key string becomes an AES-128 key.
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            byte[] result = cipher.doFinal(text.getBytes("UTF-8"));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns "" rather than throwing; a successful result is never empty
            // because padding adds at least one block.
            return "";
        }
    }

    private static String md5(String str) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns a signed byte such as -1 into 255 ("ff"); a single digit gets a
                // leading zero, e.g. 0x0a becomes "0a", so a successful result is 32 lowercase hex
                // characters.
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 公共参数和签名（与 HttpTask 相同）
     */
    public static void setHttpPublicParams(Map<String, String> params) {
        // Same-named entries already in params are overwritten.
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
        // Must stay last so the sign covers every entry put above; any earlier sign value is
        // skipped by getSignData.
        params.put("sign", getParamsSign(params));
    }

    /************************ 设备与网络 ************************/

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when the service is missing or no network is both active and connected.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // "wifi" / "mobile" / "none"
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi, such as Ethernet or Bluetooth tethering, is
        // reported as "mobile".
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return "mobile";
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // A null ID and any exception both come back as "".
            return imei == null ? "" : imei;
        } catch (Exception e) {
            // 没有权限或新系统不再提供
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            // Uses the application context for the Wi-Fi service; a null manager or connection
            // info throws inside the try and gives "".
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wm.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    // 屏幕真实尺寸
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // getRealSize includes areas such as the navigation bar that getSize leaves out.
        wm.getDefaultDisplay().getRealSize(size);
        return size;
    }

    // 在游戏 Activity 的 UI 线程弹 Toast
    public static void showToast(final String msg) {
        // The context is read on the calling thread; posting to the main looper lets this be
        // called from any thread.
        final Context context = PJSDK.getContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /************************ 用户记录 ************************/

    private static SharedPreferences getUserSp() {
        // A separate file from "pj_sp", which put2Sp and get4Sp use.
        return PJSDK.getContext().getSharedPreferences("pj_users", Context.MODE_PRIVATE);
    }

    /**
     * 保存登录过的用户：用户名放到最前，记下 token
     */
    public static void saveUser(String userName, String token) {
        List<String> names = getUserNameList();
        // Removing first keeps each name once; e.g. history [b, a] after saving a becomes [a, b].
        names.remove(userName);
        names.add(0, userName);
        JSONArray array = new JSONArray();
        for (String name : names) {
            array.put(name);
        }
        // The name list and the token are written in one apply(), which commits in the background.
        getUserSp().edit()
                .putString("userNames", array.toString())
                .putString("token_" + userName, token)
                .apply();
    }

    // 历史用户名，最近的在前
    public static List<String> getUserNameList() {
        // Always a new mutable list, which saveUser edits directly.
        List<String> names = new ArrayList<String>();
        String json = getUserSp().getString("userNames", "");
        // A missing key gives an empty list; malformed JSON keeps any names read before the error.
        if (!StringUtils.isEmpty(json)) {
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    names.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return names;
    }

    public static String getTokenByUserName(String userName) {
        // Returns "" for a user with no stored token.
        return getUserSp().getString("token_" + userName, "");
    }

    /************************ SharedPreferences ************************/

    public static void put2Sp(Context context, String key, String value) {
        // Missing keys read back as "" in get4Sp.
        context.getSharedPreferences("pj_sp", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get4Sp(Context context, String key) {
        return context.getSharedPreferences("pj_sp", Context.MODE_PRIVATE).getString(key, "");
    }

    /************************ 弹窗与悬浮窗 ************************/

    /**
     * 取出第一个弹窗并显示：1 文字，2 代金券；对话框关闭时再调本方法显示下一个
     */
    public static void doShowADDialog(JSONArray list) {
        if (list == null || list.length() == 0) {
            return;
        }
        JSONObject item = list.optJSONObject(0);
        // The item is removed from the caller's array, so the same array drives each later call
        // until it is empty.
        list.remove(0);
        if (item == null) {
            // Null items are skipped by moving straight on to the next one.
            doShowADDialog(list);
            return;
        }
        AdBean adBean = new AdBean();
        adBean.setId(item.optInt("id"));
        adBean.setType(item.optInt("type"));
        adBean.setTitle(item.optString("title"));
        adBean.setContent(item.optString("content"));
        adBean.setUrl(item.optString("url"));
        // The bean keeps the raw voucherList text, while the maps below are built from the parsed
        // array.
        adBean.setVoucherList(item.optString("voucherList"));
        if (adBean.getType() == 1) {
            new ADTextDialog(PJSDK.getContext(), adBean).show();
        } else if (adBean.getType() == 2) {
            List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
            JSONArray vouchers = item.optJSONArray("voucherList");
            if (vouchers != null) {
                for (int i = 0; i < vouchers.length(); i++) {
                    JSONObject voucher = vouchers.optJSONObject(i);
                    if (voucher == null) {
                        continue;
                    }
                    // Missing numbers read as 0; e.g. achieveMoney 100 and deduct 10 give the
                    // label "满100减10".
                    int deduct = voucher.optInt("deduct");
                    int achieveMoney = voucher.optInt("achieveMoney");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("deduct", deduct);
                    map.put("expiredEnd", voucher.optString("expiredEndDesc"));
                    map.put("achieveMoneyAndDeduct", "满" + achieveMoney + "减" + deduct);
                    map.put("applicableRangeDesc", voucher.optString("applicableRangeDesc"));
                    map.put("achieveMoney", achieveMoney);
                    data.add(map);
                }
            }
            // Stored before the dialog is built, replacing any earlier list.
            UConfigs.data = data;
            new VoucherDialog(PJSDK.getContext(), adBean).show();
        } else {
            // 不认识的类型，跳过看下一个
            doShowADDialog(list);
        }
    }

    // 关闭所有 SDK 网页
    public static void closeAllPjActivity() {
        H5WebViewActivity.closeAll();
    }

    /**
     * 获取浮标提示和红点状态
     */
    public static void getFloatTips() {
        // Only the current uid and token, set at login, are put here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", Consts.CUR_UID);
        params.put("token", Consts.TOKEN);
        HttpUtils.post(Api.FLOAT_TIPS_URL, params, new HttpListener() {
            @Override
            public void onSuccess(JSONObject result, String msg) {
                super.onSuccess(result, msg);
                JSONObject data = result.optJSONObject("data");
                // Without data the earlier values stay; with data, a missing list sets
                // floatTipsList to null and a missing redDotStatus sets 0.
                if (data != null) {
                    UConfigs.floatTipsList = data.optJSONArray("list");
                    UConfigs.redDotStatus = data.optInt("redDotStatus");
                }
            }
        });
    }
}
