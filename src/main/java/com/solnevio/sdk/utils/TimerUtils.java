/*
 * Formats the current date in the default locale and time zone.
 */
package com.solnevio.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimerUtils {

    // 今天的日期 yyyy-MM-dd
    public static String getToday() {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }
}
