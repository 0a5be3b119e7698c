/*
 * Shows the remembered UConfigs.userName in a small dialog pinned to the top of the screen and
 * copies that user's stored token into UConfigs.token. Two seconds after show(), it starts a
 * LoginTask against Api.TOKEN_VERIFY with that token. The change-account button sets isChange,
 * dismisses this dialog and opens a LoginDialog with the same listener. Back and Home key events
 * are consumed, and outside taps are ignored.
 */
package com.solnevio.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solnevio.sdk.bean.UConfigs;
import com.solnevio.sdk.http.Api;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.task.LoginTask;
import com.solnevio.sdk.utils.ResourceUtils;
import com.solnevio.sdk.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class AutoLoginDialog extends Dialog {
	
	/**
	 * 一键登录dialog
	 * 
	 */

	private Context mContext;
	private TextView mUserNameTextView;
	private Button mChangeAccountButton;
	/**
	 * Never reset once set, so after a switch of accounts this instance will not run the token
	 * check again.
	 */
	private Boolean isChange=false;
	private LoginListener mLoginListener;

	public AutoLoginDialog(Context context, LoginListener listener) {
		super(context);
		// init must run before setContentView, because window features must be requested before
		// content is added.
		init(context);
		setContentView(ResourceUtils.getLayoutId(context, "pj_layout_autologin"));
		this.mLoginListener = listener;
		initView();
	}


	private void initView() {
		mUserNameTextView = (TextView)findViewById(ResourceUtils.getId(mContext, "pj_sdk_tv_fastUserName"));
		mChangeAccountButton=(Button) findViewById(ResourceUtils.getId(mContext, "pj_autologin_changebtn"));
		mChangeAccountButton.setOnClickListener(mChangeAccountListener);
	}

	private void init(Context context) {
		this.mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setCanceledOnTouchOutside(false);
		setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
				boolean flag = false;
				if(KeyEvent.KEYCODE_HOME==i){
					flag = true;
				}
				if(KeyEvent.KEYCODE_BACK==i){
					flag = true;
				}
				return flag;
			}
		});
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();// 获取对话框当前的参数值
		// These are raw pixel values, not dp, so the 220x200 size looks different across screen
		// densities.
		lp.x = 10; // 新位置X坐标
		lp.y = 100; // 新位置Y坐标
		lp.width = 220; // 宽度
		lp.height = 200; // 高度
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.TOP);
	}
	
	@Override
	public void show() {
		super.show();
		mUserNameTextView.setText(UConfigs.userName);
		UConfigs.token=Utils.getTokenByUserName(UConfigs.userName);
		// requesLoginnByToken
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Re-checked after the 2000 ms delay, so a tap on change account within that
				// window stops the verification.
				if(!isChange){
					doTokenVerify(UConfigs.token);
				}
			}
		}, 2000);
	}
	
	private void doTokenVerify(String token){
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		new LoginTask(mContext, Api.TOKEN_VERIFY, params, mLoginListener, this)
				.start();
	}

	private View.OnClickListener mChangeAccountListener = new View.OnClickListener() {// 切换账号
		@Override
		public void onClick(View v) {
			isChange=true;
			dismiss();
			LoginDialog loginView = new LoginDialog(mContext, false, mLoginListener);
			loginView.show();
		}
	};


}
