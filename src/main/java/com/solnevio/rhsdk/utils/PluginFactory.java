/*
 * Lazily created singleton that reads properties files from the app's assets. plugin_config maps a
 * numeric type to a class name, and the two developer config files become SDKParams.
 * loadPluginInfo must run before initPlugin, which only looks up the table that call fills.
 * initPlugin then creates the named class reflectively through a constructor taking one Activity,
 * passing RHSDK's current context. Missing files, bad type keys and failed creations are logged
 * and yield null or are skipped.
 */
package com.solnevio.rhsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.SDKParams;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 插件工厂：读取插件配置和开发者配置，创建各类型插件
 * 插件类型：1 用户 2 支付 3 推送 4 分享 5 统计 6 下载
 */
public class PluginFactory {
    private static final String PLUGIN_CONFIG = "plugin_config.properties";
    private static final String DEVELOPER_CONFIG = "developer_config.properties";
    private static final String YH_DEVELOPER_CONFIG = "developer_configs.properties";

    private static PluginFactory instance;
    /**
     * Maps plugin type to class name; loadPluginInfo rebuilds it and initPlugin reads it.
     */
    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

    private PluginFactory() {

    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * 读取 assets 下的插件配置，每行：类型=插件类名
     */
    public void loadPluginInfo(Context context) {
        // Clearing first means a reload drops types that were removed from the file. If the file
        // is missing, the table stays empty and every initPlugin call returns null.
        supportedPlugins.clear();
        Map<String, String> configs = loadAssetProperties(context, PLUGIN_CONFIG);
        if (configs == null) {
            RHLogger.getInstance().e("没有找到插件配置文件：" + PLUGIN_CONFIG);
            return;
        }
        for (Map.Entry<String, String> entry : configs.entrySet()) {
            try {
                // A key of " 2 " becomes 2, while a non-numeric key such as "pay" is logged and
                // skipped.
                int type = Integer.parseInt(entry.getKey().trim());
                supportedPlugins.put(type, entry.getValue());
            } catch (NumberFormatException e) {
                RHLogger.getInstance().e("插件类型配置错误：" + entry.getKey());
            }
        }
        RHLogger.getInstance().d("插件配置：" + supportedPlugins.toString());
    }

    public SDKParams getSDKParams(Context context) {
        // A missing file gives null here, which SDKParams turns into an empty map: getString then
        // returns null and getInt returns 0.
        return new SDKParams(loadAssetProperties(context, DEVELOPER_CONFIG));
    }

    public SDKParams getYHSDKParams(Context context) {
        return new SDKParams(loadAssetProperties(context, YH_DEVELOPER_CONFIG));
    }

    /**
     * 应用的 meta-data
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // Null when the app declares no meta-data; a lookup exception also ends in null.
            return appInfo.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建配置的插件，没有配置时返回null
     */
    public Object initPlugin(int type) {
        String pluginName = supportedPlugins.get(type);
        if (pluginName == null || pluginName.length() == 0) {
            RHLogger.getInstance().w("没有配置该类型的插件：" + type);
            return null;
        }
        try {
            Class<?> pluginClass = Class.forName(pluginName);
            // getDeclaredConstructor needs a constructor with exactly one Activity parameter, as
            // SolneVioPay has. A missing or inaccessible constructor throws, is logged, and gives
            // null.
            return pluginClass.getDeclaredConstructor(Activity.class)
                    .newInstance(RHSDK.getInstance().getContext());
        } catch (Exception e) {
            e.printStackTrace();
            RHLogger.getInstance().e("插件创建失败：" + pluginName + "，" + e.getMessage());
        }
        return null;
    }

    // 读取 assets 下的 properties，文件不存在时返回null
    private Map<String, String> loadAssetProperties(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            Properties props = new Properties();
            // Reading through a UTF-8 reader keeps non-ASCII keys and values intact.
            props.load(new InputStreamReader(in, "UTF-8"));
            Map<String, String> map = new HashMap<String, String>();
            for (String key : props.stringPropertyNames()) {
                // Values are trimmed of surrounding whitespace; keys are kept as Properties parsed
                // them.
                map.put(key, props.getProperty(key).trim());
            }
            return map;
        } catch (Exception e) {
            RHLogger.getInstance().e("读取配置失败：" + assetName + "，" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    // An error while closing is ignored, so it cannot replace the map already
                    // returned.
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
