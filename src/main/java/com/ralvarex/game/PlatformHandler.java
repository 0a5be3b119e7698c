/*
 * Ends the game: finishes the activity the RHSDK singleton currently holds, if there is one, then
 * terminates the whole process with status 0.
 */
package com.ralvarex.game;

import android.app.Activity;

import com.solnevio.rhsdk.RHSDK;

public class PlatformHandler {

    // 结束游戏：关闭当前界面并结束进程
    public static void exit() {
        Activity activity = RHSDK.getInstance().getContext();
        if (activity != null) {
            activity.finish();
        }
        System.exit(0);
    }
}
