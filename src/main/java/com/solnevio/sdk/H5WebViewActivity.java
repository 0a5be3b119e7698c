/*
 * Shows an SDK web page in a full-screen activity whose views are built in code: a title bar with
 * a return button above a WebView with a centered loading spinner. The page address is the url
 * extra followed by the params extra, and the page can call back through a JavaScript bridge named
 * rhsdk. A static list tracks open instances, so closeAll can finish them and
 * UConfigs.enterH5WebView stays true while any is open. For payments, PJSDK.doPay stores a static
 * payListener and order id. A success or error from the page, or closing the page, takes that
 * listener under a class lock and clears it, so one pending payment gets at most one callback.
 */
package com.solnevio.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.listener.PayListener;
import com.solnevio.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的 H5 页面（支付、悬浮窗、协议、找回密码等）
 * extras: url, params, url_type, title
 */
public class H5WebViewActivity extends Activity implements View.OnClickListener {

    // 当前打开的页面
    private static final List<H5WebViewActivity> sActivities = new ArrayList<H5WebViewActivity>();
    // 待回调的支付监听和订单号（PJSDK.doPay 设置）
    public static PayListener payListener;
    /**
     * Read when the page reports success and passed to onPaySuccess; the order number the page
     * sends with an error is only logged.
     */
    public static String payOrderId;

    private Context mContext;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContext = getApplicationContext();
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String params = intent.getStringExtra("params");
        // A missing params extra becomes empty so the url is loaded unchanged, and a missing title
        // shows blank rather than as the text "null".
        if (params == null) {
            params = "";
        }
        mTitle = intent.getStringExtra("title");
        if (mTitle == null) {
            mTitle = "";
        }
        UConfigs.enterH5WebView = true;
        sActivities.add(this);
        createRootView();
        Logger.d("h5 url: " + url + params);
        mWebView.loadUrl(url + params);
    }

    /**
     * 关闭所有打开的 H5 页面
     */
    public static void closeAll() {
        // Iterates over a copy, so instances removed from sActivities in onDestroy cannot disturb
        // the loop.
        List<H5WebViewActivity> list = new ArrayList<H5WebViewActivity>(sActivities);
        for (H5WebViewActivity activity : list) {
            activity.finish();
        }
    }

    /**
     * 创建view
     */
    private void createRootView() {
        LinearLayout rootLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(lp1);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // 标题栏
        RelativeLayout headLayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headLayout.setLayoutParams(rl);
        headLayout.setBackgroundColor(Color.parseColor("#595a5b"));

        Button back = new Button(mContext);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The same converted value is used as a pixel margin here and as a text size in scaled
        // pixels below; at density 3 both come out as 16.
        rlp.rightMargin = px2dp(mContext, 48);
        back.setLayoutParams(rlp);
        back.setTextSize(px2dp(mContext, 48));
        back.setBackgroundColor(Color.TRANSPARENT);
        back.setTextColor(Color.WHITE);
        back.setText("返回游戏");
        back.setOnClickListener(this);

        TextView title = new TextView(mContext);
        RelativeLayout.LayoutParams trlp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        trlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        title.setLayoutParams(trlp);
        title.setText(mTitle);
        title.setTextSize(px2dp(mContext, 54));
        title.setTextColor(Color.WHITE);

        // 内容
        FrameLayout contentLayout = new FrameLayout(mContext);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setLayoutParams(llp);

        mWebView = new WebView(this); // 网页的 alert、下拉框等对话框需要 Activity
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mWebView.setLayoutParams(flp);

        mProgressBar = new ProgressBar(mContext);
        FrameLayout.LayoutParams plp = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        plp.gravity = Gravity.CENTER;
        mProgressBar.setLayoutParams(plp);

        headLayout.addView(title);
        headLayout.addView(back);
        contentLayout.addView(mWebView);
        // The spinner is added after the WebView, so it draws above the page in the FrameLayout.
        contentLayout.addView(mProgressBar);
        rootLayout.addView(headLayout);
        rootLayout.addView(contentLayout);

        setContentView(rootLayout);

        // configWebview runs after setContentView, and onCreate loads the url only after both, so
        // settings, bridge and clients are in place before the first load.
        configWebview();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void configWebview() {
        // JavaScript must be on for the rhsdk bridge calls. LOAD_NO_CACHE below makes every load
        // go to the network.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Downloads are handed to whichever app handles the url. Any failure, including no
                // such app, is swallowed, and the page stays as it is.
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // The page calls rhsdk.back2game(), rhsdk.onPaymentSuccess() and
        // rhsdk.onPaymentError(code, message, orderNo).
        mWebView.addJavascriptInterface(new JavascriptInterface(this), "rhsdk");

        mWebView.setWebViewClient(new WebViewClient() {
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 微信、支付宝支付跳到对应 app
                if (url.startsWith("weixin:") || url.startsWith("alipays://platformapi")) {
                    // These two payment-app schemes are opened by an external app, and true is
                    // returned so the WebView never loads them itself. If no app is installed, a
                    // toast names the missing app and close reports any pending payment as
                    // cancelled.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(H5WebViewActivity.this,
                                url.startsWith("weixin:") ? "请先安装微信后再支付！" : "请先安装支付宝后再支付！",
                                Toast.LENGTH_LONG).show();
                        close();
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Both this and the progress callback below hide the spinner; progress under 100
                // shows it again, for example when a link starts a new load.
                mProgressBar.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        close();
    }

    /**
     * Divides pixels by screen density and rounds half up. At density 3, 48 gives 48/3 + 0.5 =
     * 16.5, cast to 16; at density 2 it gives 24.5, cast to 24.
     */
    public int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 网页能后退先后退，否则关闭页面
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                close();
            }
            // The back key is consumed in both cases, so the activity's default back handling
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // With two pages open, destroying one leaves the flag true; only the last one clears it.
        sActivities.remove(this);
        if (sActivities.isEmpty()) {
            UConfigs.enterH5WebView = false;
        }
        // closeAll 等方式关闭时，未回调的支付算取消
        if (isFinishing()) {
            cancelPendingPay();
        }
        if (mWebView != null) {
            // A blank page is loaded and history cleared before destroy. The field is nulled so
            // onKeyDown's null check skips the destroyed view.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    // 关闭界面，支付未出结果则回调取消
    public void close() {
        // Cancelling before finish means the listener is already null when onDestroy calls
        // cancelPendingPay again, so no second callback follows.
        cancelPendingPay();
        finish();
    }

    /**
     * Taking and clearing the listener under the class lock means that if the page reports a
     * result while the user closes it, only one side calls the listener. onPayCancel runs on the
     * caller's thread.
     */
    private static void cancelPendingPay() {
        PayListener listener;
        synchronized (H5WebViewActivity.class) { // 网页线程和 UI 线程只有一方取到监听
            listener = payListener;
            payListener = null;
        }
        if (listener != null) {
            listener.onPayCancel();
        }
    }

    public class JavascriptInterface {
        /**
         * Checked in back2game, so a call arriving after finish is ignored.
         */
        private Activity activity;

        public JavascriptInterface(Activity activity) {
            this.activity = activity;
        }

        @android.webkit.JavascriptInterface
        public void back2game() {
            // Bridge methods are called on a WebView background thread, so close is posted to the
            // UI thread.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Logger.d("js通知返回游戏.");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    close();
                }
            });
        }

        @android.webkit.JavascriptInterface
        public void onPaymentSuccess() {
            Logger.d("js通知支付成功.");
            final PayListener listener;
            // The order id is read before the listener is taken. After a success the page stays
            // open, and closing it later finds no listener, so no cancel follows.
            final String orderNo = payOrderId;
            synchronized (H5WebViewActivity.class) {
                listener = payListener;
                payListener = null;
            }
            if (listener != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPaySuccess(orderNo);
                    }
                });
            }
        }

        @android.webkit.JavascriptInterface
        public void onPaymentError(int errCode, String errStr, String orderNo) {
            // The error details are only logged; the listener gets onPayFailure with no arguments.
            Logger.d("js支付失败:" + errCode + " " + errStr + " " + orderNo);
            final PayListener listener;
            synchronized (H5WebViewActivity.class) {
                listener = payListener;
                payListener = null;
            }
            if (listener != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPayFailure();
                    }
                });
            }
        }
    }
}
