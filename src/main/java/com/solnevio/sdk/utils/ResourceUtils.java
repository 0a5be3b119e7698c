/*
 * Maps resource names to ids by type through Resources.getIdentifier, using the context's own
 * package name. A name such as "pj_dialog_quick_register" therefore resolves in whatever app hosts
 * this code.
 */
package com.solnevio.sdk.utils;

import android.content.Context;

/**
 * 按名称查找资源id（SDK 不依赖游戏包的 R 类）
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
        // than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
