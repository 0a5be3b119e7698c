/*
 * Single no-argument callback, onSplashComplete, with no result data.
 */
package com.solnevio.sdk.listener;

public interface SplashListener {
    void onSplashComplete();
}
