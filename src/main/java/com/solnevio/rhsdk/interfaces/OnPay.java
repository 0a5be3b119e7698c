/*
 * Called with the order's parameters to start the channel payment.
 */
package com.solnevio.rhsdk.interfaces;

import com.solnevio.rhsdk.bean.PayParams;

/**
 * 下单成功后调起渠道支付
 */
public interface OnPay {

    void onPay(PayParams params);
}
