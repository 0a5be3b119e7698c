// Stand-in for the GDT ad-tracking SDK (an ad service is not rebuilt): records nothing, sends nothing.
package com.qq.gdt.action;

public class GDTAction {

    public static void logAction(String actionType) {
    }
}
