/*
 * A payment plugin: a capability query plus the payment call itself.
 */
package com.solnevio.rhsdk.interfaces;

import com.solnevio.rhsdk.bean.PayParams;

/**
 * 支付插件
 */
public interface IPay {

    boolean isSupportMethod(String methodName);

    void pay(PayParams params);
}
