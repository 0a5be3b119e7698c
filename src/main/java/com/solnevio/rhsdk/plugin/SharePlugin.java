/*
 * Lazily created singleton whose init asks PluginFactory for the type 4 plugin. The result stays
 * null unless PluginFactory.loadPluginInfo ran first.
 */
package com.solnevio.rhsdk.plugin;

import com.solnevio.rhsdk.utils.PluginFactory;

/**
 * 分享插件
 */
public class SharePlugin {
    private static SharePlugin instance;
    private Object sharePlugin;

    private SharePlugin() {

    }

    public static SharePlugin getInstance() {
        if (instance == null) {
            instance = new SharePlugin();
        }
        return instance;
    }

    public void init() {
        sharePlugin = PluginFactory.getInstance().initPlugin(4);
    }
}
