/*
 * Shows one AdBean as a borderless full-screen popup: the title in a TextView and the content as
 * HTML in a JavaScript-enabled WebView. show() looks up a per-user, per-ad preference and skips
 * the dialog if that preference records today. dismiss() writes that record when the checkbox is
 * ticked. Whether the dialog is skipped or dismissed, it then hands UConfigs.popupList to
 * Utils.doShowADDialog when that list is non-null.
 */
package com.solnevio.sdk.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevio.sdk.Consts;
import com.solnevio.sdk.PJSDK;
import com.solnevio.sdk.bean.AdBean;
import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.utils.TimerUtils;
import com.solnevio.sdk.utils.Utils;

public class ADTextDialog extends Dialog {

    private Context mContext;
    private AdBean mADBean;
    private String mContentText;
    private ImageView closeImageView;
    private TextView adTextTitle;
    private TextView adTextContent;
    private WebView mTextWebView;
    private CheckBox mCheckbox;

    @SuppressLint("HandlerLeak")
    public ADTextDialog(Context context, AdBean adBean) {
        super(context);
        this.mContext = context;
        this.mADBean = adBean;
        // Content is captured once here, so later changes to the bean do not reach the WebView.
        this.mContentText = adBean.getContent();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Outside taps never close it; only the close icon or the Back key's default cancel path
        // does.
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtils.getLayoutId(mContext, "pj_dialog_ad_text"));
        closeImageView = (ImageView)findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_close"));
        adTextTitle = (TextView)findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_title"));
        mTextWebView = (WebView)findViewById(ResourceUtils.getId(mContext, "pj_dialog_text_webview"));
        mCheckbox = (CheckBox)findViewById(ResourceUtils.getId(mContext, "pj_dialog_adpop_checkbox"));
        adTextTitle.setText(mADBean.getTitle());
        WebSettings webSettings = mTextWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // The HTML is loaded with no base URL, so relative links and images in the content have
        // nothing to resolve against.
        mTextWebView.loadDataWithBaseURL(null, mContentText, "text/html", "utf-8", null);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                // Both branches return false, so no key is consumed and Back still cancels the
                // dialog through dismiss.
                if(KeyEvent.KEYCODE_HOME==i || KeyEvent.KEYCODE_BACK==i){
                    return false;
                }
                return false;
            }
        });
        closeImageView.setOnClickListener(mCloseImageViewListener);
    }

    private View.OnClickListener mCloseImageViewListener= new View.OnClickListener() {// 关闭弹卷
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    @Override
    public void dismiss() {
        // The checked state is saved on every close path, since cancel also ends in dismiss.
        // Example: ad id 12 stores "12_" plus today's string under CUR_USERNAME + "_textpopup_12".
        if (mCheckbox.isChecked()){
            Utils.put2Sp(PJSDK.getContext() , Consts.CUR_USERNAME + "_textpopup_" + mADBean.getId() , mADBean.getId() + "_" + TimerUtils.getToday());
        }
        if (UConfigs.popupList != null){
            Utils.doShowADDialog(UConfigs.popupList);
        }
        super.dismiss();
    }

    @Override
    public void show() {
        String popInfo = Utils.get4Sp(mContext, Consts.CUR_USERNAME + "_textpopup_" + mADBean.getId());
        if (!TextUtils.isEmpty(popInfo)){ // 如果不为空，说明该老用户之前点击过不再提示按钮，再判断一下时间
            // The stored value is id_date, so index 1 is the date; it is compared with today to
            // decide whether to show the dialog again.
            String date = popInfo.split("_")[1];
            if (!TimerUtils.getToday().equals(date)){
                super.show();
            }else {
                if (UConfigs.popupList != null){
                    Utils.doShowADDialog(UConfigs.popupList);
                }
            }
        }else {
            super.show();
        }

    }
}
