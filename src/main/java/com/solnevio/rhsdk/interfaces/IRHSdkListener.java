/*
 * Callbacks from RHSDK to the game for results, account switching, logout, authentication,
 * quitting and real-name checks.
 */
package com.solnevio.rhsdk.interfaces;

import com.solnevio.rhsdk.bean.UToken;

/**
 * RHSDK 回调给游戏的监听
 */
public interface IRHSdkListener {

    // 通用结果回调(初始化、登录、支付等)
    void onResult(int code, String msg);

    void onSwitchAccount();

    void onLogout();

    // 登录验证成功
    void onAuthResult(UToken authResult);

    void onSureQuitResult();

    void onCancelQuitResult();

    // 实名认证结果
    void onGetRealNameResult(int code, String msg);
}
