/*
 * Lazily created singleton whose init asks PluginFactory for the type 3 plugin. The result stays
 * null unless PluginFactory.loadPluginInfo ran first.
 */
package com.solnevio.rhsdk.plugin;

import com.solnevio.rhsdk.utils.PluginFactory;

/**
 * 推送插件
 */
public class PushPlugin {
    private static PushPlugin instance;
    private Object pushPlugin;

    private PushPlugin() {

    }

    public static PushPlugin getInstance() {
        if (instance == null) {
            instance = new PushPlugin();
        }
        return instance;
    }

    public void init() {
        pushPlugin = PluginFactory.getInstance().initPlugin(3);
    }
}
