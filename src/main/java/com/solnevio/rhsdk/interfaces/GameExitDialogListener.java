/*
 * Two button callbacks for the exit-game dialog, one for each choice.
 */
package com.solnevio.rhsdk.interfaces;

/**
 * 退出游戏对话框的按钮回调
 */
public interface GameExitDialogListener {

    void onSure();

    void onCancel();
}
