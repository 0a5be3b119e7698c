/*
 * Payment callbacks; only onPaySuccess carries data, an orderNo string.
 */
package com.solnevio.sdk.listener;

public interface PayListener {

    void onPaySuccess(String orderNo);

    void onPayCancel();

    void onPayFailure();
}
