/*
 * Process-wide login state kept in mutable static fields that any class may read or overwrite.
 */
package com.solnevio.sdk;

/**
 * 当前登录用户等全局常量
 */
public class Consts {
    // 当前登录用户
    public static String CUR_USERNAME = "";
    /**
     * String fields start as "" rather than null.
     */
    public static String CUR_UID = "";
    public static String TOKEN = "";
    // 登录界面显示的用户名
    public static String LOGIN_USERNAME = "";
    // MSA 取到的 OAID
    public static volatile String MSA_IMEI = "";
    public static boolean IS_REMEMBER_PASSWORD = false;
}
