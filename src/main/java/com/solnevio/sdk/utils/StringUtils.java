/*
 * A single static emptiness check.
 */
package com.solnevio.sdk.utils;

public class StringUtils {

    /**
     * null、空串、全是空格或 "null" 都算空
     */
    public static boolean isEmpty(String str) {
        // Only the exact text "null" matches; " null " and "NULL" are not empty.
        return str == null || str.trim().length() == 0 || "null".equals(str);
    }
}
