/*
 * Four callbacks supplied by the caller; three return untyped Objects and loadSDK returns a
 * String.
 */
package com.solnevio.rhsdk.interfaces;

/**
 * YH 的 Application 监听，由调用方通过 RHSDK.setYHApplicationListener 传入
 */
public interface RHApplicationListener {

    Object toObjectListeners(String keys);

    Object loadSDKTipListeners(String applicationName, String packageName, String tips);

    String loadSDK();

    Object waitTime(String time);
}
