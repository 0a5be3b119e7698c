/*
 * Wraps one private preferences file for string reads and writes. get builds a new wrapper on each
 * call, and every wrapper uses the same file.
 */
package com.solnevio.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的字符串缓存（SharedPreferences "pj_cache"）
 */
public class AppCacheUtils {

    private SharedPreferences mSp;

    private AppCacheUtils(Context context) {
        mSp = context.getSharedPreferences("pj_cache", Context.MODE_PRIVATE);
    }

    public static AppCacheUtils get(Context context) {
        return new AppCacheUtils(context);
    }

    // 没有时返回 ""
    public String getString(String key) {
        return mSp.getString(key, "");
    }

    public void put(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString sees the new value.
        mSp.edit().putString(key, value).apply();
    }
}
