/*
 * Real-name verification screen: onCreate reads a page URL and an openRealNameAuth flag from the
 * launching Intent, builds a header and a WebView with a spinner in code, and loads the page. The
 * page reports back through the JavaScript object registered as "rhsdk". doRealNameAuth passes a
 * result code to the listener taken from PJSDK and closes the screen, while logout closes it and
 * shows an anti-addiction dialog. The header button reports CODE_NO_CERTIFICATION through close().
 */
package com.solnevio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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

import com.solnevio.sdk.PJSDK;
import com.solnevio.sdk.bean.PJRealNameCode;
import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.dialog.VideoDialog;
import com.solnevio.sdk.listener.RealNameListener;
import com.solnevio.sdk.task.LoginTask;
import com.solnevio.sdk.utils.Logger;

import org.json.JSONObject;

public class RealNameActivity extends Activity implements View.OnClickListener {
	private WebView mWebView;
	private ProgressBar mProgressBar;
	private Context mContext;
	/**
	 * Raw value of the "openRealNameAuth" extra; when it equals "2" (ignoring case) the header's
	 * back button is hidden.
	 */
	private String openRealNameAuth;
	RealNameListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which createRootView calls, or Android rejects the
		// window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Landscape only when the SDK-wide UConfigs value equals ORIENTATION_LANDSCAPE; any other
		// value gives portrait.
		if (UConfigs.screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		mContext = getApplicationContext();
		listener = PJSDK.getRealNameListener();
		String url = getIntent().getStringExtra("url");
		openRealNameAuth = getIntent().getStringExtra("openRealNameAuth");
		// createRootView must come first because it creates mWebView, which loadUrl needs.
		createRootView();
		mWebView.loadUrl(url);
	}

	/**
	 * Builds a vertical root holding a grey header, with a centred title and a right-aligned
	 * button, above a FrameLayout where the spinner sits centred over the WebView. It then sets
	 * the root as content and configures the WebView.
	 */
	private void createRootView() {
		// 根布局，默认线性布局
		LinearLayout rootLayout = new LinearLayout(mContext);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParams);
		rootLayout.setOrientation(LinearLayout.VERTICAL);

		// 头布局
		RelativeLayout headLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams headParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headLayout.setLayoutParams(headParams);
		headLayout.setBackgroundColor(Color.parseColor("#595a5b"));

		// 返回按钮
		Button back = new Button(mContext);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// px2dp divides by screen density, so at density 3.0 this 48 becomes 16 and the text size
		// 35 below becomes 12.
		backParams.rightMargin = px2dp(mContext, 48);
		back.setLayoutParams(backParams);
		back.setTextSize(px2dp(mContext, 35));
		back.setBackgroundColor(Color.TRANSPARENT);
		back.setTextColor(Color.WHITE);
		back.setText("返回游戏");
		back.setOnClickListener(this);
		// With "2" the button keeps its space but is invisible, and onKeyDown never closes the
		// screen, so leaving then depends on the page calling doRealNameAuth or logout.
		if (openRealNameAuth.equalsIgnoreCase("2")) {
			back.setVisibility(View.INVISIBLE);
		}
		// 标题
		TextView title = new TextView(mContext);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleParams);
		title.setText("实名认证");
		title.setTextSize(px2dp(mContext, 54));
		title.setTextColor(Color.WHITE);

		// 内容
		FrameLayout contentLayout = new FrameLayout(mContext);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentParams);
		mWebView = new WebView(mContext);
		FrameLayout.LayoutParams webparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(webparams);
		mProgressBar = new ProgressBar(mContext);
		FrameLayout.LayoutParams progressParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.gravity = Gravity.CENTER;
		mProgressBar.setLayoutParams(progressParams);
		// 组装
		headLayout.addView(title);
		headLayout.addView(back);

		contentLayout.addView(mWebView);
		contentLayout.addView(mProgressBar);

		rootLayout.addView(headLayout);
		rootLayout.addView(contentLayout);

		setContentView(rootLayout);

		// 配置webview
		configWebview();
	}

    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void configWebview() {
		// JavaScript and DOM storage are on because the page talks to the app through the "rhsdk"
		// bridge, and caching is off so every load fetches fresh content.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setVerticalScrollBarEnabled(false);

		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setDomStorageEnabled(true);

		// Downloads go to whatever app handles ACTION_VIEW for the URL, and any exception, such as
		// no app to handle it, is ignored.
		mWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				try {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				} catch (Exception e) {

				}
			}
		});

		// 与js相互传值
		mWebView.addJavascriptInterface(new JavascriptInterface(this), "rhsdk");

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false keeps link navigation inside this WebView.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressBar.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// The spinner shows for any progress below 100 and hides at 100, so it reappears
				// on each new navigation.
				if (progress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				    
				}
			}

		});
	}

	/**
	 * Bridge exposed to page JavaScript. Only annotated methods are callable from the page, and
	 * WebView runs them on a background thread rather than the UI thread.
	 */
	public class JavascriptInterface {
		private Activity activity;

		public JavascriptInterface(Activity context) {
			this.activity = context;
		}

		@android.webkit.JavascriptInterface
		public void doRealNameAuth(String jsonString) {
			// Drops calls once the activity is gone or finishing, which is the case after a first
			// result has been handled below.
			if (activity == null || activity.isFinishing()) {
				return;
			}
			try {
				// Expects {"code": int, "msg": string}. A recognised PJRealNameCode is passed on
				// with the page's msg, and an unknown code becomes CODE_NO_CERTIFICATION with a
				// fixed message. Missing fields or bad JSON reach the catch, which gives the same
				// result.
				JSONObject js = new JSONObject(jsonString);
				int code = js.getInt("code");
				String msg = js.getString("msg");
				switch (code) {
				case PJRealNameCode.CODE_INTERFACE_ERROR:
					listener.onRealNameResult(PJRealNameCode.CODE_INTERFACE_ERROR, msg);
					break;
				case PJRealNameCode.CODE_NO_CERTIFICATION:
					listener.onRealNameResult(PJRealNameCode.CODE_NO_CERTIFICATION, msg);
					break;
				case PJRealNameCode.CODE_ADULT:
					listener.onRealNameResult(PJRealNameCode.CODE_ADULT, msg);
					break;
				case PJRealNameCode.CODE_JUVENILES:
					listener.onRealNameResult(PJRealNameCode.CODE_JUVENILES, msg);
					break;
				case PJRealNameCode.CODE_UNDER_THE_AGE_OF_EIGHT:
					listener.onRealNameResult(PJRealNameCode.CODE_UNDER_THE_AGE_OF_EIGHT, msg);
					break;
				case PJRealNameCode.CODE_AGES_EIGHT_TO_SIXTEEN:
					listener.onRealNameResult(PJRealNameCode.CODE_AGES_EIGHT_TO_SIXTEEN, msg);
					break;
				case PJRealNameCode.CODE_AGES_SIXTEEN_TO_SEVENTEEN:
					listener.onRealNameResult(PJRealNameCode.CODE_AGES_SIXTEEN_TO_SEVENTEEN, msg);
					break;
				default:
					listener.onRealNameResult(PJRealNameCode.CODE_NO_CERTIFICATION, "未实名认证");
					break;
				}
			} catch (Exception e) {
				Log.e("solnevio", "实名制认证返回json为空");
				listener.onRealNameResult(PJRealNameCode.CODE_NO_CERTIFICATION, "未实名认证");
			}
			finish();
			// A non-empty UConfigs.popupUrl shows a VideoDialog afterwards, built on the UI thread
			// with PJSDK's context rather than this finishing activity.
			if (!TextUtils.isEmpty(UConfigs.popupUrl)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
					    VideoDialog videoDialog = new VideoDialog(PJSDK.getContext());
				        videoDialog.show();
					}
				});
            }
		}

		@android.webkit.JavascriptInterface
		public void logout(final String msg) {
			Logger.d("未成年---logout---");
			// Switches to the UI thread to finish and show the dialog. PJSDK.doLogout runs only
			// when the dialog's click listener fires.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					finish();
					LoginTask.antiAddictionDialog(msg, new DialogInterface.OnClickListener() {
											
						@Override
						public void onClick(DialogInterface dialog, int which) {
						    PJSDK.doLogout();
						}
					});
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		close();
	}

	/**
	 * Converts dp to px by multiplying by density and rounding; 10 at density 2.0 gives 20.5,
	 * truncated to 20.
	 */
	public int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Converts px to dp by dividing by density and rounding; 54 at density 3.0 gives 18.5,
	 * truncated to 18.
	 */
	public int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 处理返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true in every back case, so the activity's default finish never runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键只用于网页返回上一页，不关闭页面
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		if (mWebView != null) {
			// Blanks the page and clears history before destroying, and nulls the field so
			// onKeyDown's null check skips it afterwards.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	/**
	 * Finishes, then tells the listener that verification was not completed.
	 */
	public void close() {
		finish();
		listener.onRealNameResult(PJRealNameCode.CODE_NO_CERTIFICATION, "未实名认证");
	}
}
