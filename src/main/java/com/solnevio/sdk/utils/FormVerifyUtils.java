/*
 * Static length and pattern checks for form fields; each returns false for null.
 */
package com.solnevio.sdk.utils;

import java.util.regex.Pattern;

/**
 * 表单校验（规则与对话框的提示一致）
 */
public class FormVerifyUtils {

    // 用户名 6-15 位
    public static boolean checkUserName(String userName) {
        // Bounds are inclusive and count chars: 5 fails, 6 and 15 pass, and 16 fails.
        return userName != null && userName.length() >= 6 && userName.length() <= 15;
    }

    // 密码 6-30 位
    public static boolean checkPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 30;
    }

    // 手机号：1 开头的 11 位数字
    public static boolean checkMobile(String mobile) {
        // Pattern.matches needs the whole string to match, so "12345678901" passes while a
        // 12-digit string fails.
        return mobile != null && Pattern.matches("^1\\d{10}$", mobile);
    }
}
