/*
 * Application-level hooks for create, base-context attach and configuration change.
 */
package com.solnevio.rhsdk.interfaces;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道/游戏的 Application 代理
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration config);
}
