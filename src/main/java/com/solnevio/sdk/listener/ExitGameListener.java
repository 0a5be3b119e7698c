/*
 * Callback interface with two no-argument methods, onSure and onCancel.
 */
package com.solnevio.sdk.listener;

public interface ExitGameListener {

    void onSure();

    void onCancel();
}
