// Stand-in for the GDT ad-tracking SDK (an ad service is not rebuilt): records nothing, sends nothing.
package com.qq.gdt.action;

public class ActionUtils {

    public static void onLogin(String method, boolean isSuccess) {
    }

    public static void onPurchase(String type, String name, String id, int num, String channel,
                                  String currency, int value, boolean isSuccess) {
    }

    public static void onCreateRole(String roleName) {
    }

    public static void onUpdateLevel(int level) {
    }
}
