/*
 * Lazily created singleton whose init asks PluginFactory for the type 5 plugin and keeps it. init
 * must follow PluginFactory.loadPluginInfo, or the field stays null.
 */
package com.solnevio.rhsdk.plugin;

import com.solnevio.rhsdk.utils.PluginFactory;

/**
 * 统计插件
 */
public class AnalyticsPlugin {
    private static AnalyticsPlugin instance;
    private Object analyticsPlugin;

    private AnalyticsPlugin() {

    }

    public static AnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new AnalyticsPlugin();
        }
        return instance;
    }

    public void init() {
        analyticsPlugin = PluginFactory.getInstance().initPlugin(5);
    }
}
