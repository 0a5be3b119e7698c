/*
 * Shows an account name and password passed in by the caller. When the entry button is pressed,
 * the dialog closes and starts a LoginTask against Api.REG with those two values, handing it the
 * listener and the dialog itself. The back key also closes it but reports onCancel to the listener
 * instead. Touches outside the dialog do not close it.
 */
package com.solnevio.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.task.LoginTask;
import com.solnevio.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 一键注册：显示分配的账号和密码，点击按钮完成注册并登录
 */
public class QuickRegisterSuccessDialog extends BaseDialog {
    private LoginListener mLoginListener;
    private String mUserName;
    private String mPassword;

    public QuickRegisterSuccessDialog(Context context, LoginListener listener, String userName, String password) {
        super(context);
        // The layout is looked up by name and must be in place before initView calls findViewById.
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_quick_register"));
        mLoginListener = listener;
        mUserName = userName;
        mPassword = password;
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses first and then reports cancel. Returning true consumes the key,
                // so the default cancel handling does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    if (mLoginListener != null) {
                        mLoginListener.onCancel();
                    }
                    return true;
                }
                return false;
            }
        });
        // initView runs after the fields are assigned because it reads mUserName and mPassword.
        // mEntryListener, a field initializer, is already set by then.
        initView();
    }

    private void initView() {
        TextView userNameTV = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_register_username"));
        TextView passwordTV = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_quick_register_password"));
        Button entry = (Button) findViewById(ResourceUtils.getId(mContext, "pj_quick_register_entry"));
        userNameTV.setText("账号：" + mUserName);
        passwordTV.setText("密码：" + mPassword);
        entry.setOnClickListener(mEntryListener);
    }

    // 注册并登录
    private View.OnClickListener mEntryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both static values are written before the dialog closes and before the task starts.
            Consts.LOGIN_USERNAME = mUserName;
            UConfigs.isOneKeyRegist = true;
            dismiss();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userName", mUserName);
            params.put("password", mPassword);
            // The request carries the same name and password that were shown on screen.
            new LoginTask(mContext, Api.REG, params, mLoginListener, QuickRegisterSuccessDialog.this).start();
        }
    };
}
