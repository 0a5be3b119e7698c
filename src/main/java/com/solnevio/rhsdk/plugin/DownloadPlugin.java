/*
 * Lazily created singleton whose init asks PluginFactory for the type 6 plugin. The result stays
 * null unless PluginFactory.loadPluginInfo ran first.
 */
package com.solnevio.rhsdk.plugin;

import com.solnevio.rhsdk.utils.PluginFactory;

/**
 * 下载插件
 */
public class DownloadPlugin {
    private static DownloadPlugin instance;
    private Object downloadPlugin;

    private DownloadPlugin() {

    }

    public static DownloadPlugin getInstance() {
        if (instance == null) {
            instance = new DownloadPlugin();
        }
        return instance;
    }

    public void init() {
        downloadPlugin = PluginFactory.getInstance().initPlugin(6);
    }
}
