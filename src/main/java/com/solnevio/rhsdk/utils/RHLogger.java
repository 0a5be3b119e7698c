/*
 * Gates Android log output behind one process-wide flag through a lazily created singleton. Every
 * level method logs under one tag only while DEBUG_MODES is true. t writes debug output under a
 * second tag regardless of the flag.
 */
package com.solnevio.rhsdk.utils;

import android.util.Log;

/**
 * RHLogger类的作用是控制日志的开关
 *
 */
public class RHLogger {

    /**
     * Public and mutable, so any caller can turn logging on at runtime; it starts off.
     */
    public static boolean DEBUG_MODES = false;
    private static RHLogger yLogger;

    private final String TAG = "PJJUHE";
    private final String TAG1 = "PJSDK";

    private RHLogger() {
    }

    public static RHLogger getInstance() {
        if (yLogger == null) {
            yLogger = new RHLogger();
        }
        return yLogger;
    }

    /**
     * DEBUG开关是否开启
     */
    public boolean isOpenLog() {
        return DEBUG_MODES;
    }

    /**
     * 任意位置调用
     */
    public void i(String msg) {
        if (isOpenLog()) {
            Log.i(TAG, msg);
        }
    }

    /**
     * 任意位置调用
     */
    public void d(String msg) {
        if (isOpenLog()) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 任意位置调用
     */
    public void e(String msg) {
        if (isOpenLog()) {
            Log.e(TAG, msg);
        }
    }

    /**
     * 任意位置调用
     */
    public void v(String msg) {
        if (isOpenLog()) {
            Log.v(TAG, msg);
        }
    }

    /**
     * 任意位置调用
     */
    public void w(String msg) {
        if (isOpenLog()) {
            Log.w(TAG, msg);
        }
    }

    /**
     * 该方法不受DEBUG开关控制，调用即打印<br>
     * 任意位置调用
     */
    public void t(String msg) {
        Log.d(TAG1, msg);
    }

    /**
     * 任意位置调用
     */
    public void warn(String msg) {
        // Behaves exactly like w: warning level, same tag, same flag.
        if (isOpenLog()) {
            Log.w(TAG, msg);
        }
    }

}
