/*
 * Reports whether the app appears to run in an emulator by combining two tests: Build properties
 * matched against known emulator values, then the presence of the device files in EMULATOR_FILES.
 * instance() lazily creates and returns a single shared object.
 */
package com.solnevio.rhsdk.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 模拟器检测
 */
public class SimulatorTool {
    private static SimulatorTool instance;

    // 模拟器特有的文件
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe"
    };

    private SimulatorTool() {

    }

    public static SimulatorTool instance() {
        if (instance == null) {
            instance = new SimulatorTool();
        }
        return instance;
    }

    /**
     * 是否运行在模拟器上
     */
    public boolean simulator(Context context) {
        // One match is enough, and the file test runs only when every Build test fails.
        return checkBuild() || checkFiles();
    }

    private boolean checkBuild() {
        // Brand and device must both start with "generic" for that pair to count, while each other
        // condition matches on its own.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    private boolean checkFiles() {
        // Returns at the first path that exists.
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
