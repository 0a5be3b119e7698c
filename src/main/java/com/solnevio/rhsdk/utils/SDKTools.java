/*
 * Static helpers that read facts about the installed app: a channel suffix taken from APK zip
 * entry names under META-INF, whether an asset exists, and manifest meta-data values, plus a
 * blank-string check. The three Context readers catch their own failures and return a fallback
 * ("", false or null) rather than throwing. The methods share no state.
 */
package com.solnevio.rhsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SDKTools {

    /**
     * 逻辑渠道号：安装包里 META-INF/<prefix>xxx 文件名的 xxx 部分，没有时返回""
     */
    public static String getLogicChannel(Context context, String prefix) {
        // Entries are matched by prefix on the full zip path, e.g. prefix "ch_" and entry
        // "META-INF/ch_abc" give "abc".
        String key = "META-INF/" + prefix;
        String ret = "";
        ZipFile zip = null;
        try {
            zip = new ZipFile(context.getApplicationInfo().sourceDir);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(key)) {
                    ret = name.substring(key.length());
                    // Entries are scanned in zip order and the first match wins; later entries
                    // with the same prefix are ignored.
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure opening or reading the APK yields "", the same result as no match.
            ret = "";
        } finally {
            // The zip is closed on every path, and an error from close is swallowed so it cannot
            // replace the result.
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e) {
                }
            }
        }
        return ret;
    }

    /**
     * assets 下是否存在该文件
     */
    public static boolean isFileExists(Context context, String assetName) {
        InputStream in = null;
        // Existence is tested by opening the asset: a successful open means true, and any
        // exception means false.
        try {
            in = context.getAssets().open(assetName);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // The stream is opened only for the test, so it is closed at once in finally.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 读取 meta-data 的值，没有时返回null
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // An absent key and a key whose value is null both return null; non-string values such
            // as an integer 5 come back as "5".
            if (appInfo.metaData != null && appInfo.metaData.containsKey(key)) {
                Object value = appInfo.metaData.get(key);
                return value == null ? null : String.valueOf(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only strings count as empty: "  " trims to length 0 and returns true.
        return str == null || str.trim().length() == 0;
    }
}
