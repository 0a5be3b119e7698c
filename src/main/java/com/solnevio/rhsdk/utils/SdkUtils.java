/*
 * Builds the request fields sent to the RH platform and signs them. getPublicParams gathers app,
 * channel and device identifiers from the RHSDK singleton, PhoneInfoUtil and Build into a new map.
 * getParamsSign then sorts a map's keys, joins them as a query string, appends the app key from
 * the same singleton and returns the lowercase MD5 hex. The manifest readers return "" when a
 * value cannot be read, so callers get a string rather than null.
 */
package com.solnevio.rhsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.solnevio.rhsdk.RHSDK;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkUtils {
    private static final String SDK_VERSION = "4.3";

    /**
     * RH平台接口的公共参数
     */
    public static Map<String, String> getPublicParams() {
        // The singleton is read on each call, and a new HashMap is returned, so callers can add
        // their own fields before signing.
        RHSDK sdk = RHSDK.getInstance();
        Context ctx = sdk.getApplication();
        Map<String, String> params = new HashMap<String, String>();
        params.put("channel", sdk.getCurrentChannelName());
        params.put("channelGameId", sdk.getCurrChannel());
        params.put("udid", PhoneInfoUtil.getUDID(ctx));
        params.put("gameId", sdk.getAppID());
        params.put("channelSdkVersion", sdk.getSDKVersionCode());
        params.put("sdkVersion", SDK_VERSION);
        params.put("appVersion", getVersionName(ctx));
        params.put("imei", PhoneInfoUtil.getIMEI(ctx));
        params.put("mac", PhoneInfoUtil.getMAC(ctx));
        params.put("os", "Android:" + Build.VERSION.RELEASE);
        // Brand and model are joined with no separator.
        params.put("tBrand", Build.BRAND + Build.MODEL);
        params.put("platformType", "android");
        params.put("platformId", "4");
        return params;
    }

    /**
     * 签名：key升序(跳过sign) k1=v1&k2=v2... 拼上 GameKey 后取 md5 小写
     */
    public static String getParamsSign(Map<String, String> params) {
        // Keys sort in String natural order, which is case-sensitive: "Z" sorts before "a".
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            // The sign field is skipped, so a map that already holds a signature hashes the same
            // as one without it.
            if ("sign".equals(key)) {
                continue;
            }
            String value = params.get(key);
            if (sb.length() > 0) {
                sb.append("&");
            }
            // A null value is written as an empty string, so {a=null} contributes "a=".
            sb.append(key).append("=").append(value == null ? "" : value);
        }
        // The app key follows the last value with no separator; e.g. {b=2, a=1, sign=x} with key K
        // hashes "a=1&b=2K".
        sb.append(RHSDK.getInstance().getAppKey());
        return md5(sb.toString());
    }

    public static String getVersionName(Context context) {
        // A lookup failure and a null versionName both give "".
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * AndroidManifest 中 meta-data PJ_CHANNEL_GAME_ID，没有时返回""
     */
    public static String getGameIdFromManifest(Context context) {
        // Unlike SDKTools.getMetaData, an absent or null value gives "" rather than null; numeric
        // values are turned into their string form.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get("PJ_CHANNEL_GAME_ID");
                if (value != null) {
                    return String.valueOf(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Input is encoded as UTF-8, so non-ASCII values hash alike whatever the device's
            // default charset.
            byte[] bytes = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns a negative byte such as -1 into 255 ("ff"), and %02x
                // pads small values, e.g. 10 becomes "0a". The 16-byte digest gives 32 hex
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
