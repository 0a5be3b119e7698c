/*
 * Shows a full-screen web page for real-name verification and reports the result back to RHSDK.
 * The screen has a header bar with a title and a return button. onCreate reads the user token and
 * the "url" extra, builds the views in code, configures the WebView and loads the page. The page
 * ends the flow by calling doRealNameAuth on the "rhsdk" script object, which forwards its code
 * and message. The return button instead reports no certification. Both paths first check the
 * shared UConfigs.antiDialog: when it is set, they clear it and send no result callbacks.
 */
package com.solnevio.rhsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.RealNameCode;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class RealNameActivity extends Activity implements View.OnClickListener {

	private WebView mWebView;
	private ProgressBar mProgressBar;
	/**
	 * Token taken from RHSDK in onCreate; passed unchanged to onAuthResult and read through
	 * getOpenRealNameAuth when the header is built.
	 */
	private UToken result = null;
	/**
	 * Application context, used both to construct every view and to read display density in the
	 * conversion helpers.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = getApplicationContext();		
		// Must run before createRootView, which dereferences result to decide whether the return
		// button is shown.
		this.result = RHSDK.getInstance().getUToken();
		String url = getIntent().getStringExtra("url");
		// createRootView assigns mWebView, so it has to come before loadUrl.
		createRootView();
		mWebView.loadUrl(url);
	}

	private void createRootView() {

		LinearLayout rootLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootLayoutParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout headLayout = new RelativeLayout(mContext);
		@SuppressWarnings("deprecation")
		RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		headLayout.setLayoutParams(headLayoutParams);
		headLayout.setBackgroundColor(Color.parseColor("#595a5b"));

		Button back = new Button(mContext);
		RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// px2dp divides by screen density: at density 3.0, 48 gives 48 / 3 + 0.5 = 16.5, truncated
		// to a 16 pixel margin.
		backLayoutParams.rightMargin = px2dp(mContext, 48f);
		back.setLayoutParams(backLayoutParams);
		// setTextSize takes scaled-pixel units; the value is the same density-divided number, e.g.
		// 35 at density 2.0 gives 17.5 + 0.5, truncated to 18.
		back.setTextSize(px2dp(mContext, 35f));
		back.setBackgroundColor(Color.TRANSPARENT);
		back.setTextColor(Color.WHITE);
		back.setText("返回游戏");
		back.setOnClickListener(this);

		// When the token's flag is "2", the return button is made invisible but keeps its layout
		// space, so the page can only be left through the script callback.
		if (result.getOpenRealNameAuth().equals("2")) {
			back.setVisibility(View.INVISIBLE);
		}

		TextView title = new TextView(mContext);
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleLayoutParams);
		title.setText("实名认证");
		title.setTextSize(px2dp(mContext, 54f));
		title.setTextColor(Color.WHITE);

		FrameLayout contentLayout = new FrameLayout(mContext);
		LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLayoutParams);

		mWebView = new WebView(mContext);
		FrameLayout.LayoutParams mWebViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(mWebViewLayoutParams);

		mProgressBar = new ProgressBar(mContext);
		FrameLayout.LayoutParams mpLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mpLayoutParams.gravity = Gravity.CENTER;
		mProgressBar.setLayoutParams(mpLayoutParams);

		headLayout.addView(title);
		headLayout.addView(back);
		// Added after the WebView so the spinner draws on top of it inside the FrameLayout.
		contentLayout.addView(mWebView);
		contentLayout.addView(mProgressBar);

		rootLayout.addView(headLayout);
		rootLayout.addView(contentLayout);

		this.setContentView(rootLayout);

		configWebview();

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void configWebview() {

		WebSettings settings = mWebView.getSettings();
		// JavaScript is required for the page to reach the rhsdk interface registered below.
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setVerticalScrollBarEnabled(false);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setDomStorageEnabled(true);
		// Downloads are handed to whatever app handles ACTION_VIEW for the URL; any exception,
		// such as no app matching the intent, is swallowed.
		mWebView.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});

		// Exposes JavascriptInterface to page scripts as window.rhsdk; only methods marked with
		// the annotation, here doRealNameAuth, are callable from the page.
		mWebView.addJavascriptInterface(new JavascriptInterface(this), "rhsdk");

		mWebView.setWebViewClient(new WebViewClient() {
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// A certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView itself load link navigations instead of handing
				// them to another app.
				return false;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the spinner even if onProgressChanged never reported 100.
				mProgressBar.setVisibility(View.GONE);
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// The spinner reappears for any later load reporting less than 100.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	@Override
	public void onClick(View view) {
		close();
	}

	/**
	 * Converts dp to pixels with rounding: 10 at density 2.0 gives 20.5, truncated to 20.
	 */
	public int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dp2px; adding 0.5 before the int cast rounds non-negative inputs to the nearest
	 * whole number.
	 */
	public int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed: it steps back in page history when possible and otherwise does
		// nothing, so the key never closes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Loads empty content and clears history before destroy; nulling the field makes
			// onKeyDown's null check skip the WebView afterwards.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	/** JavaScript接口 */
	public class JavascriptInterface {

		/**
		 * Called from page script with a JSON string carrying an int "code" and a string "msg",
		 * which go to ongetRealNameResult after onAuthResult. It returns early once the activity
		 * is finishing. Otherwise it always finishes the activity, even when the JSON is empty or
		 * malformed and the exception is only logged.
		 */
		@android.webkit.JavascriptInterface
		public void doRealNameAuth(String s) {
			if (activity == null || activity.isFinishing())
				return;
			RHLogger.getInstance().d("js通知实名认证成功.json：" + s);
			try {
				// With UConfigs.antiDialog set, the page result is not forwarded; the dialog is
				// dismissed and cleared, and tips are allowed again.
				if (UConfigs.antiDialog == null) {
					JSONObject object = new JSONObject(s);
					int code = object.getInt("code");
					String msg = object.getString("msg");
					RHSDK.getInstance().onAuthResult(result);
					RHSDK.getInstance().ongetRealNameResult(code, msg);
				} else {
					UConfigs.antiDialog.dismiss();
					UConfigs.antiDialog = null;
					UConfigs.isAllowAntiTips = true;
				}
			} catch (Exception e) {
				RHLogger.getInstance().d("实名制认证返回json为空");
			}
			closeWebView();
		}

		/**
		 * The activity given at construction, checked so that a call arriving after finish is
		 * ignored.
		 */
		private Activity activity;

		public JavascriptInterface(Activity activity) {
			this.activity = activity;
		}
	}

	/**
	 * Return-button path. With no antiDialog it reports CODE_NO_CERTIFICATION with the stored
	 * token. With one, it only drops the shared reference. Either way the activity finishes.
	 */
	public void close() {
		RHLogger.getInstance().d("关闭实名认证窗口");
		if (UConfigs.antiDialog == null) {
			RHSDK.getInstance().onAuthResult(result);
			RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_NO_CERTIFICATION, "未实名认证");
		} else {
			UConfigs.antiDialog = null;
		}
		finish();
	}

	public void closeWebView() {
		finish();
	}

}
