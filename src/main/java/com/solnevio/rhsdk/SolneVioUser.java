/*
 * Plugs the channel into the host framework's user interface. Building an instance starts SDK
 * initialisation with RHSDK's params. Each override runs the base behaviour first, then calls the
 * SolneVioSDK singleton.
 */
package com.solnevio.rhsdk;

import android.app.Activity;

import com.solnevio.rhsdk.bean.UserExtraData;
import com.solnevio.rhsdk.utils.Arrays;

public class SolneVioUser extends UserAdapter {

    /**
     * isSupportMethod checks against this list; getRealNameInfo is overridden below but is not
     * listed.
     */
    private String[] supportedMethods = new String[] { "login", "logout",
            "switchLogin", "submitExtraData", "exit"};

    public SolneVioUser(Activity context) {
        // Initialisation starts here, and login follows automatically on success; the context
        // argument is not used.
        SolneVioSDK.getInstance().initSDK(RHSDK.getInstance().getSDKParams());

    }

    @Override
    public void login() {
        super.login();
        SolneVioSDK.getInstance().login();
    }

    @Override
    public void switchLogin() {
        super.switchLogin();
        SolneVioSDK.getInstance().switchLogin();
    }

    @Override
    public void logout() {
        super.logout();
        SolneVioSDK.getInstance().logout();
    }


    @Override
    public void submitExtraData(UserExtraData extraData) {
        super.submitExtraData(extraData);
        SolneVioSDK.getInstance().submitExtraData(extraData);
    }

    @Override
    public void exit() {
        super.exit();
        SolneVioSDK.getInstance().exitSDK();
    }

    @Override
    public void getRealNameInfo() {
        super.getRealNameInfo();
        SolneVioSDK.getInstance().getRealName();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

}
