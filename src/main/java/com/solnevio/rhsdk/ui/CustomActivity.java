package com.solnevio.rhsdk.ui;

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

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.interfaces.OnPay;
import com.solnevio.rhsdk.utils.RHLogger;

/**
 * web页Activity类
 * 
 */
public class CustomActivity extends Activity implements View.OnClickListener {

	/**
	 * Application context used to build every view. The toasts use CustomActivity.this instead.
	 */
	private Context mContext;
	private ProgressBar mProgressBar;
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which createRootView calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = getApplicationContext();
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		// mWebView is assigned inside createRootView, so loadUrl has to come after this call.
		createRootView();
		RHLogger.getInstance().d("pay url: " + url);
		mWebView.loadUrl(url);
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

		RelativeLayout headLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headLayout.setLayoutParams(rl);
		headLayout.setBackgroundColor(Color.parseColor("#595a5b"));

		Button back = new Button(mContext);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// px2dp divides by the screen density. At density 3.0, 48 gives 48 / 3 + 0.5 = 16.5,
		// truncated to 16, and the same value is used for the text size below.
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
		title.setText("支付");
		title.setTextSize(px2dp(mContext, 54));
		title.setTextColor(Color.WHITE);

		// The content frame stacks the centered spinner over the WebView, so it stays on top until
		// loading ends.
		FrameLayout contentLayout = new FrameLayout(mContext);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(llp);

		mWebView = new WebView(mContext);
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
		contentLayout.addView(mProgressBar);
		rootLayout.addView(headLayout);
		rootLayout.addView(contentLayout);

		setContentView(rootLayout);

		configWebview();

	}

	/**
	 * Enables JavaScript, DOM storage and script-opened windows for the payment page, turns
	 * caching off so every load fetches again, then wires up download, bridge, navigation and
	 * progress handling.
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void configWebview() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setDomStorageEnabled(true);

		// Downloads are not saved in the app. The URL is handed to any app that can view it, and a
		// failure to start one is ignored.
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
		// Page scripts reach the inner class as window.rhsdk. Only methods marked
		// @android.webkit.JavascriptInterface are callable from the page.
		mWebView.addJavascriptInterface(new JavascriptInterface(this),
				"rhsdk");
		
		mWebView.setWebViewClient(new WebViewClient() {
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			        // Any certificate error cancels the load rather than proceeding.
			        handler.cancel();
			    }
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Both app-scheme branches return true so the WebView never tries to load the
				// custom URL itself. If no app handles the URL, a toast is shown and the activity
				// closes.
				if (url.startsWith("weixin:")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
						return true;
					} catch (ActivityNotFoundException e) {
						Toast.makeText(CustomActivity.this, "请先安装微信后再支付！",
								Toast.LENGTH_LONG).show();
						close();
						return true;
					}
				} else if (url.startsWith("alipays://platformapi")) {
					try {
						Intent aliPayIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(aliPayIntent);
						return true;
					} catch (ActivityNotFoundException e) {
						Toast.makeText(CustomActivity.this, "请先安装支付宝后再支付！",
								Toast.LENGTH_LONG).show();
						close();
						return true;
					}
				}
				// Every other URL gets the default WebViewClient behavior.
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hides the spinner when the page finishes, in addition to the progress check
				// below.
				mProgressBar.setVisibility(View.GONE);
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				// The spinner reappears for any progress under 100, so later navigations show it
				// again.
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
		// Only the return button registers this activity as its click listener.
		close();
	}

	/**
	 * The inverse of px2dp: 16 dp at density 3.0 gives 16 * 3 + 0.5 = 48.5, truncated to 48.
	 * Adding 0.5 before the int cast rounds positive values to the nearest whole number.
	 */
	public int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public int px2dp(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回键只在网页内后退，不关闭界面
			if (mWebView != null && mWebView.canGoBack()) {
				mWebView.goBack();
			}
			// Returning true consumes the back key even on the first page, so the activity stays
			// open until the header button or the page closes it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			// Loads an empty document so the current page stops before destroy. Nulling the field
			// lets onKeyDown's null check skip the destroyed view.
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	// 关闭界面
	public void close() {
		finish();
	}
	
	/**
	 * Bridge object exposed to the page. Each callback checks the activity first so nothing acts
	 * once it is finishing. setPay also clears any stored PayParams.
	 */
	public class JavascriptInterface {
		private Activity activity;
		private OnPay mOnPay;
		private PayParams mPayParams;

		public JavascriptInterface(Activity activity){
			this.activity = activity;
		}
		
		public void setPay(OnPay onPay) {
			mPayParams = null;
			mOnPay = onPay;
		}

		public void setPayParams(PayParams payParams) {
			mPayParams = null;
			mPayParams = payParams;
		}

		/**
		 * WebView invokes bridge methods on its own background thread, not the UI thread.
		 */
		@android.webkit.JavascriptInterface
		public void back2game() {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			RHLogger.getInstance().d("js通知返回游戏.");
			close();
		}

		@android.webkit.JavascriptInterface
		public void onPaymentSuccess() {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			RHLogger.getInstance().d("js通知支付成功.");
			// Sends RHSDK result code 10 with a fixed success message.
			RHSDK.getInstance().onResult(10, "支付成功");
		}

		@android.webkit.JavascriptInterface
		public void onPaymentError(int errCode, String errStr, String orderNo) {
			if (activity == null || activity.isFinishing()) {
				return;
			}
			RHLogger.getInstance().d("js支付失败.");
			// errCode, errStr and orderNo are not forwarded. RHSDK receives code 11 with a fixed
			// failure message.
			RHSDK.getInstance().onResult(11, "支付失败");
		}
	}
	
}
