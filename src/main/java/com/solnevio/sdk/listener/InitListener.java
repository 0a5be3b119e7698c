/*
 * Callback interface that reports success or failure, each with a message string.
 */
package com.solnevio.sdk.listener;

public interface InitListener {
    void onSuccess(String msg);

    void onFailure(String msg);
}
