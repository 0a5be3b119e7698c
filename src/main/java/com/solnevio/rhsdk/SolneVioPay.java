/*
 * Payment plugin that reports only "pay" as supported and hands each payment request to the
 * SolneVioSDK singleton.
 */
package com.solnevio.rhsdk;

import android.app.Activity;

import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.interfaces.IPay;
import com.solnevio.rhsdk.utils.Arrays;

public class SolneVioPay implements IPay {

    private String[] supportedMethods = new String[] { "pay" };

    /**
     * The Activity parameter is unused, but a constructor of exactly this shape is what
     * PluginFactory.initPlugin looks up reflectively.
     */
    public SolneVioPay(Activity context) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void pay(PayParams params) {
        SolneVioSDK.getInstance().pay(params);
    }
}
