/*
 * Application class that forwards the attach, create and configuration-change events to the RHSDK
 * singleton, and on create also starts an MSATask.
 */
package com.solnevio.rhsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.solnevio.rhsdk.tasks.MSATask;

/**
 * 每个渠道包都要使用的 Application
 */
public class RHApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called after super so the base context is already attached when RHSDK receives it.
        RHSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RHSDK.getInstance().onAppCreate(this);
        // 获取OAID
        new MSATask().execute();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RHSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
