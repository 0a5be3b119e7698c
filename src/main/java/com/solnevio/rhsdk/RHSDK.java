/*
 * Acts as the process-wide singleton between the host application, the game and the channel
 * plugins. The application hooks (attach, create, configuration change) load SDK parameters and
 * plugin info, then build proxy application listeners from manifest metadata and forward each hook
 * to them. After attach, `init(Activity)` stores the activity and then either starts a remote
 * config task or initializes the plugin singletons directly. Login, token, real-name, quit and
 * account-switch outcomes fan out to every registered `IRHSdkListener`, and activity lifecycle
 * events go to every `IActivityCallback`. The attach hook must run before create and before any
 * getter that reads `developInfo`, and `init` must run before code that needs `getContext()`.
 */
package com.solnevio.rhsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.solnevio.rhsdk.bean.SDKParams;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.bean.UToken;
import com.solnevio.rhsdk.interfaces.IActivityCallback;
import com.solnevio.rhsdk.interfaces.IApplicationListener;
import com.solnevio.rhsdk.interfaces.IRHSdkListener;
import com.solnevio.rhsdk.interfaces.RHApplicationListener;
import com.solnevio.rhsdk.plugin.AnalyticsPlugin;
import com.solnevio.rhsdk.plugin.DownloadPlugin;
import com.solnevio.rhsdk.plugin.PayPlugin;
import com.solnevio.rhsdk.plugin.PushPlugin;
import com.solnevio.rhsdk.plugin.SharePlugin;
import com.solnevio.rhsdk.plugin.UserPlugin;
import com.solnevio.rhsdk.tasks.ConfigTask;
import com.solnevio.rhsdk.tasks.VerifyTokenTask;
import com.solnevio.rhsdk.ui.BaseFunction;
import com.solnevio.rhsdk.ui.RealNameActivity;
import com.solnevio.rhsdk.utils.HttpUtils;
import com.solnevio.rhsdk.utils.PluginFactory;
import com.solnevio.rhsdk.utils.RHLogger;
import com.solnevio.rhsdk.utils.RealNameCode;
import com.solnevio.rhsdk.utils.SDKTools;
import com.solnevio.rhsdk.utils.SdkUtils;
import com.solnevio.rhsdk.utils.SimulatorTool;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RHSDK {
    /**
     * Joins each URL-encoded name to its URL-encoded value inside `urlParamsFormat`.
     */
    private static final String NAME_VALUE_SEPARATOR = "=";
    private static final String DEFAULT_PKG_NAME = "com.solnevio.rhsdk";
    /**
     * Prefix handed to `SDKTools.getLogicChannel` to find the numeric channel string.
     */
    private static final String LOGIC_CHANNEL_PREFIX = "paojiaochannel_";
    /**
     * Concatenates to the metadata key RH_APPLICATION_PROXY_NAME, whose manifest value names the
     * proxy listener class that `newApplicationInstance` loads.
     */
    private static final String APP_PROXY_NAME = "RH" + "_"+  "APPLICATION"+"_"+"PROXY"+"_"+"NAME";
	/**
	 * Concatenates to the metadata key Game_Application, whose value names the game's own listener
	 * class.
	 */
	private static final String APP_GAME_NAME = "Game" + "_"+"Application";
    private static final String PARAMETER_SEPARATOR = "&";
    /**
     * Created lazily by the first `getInstance` call and reused by every later call.
     */
    private static RHSDK instance;
    /**
     * The locals named `isLogin` in `initPlugin` and `onLoginResult` shadow this field; neither
     * method assigns it.
     */
    public static boolean isLogin = false;

    /**
     * Holds parameters read only when developer_configs.properties exists. It stays null
     * otherwise, and `getYHCurrChannel` then returns an empty string.
     */
    private SDKParams YHdevelopInfo;

    /**
     * Holds the main SDK parameters, loaded during the attach hooks. Each getter below returns an
     * empty string when this is null or the key is absent.
     */
    private SDKParams developInfo;
    /**
     * Caches the resolved logic channel. A value of 0 means nothing has been found yet, so
     * `getLogicChannel` repeats the lookup on every call while it stays 0.
     */
    private int channel;
    private Bundle metaData;
    private String sdkUserID = null;             //sdk的用户id
    private UToken tokenData = null;             //sdk的用户登录后的token信息
    /**
     * Holds the activity passed to `init`. Dialogs, toasts, `realNameAuth` and the fallback in
     * `runOnMainThread` all use it, and it is null until `init` runs.
     */
    private Activity context;

    //自动上报数据处理
	public Handler handler = new Handler();
	/**
	 * Self-rescheduling stats reporter. Nothing in this class posts it first, so a caller must
	 * post it to start the loop. `onSwitchAccount`, `onLogout` and `onSureQuitResult` each remove
	 * it to end the loop.
	 */
	public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            RHSDK.getInstance().reportUserStat();
            // Parses `STAT_SECOND` as seconds, so "60" reschedules after 60000 ms. The next post
            // happens right after the report thread starts, not after the network reply arrives.
            handler.postDelayed(this, Integer.valueOf(UConfigs.STAT_SECOND) * 1000);
        }
    };
    
    private Application application;
    List<RHApplicationListener> _listAppListener = new ArrayList<RHApplicationListener>();

    private RHSDK() {

    }

    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static RHSDK getInstance() {
        if (instance == null) {
            instance = new RHSDK();
        }
        return instance;
    }

	public SDKParams getSDKParams() {
        return developInfo;
    }
    public Bundle getMetaData() {
        return metaData;
    }

    /**
     * A positive cached channel returns at once. Otherwise the channel string is looked up and
     * parsed: "12" gives 12, which is cached, while an empty result stores 0 so the next call
     * looks again.
     */
    public int getLogicChannel() {
        if (channel > 0) {
            return channel;
        }
        // Reads from `application`, which is set only by `onAppCreate` or `SDKAppCreate`.
        String chStr = SDKTools.getLogicChannel(application, LOGIC_CHANNEL_PREFIX);
        if (!TextUtils.isEmpty(chStr)) {
            channel = Integer.valueOf(chStr);
        } else {
            channel = 0;
        }
        return channel;
    }

    /**
     * 当前渠道游戏id
     * @return
     */
    public String getCurrChannel() {
        // Reads ChannelGameId; `init` uses a non-empty value here to choose the `ConfigTask` path.
        if (developInfo != null && developInfo.contains("ChannelGameId")) {
            return developInfo.getString("ChannelGameId");
        }
        return "";
    }

    /**
     * 当前YH渠道
     * @return
     */
    public String getYHCurrChannel() {
        // Returns the YINHU_Channel entry from the optional properties set, or an empty string.
        if (YHdevelopInfo != null && YHdevelopInfo.contains("YINHU_Channel")) {
            return YHdevelopInfo.getString("YINHU_Channel");
        }
        return "";
    }

    /**
     * 当前游戏appid
     * @return
     */
    public String getAppID() {
        if (developInfo != null && developInfo.contains("GameId")) {
            return developInfo.getString("GameId");
        }
        return "";
    }

	/**
	 * Returns the current_channel entry from the main parameters, or an empty string.
	 */
	public String getCurrentChannelName() {
		if (developInfo != null && developInfo.contains("current_channel")) {
			return developInfo.getString("current_channel");
		}
		return "";
	}
	
    /**
     * 当前游戏appkey
     * @return
     */
    public String getAppKey() {
        if (developInfo != null && developInfo.contains("GameKey")) {
            return developInfo.getString("GameKey");
        }
        return "";
    }

    /**
     * 当前SDK版本
     * @return
     */
    public String getSDKVersionCode() {
        if (developInfo != null && developInfo.contains("SDK_VERSION_CODE")) {
            return developInfo.getString("SDK_VERSION_CODE");
        }
        return "";
    }

    /**
     * Skips null and any listener already present by `equals`, so adding the same listener twice
     * still yields one callback per event.
     */
    public void setSDKListener(IRHSdkListener listener) {
        if (!listeners.contains(listener) && listener != null) {
            RHLogger.getInstance().t("setSDKListener方法被CP调用");
            listeners.add(listener);
        }
    }

    /**
     * Uses the same null and duplicate rule as `setSDKListener`; callbacks receive events in the
     * order they were added.
     */
    public void setActivityCallback(IActivityCallback callback) {
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    public Application getApplication() {
        return this.application;
    }

    public String getSDKUserID() {
        return this.sdkUserID;
    }

    public UToken getUToken() {
        return this.tokenData;
    }

    /**
     * The listener list is filled by `onAppAttachBaseContext`, so this must run after it;
     * otherwise no listener gets `onProxyCreate`.
     */
    public void onAppCreate(Application app) {
        this.application = app;
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyCreate();
        }
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        // Clears the list first so that a second attach does not register the proxy and game
        // listeners twice.
        applicationListeners.clear();
        // Plugin info is loaded before the parameters are read, because both come from the same
        // factory.
        PluginFactory.getInstance().loadPluginInfo(base);
        developInfo = PluginFactory.getInstance().getSDKParams(base);
		
		// When the file is absent, `YHdevelopInfo` keeps its earlier value, which starts as null.
		if (SDKTools.isFileExists(base, "developer_configs.properties")) {
			YHdevelopInfo = PluginFactory.getInstance().getYHSDKParams(base);
		}

        if (null != developInfo) {
            RHLogger.getInstance().d("sdk配置信息: " + developInfo.toString());
            // Copies sdk_config into the global `UConfigs` so that other components can read it.
            if (developInfo.contains("sdk_config")) {
                UConfigs.SDK_CONFIG = developInfo.getString("sdk_config");
            }
        }

        metaData = PluginFactory.getInstance().getMetaData(base);
        // The proxy listener is added before the game listener, so every forwarded hook reaches
        // the proxy first.
        IApplicationListener papp = newApplicationInstance(app, APP_PROXY_NAME);
        IApplicationListener gapp = newApplicationInstance(app, APP_GAME_NAME);

        if (papp != null) {
            applicationListeners.add(papp);
        }
        if (gapp != null) {
            applicationListeners.add(gapp);
        }

        // Calls each registered listener's `onProxyAttachBaseContext` with the new base context.
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(base);
        }
    }

    /**
     * Forwards the change to the proxy and game listeners in the order they were registered.
     */
    public void onAppConfigurationChanged(Application app, Configuration newConfig) {
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * Takes the class name from the manifest metadata under `metaName`, and a leading dot makes it
     * relative to `DEFAULT_PKG_NAME`: ".MyProxy" becomes com.solnevio.rhsdk.MyProxy. The class
     * needs an accessible no-argument constructor. When the metadata is missing, or the class
     * cannot be found or created, the method prints the exception and returns null.
     */
    private IApplicationListener newApplicationInstance(Application application, String metaName) {
        String proxyAppName = SDKTools.getMetaData(application, metaName);
        IApplicationListener lis = null;
        if (proxyAppName != null && !SDKTools.isNullOrEmpty(proxyAppName)) {
            if (proxyAppName.startsWith(".")) {
                proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
            }
            RHLogger.getInstance().d("proxyApplication is :" + proxyAppName);
            Class<?> proxyClass = null;
            try {
                proxyClass = Class.forName(proxyAppName);
                lis = (IApplicationListener) proxyClass.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return lis;
        }
        return null;
    }

    /**
     * Builds the public request parameters and adds `userId`, which is the token uid or "0" when
     * no token is stored. `infoxUserId` is added only when `YHUserId` is non-zero. The request
     * then goes out on a new thread.
     */
    public void reportUserStat() {
        final Map<String,String> params = SdkUtils.getPublicParams();
        UToken userInfo = RHSDK.getInstance().getUToken();
        if(userInfo != null){
            params.put("userId", userInfo.getUid());
            if(UConfigs.YHUserId != 0){
                params.put("infoxUserId", String.valueOf(UConfigs.YHUserId));
            }
        }else{
            params.put("userId", "0");
        }

        // Runs the blocking HTTP GET off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RHLogger.getInstance().d("params:" + params.toString());
                String result = HttpUtils.httpGet(UConfigs.USER_STATURL ,params);
                RHLogger.getInstance().d("防沉迷反馈结果:" + result);

                // An empty or null reply ends the thread silently; a reply that is not JSON is
                // caught and logged.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject js = new JSONObject(result);
                        int code = js.optInt("code");
                        String msg = js.optString("msg");
                        RHLogger.getInstance().d("isFirstTips:" + UConfigs.isAllowAntiTips);
                        // The anti-addiction dialog appears only when tips are allowed and the
                        // code is 20000 or 20002. Any other code is just logged.
                        if (UConfigs.isAllowAntiTips && (code == 20000 || code == 20002)) {
                            RHLogger.getInstance().d("执行防沉迷弹框");
                            // `Looper.prepare` gives this worker thread a message queue for the
                            // dialog code. `Looper.loop` then keeps the thread running until that
                            // Looper is quit.
                            Looper.prepare();
                            BaseFunction.antiAddictionDialog(code, msg);
                            Looper.loop();
                        }
                    } catch (Exception e) {
                        RHLogger.getInstance().e("防沉迷 Exception:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Stores the activity first, because both paths below use `getContext()`. A non-empty channel
     * game id runs `ConfigTask`; an empty one calls `initPlugin` directly.
     */
    public void init(Activity context) {
        this.context = context;
        RHLogger.getInstance().t("init方法被CP调用，context：" + context);
        RHLogger.getInstance().t("getCurrChannel:" + RHSDK.getInstance().getCurrChannel());

        if (!TextUtils.isEmpty(RHSDK.getInstance().getCurrChannel())) {
            ConfigTask task = new ConfigTask();
            task.execute();
        } else {
            initPlugin();
        }
    }

	/**
	 * The emulator check runs only when `isCheckEmulator` is 1. Otherwise the six plugin
	 * singletons are initialized in order. If the user plugin does not support "login", the method
	 * simulates a successful init: it shows a toast, sends `onResult(1, ...)` to the listeners,
	 * registers a no-op activity callback, and logs whether the manifest application class is
	 * RHApplication.
	 */
	public void initPlugin(){

		Log.d("PJJUHE","UConfigs.isCheckEmulator:"+UConfigs.isCheckEmulator);
		// The `&&` short-circuit means the simulator probe runs only when the flag equals 1.
		if(UConfigs.isCheckEmulator==1&&SimulatorTool.instance().simulator(context)){// 判断是否是模拟器
			Log.d("PJJUHE","是模拟器");
			TextView title = new TextView(RHSDK.getInstance().getContext());
			title.setText("错误提示");
			title.setGravity(Gravity.CENTER);
			title.setTextSize(23);
			// The dialog cannot be cancelled, so its one button is the only way out. That button
			// finishes the activity and then ends the whole process.
			new AlertDialog.Builder(RHSDK.getInstance().getContext())
					.setCustomTitle(title)
					.setCancelable(false)
					.setMessage("当前游戏暂时不支持模拟器游玩，请您使用真机，谢谢。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							RHSDK.getInstance().getContext().finish();
							System.exit(0);
						}
					}).show();
		}else{
			UserPlugin.getInstance().init();
			PayPlugin.getInstance().init();
			PushPlugin.getInstance().init();
			SharePlugin.getInstance().init();
			AnalyticsPlugin.getInstance().init();
			DownloadPlugin.getInstance().init();

			// This local shadows the static `isLogin` field.
			boolean isLogin = RHSDK.getInstance().isUserSupport("login");
			RHLogger.getInstance().i("Use Support Result->" + isLogin);
			if (!isLogin) {
				RHLogger.getInstance().t("模拟初始化成功");
				Toast.makeText(RHSDK.getInstance().getContext(), "模拟初始化成功", Toast.LENGTH_SHORT).show();
				// Code 1 reaches every registered `IRHSdkListener`, in registration order.
				RHSDK.getInstance().onResult(1, "模拟初始化成功");

				// Registers a callback whose methods do nothing, so activity events forwarded in
				// this mode have no effect.
				RHSDK.getInstance().setActivityCallback(new IActivityCallback() {

					@Override
					public void onStop() {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSaveInstanceState(Bundle outState) {
					}

					@Override
					public void onResume() {
					}

					@Override
					public void onRestart() {
					}

					@Override
					public void onPause() {
					}

					@Override
					public void onNewIntent(Intent newIntent) {
					}

					@Override
					public boolean onKeyDown(int keyCode, KeyEvent event) {
						// Returning false reports that this callback did not consume the key
						// event.
						return false;
					}

					@Override
					public void onDestroy() {
					}

					@Override
					public void onCreate() {
					}

					@Override
					public void onConfigurationChanged(Configuration newConfig) {
					}

					@Override
					public void onBackPressed() {
					}

					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
					}

					@Override
					public void onRequestPermissionsResult(int requestCode,
														   String[] permissions, int[] grantResults) {
					}

				});

				// Only logs the result of the comparison; a mismatch does not stop initialization.
				try {
					String applicationName = getApplicationName();
					RHLogger.getInstance().d("当前项目配置application： " + applicationName);
					// Calls `getApplicationName` again, so it compares the same value that was
					// just logged.
					if ("com.solnevio.rhsdk.RHApplication".equals(RHSDK.getInstance().getApplicationName())) {
						RHLogger.getInstance().t("android name is RHApplication.");
					} else {
						RHLogger.getInstance().t("error:android application name is not RHApplication.");
					}
				} catch (Exception e) {
					e.printStackTrace();
					RHLogger.getInstance().t("init failed.android application name is error");
				}
			}
		}
	}

    /**
     * `mainThreadHandler` is set at construction, so the `runOnUiThread` fallback runs only if
     * that field were null. Either way, the runnable executes on the UI thread.
     */
    public void runOnMainThread(final Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (context != null) {
                context.runOnUiThread(runnable);
            }
        }
    }

    public Activity getContext() {
        return context;
    }

    public Activity getContextParent() {
        // Requires `init` to have run; it returns the stored activity's parent.
        return context.getParent();
    }

    /**
     * Notifies listeners before logging, so the log line follows every callback.
     */
    public void onResult(int code, String msg) {
        for (IRHSdkListener listener : listeners) {
            listener.onResult(code, msg);
        }
        RHLogger.getInstance().t("onResult:code: " + code + ",msg:" + msg);
    }

    /**
     * When login is not supported (the simulated mode), this returns without verifying anything.
     * Otherwise the raw login string is passed to `VerifyTokenTask`, which runs asynchronously.
     */
    public void onLoginResult(String result) {
        RHLogger.getInstance().t("开始登陆验证....");
        boolean isLogin = RHSDK.getInstance().isUserSupport("login");
        if (!isLogin) {    //模拟
            return;
        }
        RHLogger.getInstance().d("sdk登录result:" + result);
        VerifyTokenTask task = new VerifyTokenTask();
        task.execute(result);
    }

    /**
     * Handles a token that needs no server check. The real-name status is parsed to an int and
     * stays 0 if parsing fails. The token is stored only if it reports success. Without a
     * "getRealName" plugin feature, an enabled open flag plus an uncertified status opens the
     * real-name page; otherwise the status picks which callbacks fire. With that feature, only
     * `onAuthResult` is sent.
     */
    public void onLoginResult(UToken result) {
        RHLogger.getInstance().d("仅用于泡椒渠道..不做重复验证，sdk登录成功直接返回给游戏");
        int code = 0;
        try {
            code = Integer.valueOf(result.getRealNameAuthStatus());
            RHLogger.getInstance().d("当前实名认证状态是:" + code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        RHSDK.getInstance().setAuthResult(result);
        if (!UserPlugin.getInstance().isSupport("getRealName")) {
            try {
                // Any exception in this block, such as a null open flag, is caught below, and then
                // neither callback is sent.
                if (!result.getOpenRealNameAuth().equals("0") && code == RealNameCode.CODE_NO_CERTIFICATION) {
                    RHLogger.getInstance().d("通过后台控制开启实名认证窗口");
                    RHSDK.getInstance().realNameAuth();
                } else {
                    // Each recognized status sends `onAuthResult` first and then
                    // `ongetRealNameResult` with its own message.
                    switch (code) {
                        case RealNameCode.CODE_INTERFACE_ERROR:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_INTERFACE_ERROR, "接口错误");
                            break;
                        case RealNameCode.CODE_NO_CERTIFICATION:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_NO_CERTIFICATION, "未实名认证");
                            break;
                        case RealNameCode.CODE_ADULT:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_ADULT, "实名认证成年人");
                            break;
                        case RealNameCode.CODE_JUVENILES:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_JUVENILES, "实名认证未成年人");
                            break;
                        case RealNameCode.CODE_UNDER_THE_AGE_OF_EIGHT:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_UNDER_THE_AGE_OF_EIGHT, "实名认证8岁以下未成年人");
                            break;
                        case RealNameCode.CODE_AGES_EIGHT_TO_SIXTEEN:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_AGES_EIGHT_TO_SIXTEEN, "实名认证8-16岁未成年人");
                            break;
                        case RealNameCode.CODE_AGES_SIXTEEN_TO_SEVENTEEN:
                            RHSDK.getInstance().onAuthResult(result);
                            RHSDK.getInstance().ongetRealNameResult(RealNameCode.CODE_AGES_SIXTEEN_TO_SEVENTEEN, "实名认证16岁以上未成年人");
                            break;
                        // A status that matches no constant sends neither the auth callback nor
                        // the real-name callback.
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            RHSDK.getInstance().onAuthResult(result);
        }
    }

    public void onSwitchAccount() {
        for (IRHSdkListener listener : listeners) {
            listener.onSwitchAccount();
        }
        // Stops the periodic stats loop after the listeners are told about the account switch.
        handler.removeCallbacks(runnable);
    }

    public void onLogout() {
        for (IRHSdkListener listener : listeners) {
            listener.onLogout();
        }
        // Stops the periodic stats loop after the listeners are told about the logout.
        handler.removeCallbacks(runnable);

    }

    public void onAuthResult(UToken tokenInfo) {

        // The logging sits inside a try so that a failing getter cannot block the listener loop
        // below.
        try {
            RHLogger.getInstance().t("token验证结果uid： " + tokenInfo.getUid());
            RHLogger.getInstance().t("token验证结果suid： " + tokenInfo.getSuid());
            RHLogger.getInstance().t("token验证结果token： " + tokenInfo.getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Sends the same token object to every listener, logging before each call.
        for (IRHSdkListener listener : listeners) {
            RHLogger.getInstance().d("tokenInfo： " + tokenInfo.toString());
            RHLogger.getInstance().t("登录验证成功，返回玩家数据给CP，看游戏内是否能正常拉取游戏服务器列表");
            listener.onAuthResult(tokenInfo);
        }
    }

    public void onSureQuitResult() {
        for (IRHSdkListener listener : listeners) {
            RHLogger.getInstance().d("onSureQuitResult...");
            listener.onSureQuitResult();
        }
        RHLogger.getInstance().d("停止定时上报");
        // A confirmed quit stops the stats loop; a cancelled quit (below) leaves it running.
        handler.removeCallbacks(runnable);
    }

    public void onCancelQuitResult() {
        for (IRHSdkListener listener : listeners) {
            listener.onCancelQuitResult();
        }
    }

    public void ongetRealNameResult(int code, String msg) {
        // Logs the code and message, then forwards both to every listener.
        RHLogger.getInstance().t("ongetRealNameResult code:" + code + ",msg" + msg);
        for (IRHSdkListener listener : listeners) {
            listener.onGetRealNameResult(code, msg);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // `activityCallbacks` is set at its declaration and never reassigned here, so this check
        // always passes.
        if (activityCallbacks != null) {
            RHLogger.getInstance().t("onActivityResult");
            // Callbacks receive the result in the order they were registered.
            for (IActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Logs before the check, unlike most of the forwarders below.
     */
    public void onBackPressed() {
        RHLogger.getInstance().t("onBackPressed");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    /**
     * Forwards the create event to every registered callback.
     */
    public void onCreate() {
        RHLogger.getInstance().d("onCreate被调用");
        if (activityCallbacks != null) {
            RHLogger.getInstance().t("onCreate");
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }

        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            RHLogger.getInstance().t("onStart");
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }

    }

    public void onPause() {
        if (activityCallbacks != null) {
            RHLogger.getInstance().t("onPause");
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }

    }

    /**
     * Forwards the resume event to every registered callback.
     */
    public void onResume() {
        if (activityCallbacks != null) {
            RHLogger.getInstance().t("onResume");
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onNewIntent(Intent newIntent) {
        if (activityCallbacks != null) {
            RHLogger.getInstance().t("onNewIntent");
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }

    /**
     * Logs the request code before forwarding the arrays unchanged to every callback.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        RHLogger.getInstance().t("onRequestPermissionsResult requestCode:" + requestCode);
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            RHLogger.getInstance().t("onStop");
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    /**
     * Forwards destroy but does not clear the callback list, so the same callbacks stay
     * registered.
     */
    public void onDestroy() {
        if (activityCallbacks != null) {
            RHLogger.getInstance().t("onDestroy");
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }

        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            RHLogger.getInstance().t("onRestart");
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            RHLogger.getInstance().t("onConfigurationChanged");
            for (IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }

    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            RHLogger.getInstance().t("onSaveInstanceState");
            for (IActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    /**
     * Delegates to the user plugin; `initPlugin` and `onLoginResult` use the "login" key to choose
     * simulated or real behaviour.
     */
    public boolean isUserSupport(String str) {
        return UserPlugin.getInstance().isSupport(str);
    }

    /**
     * Reads `ApplicationInfo.className` for this package through the stored activity. It returns
     * null if the lookup throws, for example before `init` has set the context.
     */
    public String getApplicationName() {
        String applicationName = null;
        try {
            final PackageManager pm = RHSDK.getInstance().getContext().
                    getPackageManager();
            final PackageInfo packageInfo = pm
                    .getPackageInfo(RHSDK.getInstance().getContext().getPackageName(),
                            0);
            final ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            applicationName = applicationInfo.className;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    /**
     * Although declared after the methods, these lists are created when the singleton is
     * constructed, like any instance field.
     */
    private List<IRHSdkListener> listeners = new ArrayList<IRHSdkListener>();
    private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>(1);
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);
    /**
     * Posts to the main Looper whatever thread calls `runOnMainThread`.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    //YH的配置开始
    RHApplicationListener _yhAppListener;
    /**
     * Replaces any earlier listener; only one can be set at a time.
     */
    public  void setYHApplicationListener(RHApplicationListener yApplicationListener){
        this._yhAppListener = yApplicationListener;
    }

    /**
     * Does the same as `onAppCreate`, then passes the default package name to the extra listener
     * when one has been set.
     */
    public void SDKAppCreate(Application MyApp) {
        this.application = MyApp;
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyCreate();
        }

        if (_yhAppListener != null) {
            String keys = DEFAULT_PKG_NAME;
            _yhAppListener.toObjectListeners(keys).toString();
        }
    }

    /**
     * Repeats the attach sequence of `onAppAttachBaseContext`, without the sdk_config copy or the
     * parameter log, and wraps listener registration in a try. Then, if the extra listener is set,
     * it sleeps the calling thread for the number of milliseconds that `waitTime` returns.
     */
    public void SDKAppAttachBaseContext(Application MyApp, Context base) {
        applicationListeners.clear();
        PluginFactory.getInstance().loadPluginInfo(base);
        developInfo = PluginFactory.getInstance().getSDKParams(base);
		
		if (SDKTools.isFileExists(base, "developer_configs.properties")) {
			YHdevelopInfo = PluginFactory.getInstance().getYHSDKParams(base);
		}
        metaData = PluginFactory.getInstance().getMetaData(base);
        IApplicationListener papp = newApplicationInstance(MyApp, APP_PROXY_NAME);// 加载自定义的事件AddApplication
        IApplicationListener gapp = newApplicationInstance(MyApp, APP_GAME_NAME);// 加载自定义cp的Application

        try {
            if (papp != null) {
                applicationListeners.add(papp);
            }
            if (gapp != null) {
                applicationListeners.add(gapp);
            }

            for (IApplicationListener lis : applicationListeners) {
                lis.onProxyAttachBaseContext(base);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (_yhAppListener != null) {

                String res = _yhAppListener.loadSDKTipListeners("com.solnevio.rhsdk.RHApplication",
                        "com.solnevio.rhsdk", "").toString();
                String res2 = _yhAppListener.loadSDK();
                if (res.equals(res2)) {
                }
                Object waitTime = _yhAppListener.waitTime("0");
                if (waitTime != null) {
                    // Trims the value before parsing, so " 500 " sleeps 500 ms. A non-numeric
                    // value is caught as `NumberFormatException`, and no sleep happens.
                    Thread.sleep(Integer.parseInt(waitTime.toString().trim()));
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the configuration change to the proxy and game listeners.
     */
    public void SDKAppConfigurationChangedSDK(Application MyApp, Configuration newConfig) {
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }

    public void setAuthResult(UToken tokenInfo) {
        // A failed token is ignored, so the previous user id and token stay in place.
        if(tokenInfo.isSuccess()){
            sdkUserID = tokenInfo.getSuid();
            tokenData = tokenInfo;
        }
    }

    /**
     * `createUrl` returns an empty string only when no token is stored, because every other path
     * returns at least the base URL plus "?". So the toast branch means "no login yet".
     */
    public void realNameAuth() {
        String url = createUrl(tokenData);
        if(!TextUtils.isEmpty(url)){
            Intent intent = new Intent(RHSDK.getInstance().getContext(), RealNameActivity.class);
            // `FLAG_ACTIVITY_NEW_TASK` lets the activity start even if the context is not in the
            // foreground task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", url);
            RHSDK.getInstance().getContext().startActivity(intent);
        }else{
            try {
                // Shows the toast through the stored activity's UI thread, because this method may
                // run on a background thread. Any exception from that call is ignored.
                RHSDK.getInstance().getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RHSDK.getInstance().getApplication(), "获取实名认证链接失败", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns an empty string for a null token. When `REALNAME_AUTH` is empty, it sets a fixed
     * endpoint and builds a fixed parameter set, which the log calls the simulated path. Because
     * that assignment persists, every later call takes the second branch with the public
     * parameters. Both branches add the uid and a sign, then encode the map.
     */
    private String createUrl(UToken result){
        String paramsEncoded = "";
        if(result == null){
        	
            RHLogger.getInstance().d("实名认证失败： 用户登录信息为空");
            return "";
        }
        Map<String, String> params;
        if(UConfigs.REALNAME_AUTH.equals("")){
            RHLogger.getInstance().d("这里走母包模拟实名认证功能");
            params = new HashMap<>();
            UConfigs.REALNAME_AUTH = "https://rh.sdk-platform.example/api/toRealNameAuth";
            params.put("channel", "solnevio");
            params.put("channelGameId", "10004");
            params.put("udid","6030048033555163");
            params.put("gameId", "10");
            params.put("channelSdkVersion","1");
            params.put("sdkVersion","4.3");
            params.put("appVersion", "1.0");
            params.put("imei", "133524535102361");
            params.put("mac", "08:00:27:96:dd:13");
            params.put("os", "Android:4.2.2:");
            params.put("tBrand", "samsungGT-P5210");
            params.put("platformType", "android");
            params.put("platformId", "4");
            params.put("uid", result.getUid());
            // The sign is computed from the map before the sign entry itself is added.
            params.put("sign",SdkUtils.getParamsSign(params));
            if (params != null) {
                try {
                    paramsEncoded = urlParamsFormat(params, "UTF-8");// 拼接参数
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }else{
            RHLogger.getInstance().d("这里走正式包实名认证功能");
            // Uses the same parameter source as `reportUserStat`, then adds the uid and a sign.
            params = SdkUtils.getPublicParams();
            params.put("uid", result.getUid());
            params.put("sign",SdkUtils.getParamsSign(params));
            if (params != null) {
                try {
                    paramsEncoded = urlParamsFormat(params, "UTF-8");// 拼接参数
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }

        // With base B and parameters uid=7 and sign=s, this yields "B?uid=7&sign=s", in the map's
        // iteration order.
        String fullUrl = UConfigs.REALNAME_AUTH;
        fullUrl += "?";
        fullUrl += paramsEncoded;

        RHLogger.getInstance().d("实名认证fullUrl:" + fullUrl);
        return fullUrl;
    }

    // 将参数编码后拼接成URL查询串
    private static String urlParamsFormat(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        // Pairs come out in `keySet` order, which a `HashMap` does not fix. Empty keys are
        // skipped. Encoding follows form rules, so the pair "a b" to "1&2" becomes "a+b=1%262".
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            String val = params.get(key);
            if (!TextUtils.isEmpty(key)) {
                String encodedName = URLEncoder.encode(key, charset);
                String encodedValue = URLEncoder.encode(val, charset);
                // Puts the separator only between pairs, so the result has no leading or trailing
                // "&".
                if (sb.length() > 0) {
                    sb.append(PARAMETER_SEPARATOR);
                }
                sb.append(encodedName);
                sb.append(NAME_VALUE_SEPARATOR);
                sb.append(encodedValue);
            }
        }
        return sb.toString();
    }
}
