/*
 * Process-wide mutable static state: endpoint addresses, the OAID value, an emulator-check flag, a
 * user id and the anti-addiction flags and dialog. Any class can read or overwrite these fields at
 * any time.
 */
package com.solnevio.rhsdk.bean;

import android.app.AlertDialog;

/**
 * 后台下发的接口地址及运行时状态
 */
public class UConfigs {
    // 接口地址
    public static String SDK_CONFIG = "";
    public static String OPEN_GAME = "";
    public static String VERIFY_TOKEN = "";
    public static String UPLOAD_INFO = "";
    public static String ORDER_NUMBER = "";
    public static String OTHER_PAY = "";
    public static String PAY_CALLBACK = "";
    public static String STAT_SECOND = "";
    public static String USER_STATURL = "";
    public static String REALNAME_AUTH = "";

    // OAID(MSA)
    public static String MSA_IMEI = "";

    // 是否检测模拟器(1检测)
    public static int isCheckEmulator;
    public static int YHUserId;

    // 防沉迷
    public static boolean isAllowAntiTips = true;
    public static boolean isInTheGame;
    public static AlertDialog antiDialog;
}
