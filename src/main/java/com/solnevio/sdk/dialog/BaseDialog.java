/*
 * Dialog base that removes the title bar and makes the window background transparent.
 */
package com.solnevio.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * SDK 对话框基类：无标题、透明背景
 * mContext 在构造时赋值，子类紧接着 setContentView 时即可使用
 */
public class BaseDialog extends Dialog {
    protected Context mContext;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        // requestWindowFeature must run before content is set, so it sits here ahead of any
        // subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
