/*
 * Gives every IUser method an empty body, so a user plugin overrides only the calls it handles.
 */
package com.solnevio.rhsdk;

import com.solnevio.rhsdk.bean.UserExtraData;
import com.solnevio.rhsdk.interfaces.IUser;

/**
 * IUser 的空实现，渠道用户插件继承它只覆盖需要的方法
 */
public abstract class UserAdapter implements IUser {

    @Override
    public void login() {
    }

    @Override
    public void loginCustom(String customData) {
    }

    @Override
    public void switchLogin() {
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void exitGameOnExit() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    @Override
    public void exit() {
    }

    @Override
    public void getRealNameInfo() {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // With false, no optional method counts as supported unless a subclass overrides this
        // check.
        return false;
    }
}
