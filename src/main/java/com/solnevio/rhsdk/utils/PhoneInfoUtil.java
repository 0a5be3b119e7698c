/*
 * Reads device identifiers: ANDROID_ID, a phone id that prefers the stored OAID over the telephony
 * device id, and the Wi-Fi MAC address. Each getter returns "" rather than null or an exception.
 */
package com.solnevio.rhsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solnevio.rhsdk.bean.UConfigs;

/**
 * 设备信息
 */
public class PhoneInfoUtil {

    public static String getUDID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString returns null when the value is absent, and that null is mapped
        // to "".
        return androidId == null ? "" : androidId;
    }

    /**
     * 已获取到OAID时用OAID，否则取设备号
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        // The OAID stored in UConfigs.MSA_IMEI wins whenever it is set, so the telephony service
        // is not asked at all.
        if (!TextUtils.isEmpty(UConfigs.MSA_IMEI)) {
            return UConfigs.MSA_IMEI;
        }
        // getDeviceId can throw a SecurityException without the phone-state permission; that
        // exception, and a null id, both become "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMAC(Context context) {
        // Any failure along the chain, such as a missing Wi-Fi service or a null connection info,
        // returns "".
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            String mac = info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }
}
