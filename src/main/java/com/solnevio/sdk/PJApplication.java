/*
 * Application subclass whose onCreate adds nothing beyond the base Application setup.
 */
package com.solnevio.sdk;

import android.app.Application;

public class PJApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

    }
}
