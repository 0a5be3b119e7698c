/*
 * Shows a non-cancelable loading dialog during login, with the account name from
 * Consts.LOGIN_USERNAME in red and a running frame animation; an empty name is first replaced by a
 * guest label.
 */
package com.solnevio.sdk.dialog;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.utils.Logger;
import com.solnevio.sdk.utils.ResourceUtils;

/**
 * 1 登录过渡界面  在一次点入  登入接口后   立即弹出
 *             一旦在 外界登录接口回调 处 停止该Dialog
 */

public class LoginingDialog extends BaseDialog{
    TextView title;
    public LoginingDialog(Context context) {
        super(context);
        setContentView(ResourceUtils.getLayoutId(context,"pj_dialog_logining"));
        title = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_tv_title"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        //判断获取的值是否为空
        if(TextUtils.isEmpty(Consts.LOGIN_USERNAME)){
            Logger.e("登录","x"+Consts.LOGIN_USERNAME);
            // This writes the global, so later readers of LOGIN_USERNAME also see the guest label.
            Consts.LOGIN_USERNAME="游客";
        }
        title.setText(Html.fromHtml("星河帐号：<font color='#c30202'>" + Consts.LOGIN_USERNAME + "</font>"));
        ImageView imageView = (ImageView) findViewById(ResourceUtils.getId(context,"iv_loading"));
        // The cast needs the background of iv_loading to be an AnimationDrawable; start() then
        // plays its frames.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();
    }
}
