// Stand-in for the MSA device-identifier SDK (a device service is not rebuilt): it answers
// 1008612 (device not supported) and never calls back, as on a device without the service.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        return 1008612;
    }
}
