/*
 * Receives GifSplashTask's outcome: onSuccess, or onFailure with a message.
 */
package com.solnevio.sdk.listener;

public interface GifSplashListener {
    void onSuccess();

    void onFailure(String msg);
}
