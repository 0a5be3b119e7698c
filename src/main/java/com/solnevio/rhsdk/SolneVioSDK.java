/*
 * Connects the host framework's RHSDK to the PJSDK channel library. It initialises the channel on
 * the main thread, moves straight on to login, and passes pay, role-data upload, real-name queries
 * and exit through to PJSDK. Results go back as numeric codes through RHSDK.onResult and through
 * callbacks such as onLoginResult and onLogout. A single instance holds the shared state: the
 * SDKState machine, the hasInit flag that gates login, and the hasInitPermission flag that allows
 * only one permission request. parseSDKParams must run before the private initSDK so that the app
 * id, key and flags are set.
 */
package com.solnevio.rhsdk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solnevio.rhsdk.bean.PayParams;
import com.solnevio.rhsdk.bean.SDKParams;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.bean.UserExtraData;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.RealNameCode;
import com.solnevio.sdk.PJSDK;
import com.solnevio.sdk.bean.RoleInfo;
import com.solnevio.sdk.bean.UserBean;
import com.solnevio.sdk.listener.ExitGameListener;
import com.solnevio.sdk.listener.InitListener;
import com.solnevio.sdk.listener.LoginListener;
import com.solnevio.sdk.listener.LogoutListener;
import com.solnevio.sdk.listener.PayListener;
import com.solnevio.sdk.listener.RealNameListener;
import com.solnevio.sdk.listener.UploadPlayInfoListener;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;

import java.util.ArrayList;
import java.util.List;

public class SolneVioSDK {
	private static SolneVioSDK instance;

	private int appID;
	private String appKey;
	/**
	 * Initialisation moves this from Default to Initing and then to Inited, and a successful login
	 * sets Logined. Failures drop it back to Default or Inited. login compares ordinals, so the
	 * order of the enum constants matters.
	 */
	private SDKState state = SDKState.StateDefault;
	private boolean showSplash = true;
	/**
	 * Only a successful init or a failed or cancelled login sets this true. login clears it on
	 * entry, so each true value allows one login attempt.
	 */
	private boolean hasInit = false;
	/**
	 * Once true, it stays true for the life of the instance.
	 */
	private boolean hasInitPermission = false;
	private Boolean DEBUG_MODES = false;
	/**
	 * This request code goes to requestPermissions; the onRequestPermissionsResult callback below
	 * only logs it.
	 */
	private int REQUEST_PERMISSION_CODE = 123;

	enum SDKState {
		StateDefault, StateIniting, StateInited, StateLogin, StateLogined
	}

	public static SolneVioSDK getInstance() {
		if (instance == null) {
			instance = new SolneVioSDK();
		}
		return instance;
	}

	/**
	 * The user adapter calls this. The params are read first so that the fields below are set
	 * before the private initSDK reads them.
	 */
	public void initSDK(SDKParams params) {
		parseSDKParams(params);
		initSDK();
	}

	/**
	 * Copies the four PJ_ keys into fields with no validation.
	 */
	public void parseSDKParams(SDKParams params) {

		DEBUG_MODES = params.getBoolean("PJ_DEBUG_MODES");
		appID = params.getInt("PJ_AppID");
		appKey = params.getString("PJ_AppKey");
		showSplash = params.getBoolean("PJ_ShowSplash");
		

	}

	private void initSDK() {
		// A second call is ignored while an earlier initialisation is still pending.
		if (state == SDKState.StateIniting) {
			return;
		}

		// 判断是否开启debug模式
		if (DEBUG_MODES) {
			RHLogger.DEBUG_MODES = true;
		} else {
			RHLogger.DEBUG_MODES = false;
		}

		state = SDKState.StateIniting;
		try {
			// The permission check and PJSDK.initialize run inside this runnable on the main
			// thread. The rest of the try block runs at once, before initialisation has finished.
			RHSDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					initPermission();
					RHLogger.getInstance().i("initialize====getContext:"+RHSDK.getInstance().getContext());
					try {
						PJSDK.initialize(RHSDK.getInstance().getContext(),
								appID, appKey, showSplash, new InitListener() {
									@Override
									public void onSuccess(String msg) {
										state = SDKState.StateInited;
										RHLogger.getInstance().d("初始化成功");
										RHSDK.getInstance().onResult(
												1, "初始化成功");
										hasInit = true;
										
										// Login starts automatically once init succeeds. hasInit
										// is set just above so that this call gets past login's
										// gate.
										login();
									}

									@Override
									public void onFailure(String msg) {
										state = SDKState.StateDefault;
										RHLogger.getInstance().d("初始化失败");
										RHSDK.getInstance().onResult(
												2, "初始化失败");
									}
								});
					} catch (Exception e) {
						// Exceptions thrown inside the runnable are only printed, and no result
						// code is sent.
						e.printStackTrace();
					}
				}
			});

			// Passes the host activity's lifecycle to PJSDK, so its floating view hides on pause
			// and shows again on resume.
			RHSDK.getInstance().setActivityCallback(
					new ActivityCallbackAdapter() {
						/**
						 * activity 的 onActivityResult方法
						 */
						@Override
						public void onActivityResult(int requestCode,
								int resultCode, Intent data) {
							super.onActivityResult(requestCode, resultCode,
									data);
							RHLogger.getInstance().i("onActivityResult..");
							PJSDK.onActivityResult(requestCode, resultCode,
									data);
						}

						/**
						 * activity的 onPause()方法
						 */
						public void onPause() {
							super.onPause();
							RHLogger.getInstance().i("onPause..");
							PJSDK.hideFloatingView();
						}

						/**
						 * activity 的 onResume()方法
						 */
						public void onResume() {
							super.onResume();
							RHLogger.getInstance().d("onResume..");
							
							// After the first run, hasInitPermission makes this return at once.
							initPermission();
							PJSDK.showFloatingView();

						}

						/**
						 * activity 的 onDestroy()方法
						 */
						public void onDestroy() {
							super.onDestroy();
							RHLogger.getInstance().i("onDestroy..");
							PJSDK.onDestroy();
						}
						
						
						@Override
						public void onRequestPermissionsResult(int requestCode,
																												 String[] permissions,
																												 int[] grantResults) {
							RHLogger.getInstance().d("申请权限回调："+requestCode);
						}
					});

			// logout() only asks PJSDK to log out; the game hears about it through this listener.
			PJSDK.setLogoutListener(new LogoutListener() {

				@Override
				public void onLogout() {
					RHLogger.getInstance().d("登出成功");
					RHSDK.getInstance().onLogout();
				}
			});

		} catch (Exception e) {
			// Catches failures while scheduling or registering callbacks, resets state so initSDK
			// can be retried, and reports code 2.
			state = SDKState.StateDefault;
			e.printStackTrace();
			RHSDK.getInstance().onResult(2, "初始化失败");
			RHLogger.getInstance().e("初始化失败=>" + e.getMessage());
		}
	}

	private void initPermission() {
		// 只在启动时检查一次：拒绝后每次 onResume 再申请会形成循环
		if (hasInitPermission) {
			return;
		}
		// The flag is set before any check, so the body runs once even on devices below M.
		hasInitPermission = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			RHLogger.getInstance().d("设备大于6.0需要动态获取权限");
			String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
			//判断如果没有获取权限
			List<String> mPermissionList = new ArrayList<>();
			// Only permissions not yet granted are collected. For example, if storage is already
			// granted, only READ_PHONE_STATE is requested.
			for (int i = 0; i < permissions.length; i++) {
				if (ContextCompat.checkSelfPermission(RHSDK.getInstance().getContext(),
						permissions[i]) != PackageManager.PERMISSION_GRANTED) {
					mPermissionList.add(permissions[i]);
				}
			}
			// START_APP is logged on both branches, once per instance.
			GDTAction.logAction("START_APP");
			if (!mPermissionList.isEmpty()) {
				RHLogger.getInstance().d("存在未允许的权限");
				String[] permissionsArr = mPermissionList.toArray(new String[mPermissionList
						.size()]);
				ActivityCompat.requestPermissions(RHSDK.getInstance().getContext(), permissionsArr,
						REQUEST_PERMISSION_CODE);
			}

		}else{
			GDTAction.logAction("START_APP");
		}

	}

	/**
	 * 登录
	 */
	public void login() {



		if (!hasInit) {
			return;
		}
		// The flag is used up here. A success leaves it false, so later login calls return at once
		// until a failure or cancel sets it again.
		hasInit = false;

		// This branch is reached only after hasInit was set. It reports code 2 and starts
		// initialisation again.
		if (state.ordinal() < SDKState.StateInited.ordinal()) {
			RHLogger.getInstance().e("调用登录时，SDK未初始化");
			RHSDK.getInstance().onResult(2, "SDK未初始化");
			initSDK();
			return;
		}

		try {
			RHLogger.getInstance().d("============login===============");

			PJSDK.doLogin(new LoginListener() {
				@Override
				public void onSuccess(UserBean user) {
					super.onSuccess(user);
					state = SDKState.StateLogined;
					RHLogger.getInstance()
							.i("Login success...");

					RHSDK.getInstance()
							.onResult(4,
									user.getUserName() + "");

					// Builds the token from the UserBean; suid, uid and udid all take the same uid
					// value.
					UToken token = new UToken();
					token.setSuccess(true);
					token.setActiveTime(user.getActiveTime());
					token.setCreateTime(user.getCreatedTime());
					token.setSuid(user.getUid());
					token.setUid(user.getUid());
					token.setUdid(user.getUid());
					token.setToken(user.getToken());
					token.setOpenRealNameAuth(user.getOpenRealNameAuth());
					token.setRealNameAuthStatus(user.getRealNameAuthStatus());
					

					RHSDK.getInstance().onLoginResult(token);
					ActionUtils.onLogin("login", true);
				}

				@Override
				public void onFailure() {

					super.onFailure();
					hasInit = true; // 登录没有完成，游戏可以再次调用登录
					RHLogger.getInstance().i("Login onFailure...");
					RHSDK.getInstance().onResult(5,
							"Login onFailure...");
					ActionUtils.onLogin("login", false);

				}

				@Override
				public void onCancel() {

					super.onCancel();
					hasInit = true; // 登录没有完成，游戏可以再次调用登录
					RHLogger.getInstance().i("Login onCancel...");
					RHSDK.getInstance().onResult(5,
							"Login onCancel...");

				}

				@Override
				public void onRegister(UserBean user) {
					super.onRegister(user);
					RHLogger.getInstance().i("Login onRegister...");
					GDTAction.logAction("REGISTER");
				}

			});

		} catch (Exception e) {
			// If doLogin throws, state is set to Inited, code 5 is reported and hasInit stays
			// false.
			state = SDKState.StateInited;
			e.printStackTrace();
			RHSDK.getInstance().onResult(
					5,
					e.getMessage() + "Login onError...");
		}

	}

	/**
	 * 登出操作
	 */
	public void logout() {
		RHLogger.getInstance().d("logout被调用");
		// doLogout runs on the main thread; the result comes back through the LogoutListener set
		// in initSDK.
		RHSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				PJSDK.doLogout();
			}
		});
	}

	/**
	 * 切换账号
	 */
	public void switchLogin() {
		// Switching is just a logout here; this method starts no new login.
		RHLogger.getInstance().d("switchLogin被调用");
		logout();
	}

	/**
	 * Reports code 10 on success and 11 on both cancel and failure. If building the request
	 * throws, it reports 11 with the exception message.
	 */
	public void pay(final PayParams params) {

		try {
			// 道具名称
			String ProductName = params.getProductName();
			// 游戏内定的充值金额,单位元
			float price = params.getPrice();
			// 订单号
			String OrderID = params.getOrderID();
			RHLogger.getInstance().i("ProductName:" + ProductName);
			RHLogger.getInstance().i("price:" + price);
			RHLogger.getInstance().i("remark:" + "");
			RHLogger.getInstance().i("OrderID:" + OrderID);

			// The remark argument is always passed as an empty string.
			PJSDK.doPay(ProductName, price, "", OrderID, params.getRoleId(),
					params.getRoleName(), params.getServerId(),
					params.getServerName(), new PayListener() {
						@Override
						public void onPaySuccess(String payType) {
							RHSDK.getInstance().onResult(
									10, "pay success");
							RHLogger.getInstance().d("pay success");
							// The yuan price becomes a whole amount in hundredths: 6.5 gives 650,
							// and 0.99 rounds to 99.
							ActionUtils.onPurchase("无", params.getProductName(), params.getProductId(), 1, "无", "CNY", Math.round(params.getPrice()*100), true);
						}

						@Override
						public void onPayCancel() {
							RHSDK.getInstance().onResult(11,
									"pay cancelled.");
							RHLogger.getInstance().d("pay cancelled");
						}

						@Override
						public void onPayFailure() {
							RHSDK.getInstance().onResult(11,
									"pay onPayFailure");
							RHLogger.getInstance().d("pay onPayFailure");
							ActionUtils.onPurchase("无", params.getProductName(), params.getProductId(), 1, "无", "CNY", Math.round(params.getPrice()*100), false);
						}

					});

		} catch (Exception e) {
			e.printStackTrace();
			RHSDK.getInstance().onResult(11,
					e.getMessage() + "--pay error");
		}

	}

	public void submitExtraData(final UserExtraData data) {
		if (data == null) {
			return;
		}
		RHLogger.getInstance().d("上传用户信息:" + data.toString());
		// Type 2 records role creation. Types 3 and 4 upload role info, and type 4 also records a
		// level change. Any other type is ignored.
		switch (data.getDataType()) {
		case 2:
			ActionUtils.onCreateRole(data.getRoleName());
			break;
		case 3:
		case 4:
			try {
				if(data.getDataType()==4) {
					ActionUtils.onUpdateLevel(Integer.valueOf(data.getRoleLevel()));
				}

				// Role level must parse as an integer and money as a number. Money is truncated,
				// so "12.7" uploads as 12. A bad value throws NumberFormatException, which is
				// caught below, and nothing is uploaded.
				RoleInfo roleInfo = new RoleInfo(data.getRoleID(),
						data.getRoleName(), Integer.valueOf(data.getRoleLevel()),
						data.getServerName(), data.getServerID(),
						(int) (Double.parseDouble(data.getMoneyNum())));

				PJSDK.uploadPlayInfo(roleInfo, new UploadPlayInfoListener() {

					@Override
					public void onSuccess(String msg) {
						super.onSuccess(msg);
						RHLogger.getInstance().i("上传用户信息成功：" + msg);
						RHSDK.getInstance().onResult(25, "上传用户信息成功：" + msg);
					}

					@Override
					public void onFailure(String msg) {
						super.onFailure(msg);
						RHLogger.getInstance().e("上传用户信息失败:" + msg);
						RHSDK.getInstance().onResult(26, "上传用户信息失败:" + msg);
					}
				});
				
				
				
			} catch (NumberFormatException e) {
				e.printStackTrace();
				RHLogger.getInstance().e("上传用户信息失败:" + e.getMessage());
			}

			break;

		default:
			break;
		}

	}

	public void getRealName() {
		// Posts straight to the activity's runOnUiThread instead of going through
		// RHSDK.runOnMainThread.
		RHSDK.getInstance().getContext().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				RHLogger.getInstance()
						.d("开始调用渠道的实名认证接口");
				PJSDK.doReportRealNameInfo(new RealNameListener() {

					@Override
					public void onRealNameResult(int code, String msg) {
						RHLogger.getInstance().d("用户实名制返回:"+msg);
						// Each known code is passed on unchanged; any other code gets no callback.
						switch (code) {
						case RealNameCode.CODE_INTERFACE_ERROR:
							RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_INTERFACE_ERROR, msg);
							break;
						case RealNameCode.CODE_NO_CERTIFICATION:
							RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_NO_CERTIFICATION, msg);
							break;
						case RealNameCode.CODE_ADULT:
							RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_ADULT, msg);
							break;
						case RealNameCode.CODE_JUVENILES:
							RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_JUVENILES, msg);
							break;
						case RealNameCode.CODE_UNDER_THE_AGE_OF_EIGHT:
							RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_UNDER_THE_AGE_OF_EIGHT, msg);
							break;
						case RealNameCode.CODE_AGES_EIGHT_TO_SIXTEEN:
							RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_AGES_EIGHT_TO_SIXTEEN, msg);
							break;
						case RealNameCode.CODE_AGES_SIXTEEN_TO_SEVENTEEN:
							RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_AGES_SIXTEEN_TO_SEVENTEEN, msg);
							break;
						default:
							break;
						}
					}
				});
			}
		});
	}

	/**
	 * 退出游戏
	 */
	public void exitSDK() {
		RHSDK.getInstance().runOnMainThread(new Runnable() {

			@Override
			public void run() {
				RHLogger.getInstance().d("调用渠道退出游戏接口");
				PJSDK.doExitGame(new ExitGameListener() {

					@Override
					public void onSure() {
						RHLogger.getInstance().d("退出游戏成功");
						RHSDK.getInstance().onSureQuitResult();
						// On confirm, the activity is finished and the process ends through
						// System.exit(0).
						RHSDK.getInstance().getContext().finish();
						System.exit(0);
					}

					@Override
					public void onCancel() {
						RHLogger.getInstance().d("取消退出游戏");
						RHSDK.getInstance().onCancelQuitResult();
					}

				});

			}
		});
	}

}
