/*
 * Shows an exit confirmation with an ad image that Glide loads from UConfigs.ExitGame_ADImageUrl,
 * and routes the three clickable views to separate handlers. Tapping the image closes the dialog
 * and, if ExitGame_Url is set, opens it in H5WebViewActivity. Confirming closes the dialog, posts
 * uid, token and the public parameters to the exit report endpoint on a worker thread, then calls
 * onSure. Cancelling closes the dialog and calls onCancel. Neither the back key nor touches
 * outside close the dialog.
 */
package com.solnevio.sdk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solnevio.sdk.Consts;
import com.solnevio.sdk.H5WebViewActivity;
import com.solnevio.sdk.bean.UConfigs;
import com.github.kevinsawicki.http.HttpRequest;
import com.solnevio.sdk.listener.ExitGameListener;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 退出游戏的界面  继承自 父类 BaseDialog<br>
 * 逻辑实现的功能列表<br>
 * -----------------<br>
 * 1 点击广告图片时  如果广告URL不为空, 打开H5页面显示广告 <br>
 * 2 界面显示广告图片<br>
 * 3 提供监听接口回调<br>
 * <br>
 */

public class ExitGameDialog extends BaseDialog implements Serializable {
    /**
     * onSure is called from a worker thread and onCancel from the UI thread.
     */
    private ExitGameListener mExitGameListener;             // 监听服务
    private ImageView        mImageView;                    // 广告或二维码显示面板
    private TextView         mSureTV;                       // 退出及注销按钮
    private TextView         mCancelTV;                     // 取消 继续游戏按钮

    /**
     * initView has to run before the Glide load, because the image view that Glide fills is found
     * there.
     */
    public ExitGameDialog(Context context, ExitGameListener exitGameListener) {   //提供构造方法   push 上下文 Interface
        super(context);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);    //半透明导航栏
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_layout_exit"));
        mExitGameListener = exitGameListener;
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {             //监听物理键盘
                if (keyCode == KeyEvent.KEYCODE_BACK) {     //返回逻辑 直接不处理，不让它消失。
                    return true;
                } else {
                    return false;
                }
            }
        });

        initView();
        Glide.with(context).load(UConfigs.ExitGame_ADImageUrl).into(mImageView);           //加载广告图片
        // Together with the back-key handler, this leaves the three clickable views as the only
        // ways this class closes the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置监听按钮   mImageView   mSureTV    mCancelTV
     * 以及 findViewById 的统一设置
     */
    private void initView() {
        mImageView = (ImageView) findViewById(ResourceUtils.getId(mContext, "pj_exit_drawable"));
        mSureTV = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_exit_sure_tv"));
        mCancelTV = (TextView) findViewById(ResourceUtils.getId(mContext, "pj_exit_cancel_tv"));
        mImageView.setOnClickListener(mImageViewListener);
        mSureTV.setOnClickListener(mSureListener);
        mCancelTV.setOnClickListener(mCancelListener);
    }

    /**
     * 设置按钮几个的点击监听事件
     * 1 点击广告图片 如果有URL地址 就打开H5页面
     * 2 mSureListener 监听发起http请求  完成后回调onSure
     * 3 mCancelListener 隐藏界面并回调onCancel
     */
    private View.OnClickListener
            mImageViewListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            // Every image tap closes the dialog; with an empty ExitGame_Url nothing opens and
            // neither listener callback runs.
            dismiss();                 //隐藏
            if (!TextUtils.isEmpty(UConfigs.ExitGame_Url)) {
                String adURL = UConfigs.ExitGame_Url;
                Intent intent = new Intent(mContext, H5WebViewActivity.class);
                intent.putExtra("url", adURL);
                intent.putExtra("params", "?");
                intent.putExtra("url_type", 7);
                intent.putExtra("title", "");
                // Android requires this flag when an activity is started from a context that is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

            }
        }
    };
//------------------------------------------  监听服务的逻辑  ----------------------------------------------------

    /**
     * 退出游戏点击（sure)
     * 1 隐藏界面
     * 2 发起http请求
     */
    private View.OnClickListener mSureListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            dismiss();
            // Built on the UI thread and captured as final so the worker thread can post it.
            final Map<String, String> params = new HashMap<String, String>();
            params.put("uid", Consts.CUR_UID);
            params.put("token", Consts.TOKEN);
            Utils.setHttpPublicParams(params);
            // The request runs off the main thread, where Android does not allow network calls.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = "https://sdk-api.example/report/exit.do";
                    try {
                        // Connect and read timeouts of 500 ms each keep a slow server from holding
                        // up the exit for long; a timeout lands in the catch.
                        HttpRequest http = HttpRequest.post(url).readTimeout(500).connectTimeout(500).form(params);
                        if (http.ok()) {             //请求成功时读取响应
                            // The response body is read but not used.
                            http.body();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This runs after the try/catch, so onSure fires whether the report succeeded,
                    // failed or threw, and it runs on this worker thread.
                    mExitGameListener.onSure();
                }
            }).start();
        }
    };

    /**
     * 取消监听
     */
    private View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            mExitGameListener.onCancel();
        }
    };
}
