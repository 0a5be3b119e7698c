/*
 * Reads the current screen size in pixels from an Activity's default display through a lazily
 * created singleton. Each getInstance call replaces the shared Activity, so metrics come from the
 * most recent one passed. One DisplayMetrics object is reused and refilled on every query.
 */
package com.solnevio.rhsdk.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class PhoneWindowManagerUtils {

    private static PhoneWindowManagerUtils phoneWindowManagerUtils;
    private static Activity context;

    private DisplayMetrics dm;

    private PhoneWindowManagerUtils(Activity context) {
        PhoneWindowManagerUtils.context = context;
    }

    public static PhoneWindowManagerUtils getInstance(Activity context) {
        PhoneWindowManagerUtils.context = context;
        if (phoneWindowManagerUtils == null) {
            phoneWindowManagerUtils = new PhoneWindowManagerUtils(context);
        }
        return phoneWindowManagerUtils;
    }

    public DisplayMetrics getWindow(){

        if (dm==null){
            dm = new DisplayMetrics();
        }
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        return dm;
    }

    public int getWindowWidth(){
        return  getWindow().widthPixels;
    }

    public int getWindowHeight(){
        return getWindow().heightPixels;
    }

}
