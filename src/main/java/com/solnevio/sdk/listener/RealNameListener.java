/*
 * Single callback that delivers an integer status and a message string.
 */
package com.solnevio.sdk.listener;

public interface RealNameListener {

    void onRealNameResult(int status, String msg);

}
