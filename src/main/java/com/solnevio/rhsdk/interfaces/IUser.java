/*
 * User plugin operations for login, the account center, logout, exit, role reports and real-name
 * queries.
 */
package com.solnevio.rhsdk.interfaces;

import com.solnevio.rhsdk.bean.UserExtraData;

/**
 * 用户插件
 */
public interface IUser {

    void login();

    void loginCustom(String customData);

    void switchLogin();

    void showAccountCenter();

    void logout();

    void exitGameOnExit();

    void submitExtraData(UserExtraData extraData);

    void exit();

    void getRealNameInfo();

    boolean isSupportMethod(String methodName);
}
