/*
 * Routes the game's account calls to a channel plugin of type IUser that PluginFactory loads.
 * These calls cover login, account switch, account center, logout, exit, real-name lookup and
 * role-data submission. Before most calls it asks RHSDK whether the channel supports the method.
 * If the channel does not support login, switch or logout, it shows a simulated dialog that fires
 * the same RHSDK callbacks, so the game flow can still be exercised. State is shared through
 * static fields: RHSDK.isLogin, UConfigs.isInTheGame, UConfigs.STAT_SECOND and
 * ConfigTask.configUrlSuccess. init() must run before any call can reach the channel, because
 * userPlugin stays null until then.
 */
package com.solnevio.rhsdk.plugin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.solnevio.rhsdk.RHSDK;
import com.solnevio.rhsdk.bean.UConfigs;
import com.solnevio.rhsdk.bean.UserExtraData;
import com.solnevio.rhsdk.interfaces.IUser;
import com.solnevio.rhsdk.tasks.ConfigTask;
import com.solnevio.rhsdk.tasks.SimulationLoginTask;
import com.solnevio.rhsdk.tasks.UploadUserInfo;
import com.solnevio.rhsdk.utils.PluginFactory;
import com.solnevio.rhsdk.utils.RHLogger;

/**
 * Holds one shared instance, created lazily the first time getInstance is called.
 */
public class UserPlugin {
    private static UserPlugin instance;
    /**
     * Channel implementation that the methods below delegate to. A null value makes each
     * delegating method return early and makes isSupport report false.
     */
    private IUser userPlugin;

    private UserPlugin() {

    }

    public void init() {
        // Asks the factory for the plugin registered under id 1 and casts it to IUser. A returned
        // object of another type throws ClassCastException here.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
    }

    public static UserPlugin getInstance() {
        if (instance == null) {
            instance = new UserPlugin();
        }
        return instance;
    }

    /**
     * 用途：该方法供渠道判断是否支持相应的功能
     *
     * @param method :使用常量
     */
    public boolean isSupport(String method) {
        // Without a plugin nothing is supported, so exitGameOnExits, which checks through
        // isUserSupport, takes its no-channel branch.
        if (userPlugin == null) {
            return false;
        } else {
            return userPlugin.isSupportMethod(method);
        }
    }

    /**
     * 用途：该接口供游戏调用渠道登录功能
     */
    public static final String SUPPORT_LOGIN = "login";

    /**
     * On an unsupported channel this shows a simulated login dialog. On a supported one it calls
     * the channel login only when the remote config loaded and anti-addiction tips are allowed.
     */
    public void login() {
        RHLogger.getInstance().t("login方法被CP调用");
        if (!RHSDK.getInstance().isUserSupport(SUPPORT_LOGIN)) {
            // 渠道不支持登录功能，弹出模拟登录对话框
            RHLogger.getInstance().t("-----------模拟user login()-----------");
            // The dialog is built on the SDK context, which the exit path later treats as an
            // Activity by calling finish on it.
            AlertDialog.Builder builder = new AlertDialog.Builder(RHSDK.getInstance().getContext());
            builder.setTitle("登录功能验证");
            builder.setMessage("已填写默认登录信息，点击即可登录！");
            builder.setCancelable(true);
            builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming runs SimulationLoginTask with the default account and then closes
                    // the dialog. Any login result comes from that task, not from this method.
                    SimulationLoginTask task = new SimulationLoginTask();
                    task.execute();
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RHLogger.getInstance().t("模拟登录失败");
                    // Cancelling still reports result code 5, so the game always receives a
                    // callback from the simulated path.
                    RHSDK.getInstance().onResult(5, "登录失败");
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            // A supported method with no plugin loaded returns silently and sends no callback to
            // the game.
            if (userPlugin == null) {
                return;
            }
            RHLogger.getInstance().t("有效登录插件，调用渠道登录！" + ConfigTask.configUrlSuccess + "--" + userPlugin.getClass().getName());

            // The in-game flag is cleared on every login attempt; submitExtraData sets it again
            // when the player enters the game (type 3).
            UConfigs.isInTheGame = false;
            // 仅在配置拉取成功且允许防沉迷提示时才调用渠道登录
            if(ConfigTask.configUrlSuccess && UConfigs.isAllowAntiTips){
                // If either flag is false, no channel login happens and the game receives no
                // result from this call.
                userPlugin.login();
            }

        }
    }

    /**
     * Passes custom data to the channel login. There is no simulated fallback, so on an
     * unsupported channel this call does nothing.
     */
    public void login(String customData) {
        RHLogger.getInstance().t("login(String customData)方法被CP调用");
        if (RHSDK.getInstance().isUserSupport(SUPPORT_LOGIN)) {
            if (userPlugin == null) {
                return;
            }
            userPlugin.loginCustom(customData);
        }
    }

    /**
     * 用途：该接口供游戏调用渠道切换账号功能
     */
    public static final String SUPPORT_SWITCH_LOGIN = "switchLogin";

    public void switchLogin() {
        RHLogger.getInstance().t("switchLogin方法被CP调用");
        if (!RHSDK.getInstance().isUserSupport(SUPPORT_SWITCH_LOGIN)) {
            // 渠道不支持切换账号功能，弹出模拟切换账号对话框
            if (!RHSDK.isLogin) {
                RHLogger.getInstance().d("尚未登录");
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(RHSDK.getInstance().getContext());
            builder.setTitle("模拟切换账号");
            builder.setMessage("切换账号一般是退出当前账号，收到对应回调游戏需回到登录界面");
            // 将显示弹窗
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clears the login flag before notifying, so a repeated switch request without
                    // a new login hits the early return above. Code 8 also reports logout success
                    // elsewhere in this class.
                    RHSDK.isLogin = false;
                    RHSDK.getInstance().onSwitchAccount();
                    RHSDK.getInstance().onResult(8, "切换账号成功");
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling reports code 9, so the game can keep its current session.
                    RHSDK.getInstance().onResult(9, "切换账号失败");
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            if (userPlugin == null) {
                return;
            }
            RHLogger.getInstance().i("-----------RHUser switchLogin()-----------");
            userPlugin.switchLogin();
        }
    }

    /**
     * 用途：该接口供游戏调用渠道打开渠道账号中心功能
     */
    public static final String SUPPORT_ACCOUNT_CENTER = "showAccountCenter";

    public void showAccountCenter() {
        RHLogger.getInstance().t("showAccountCenter方法被CP调用");
        // Unlike login and logout, an unsupported account center has no simulated dialog and only
        // writes a log line.
        if (!RHSDK.getInstance().isUserSupport(SUPPORT_ACCOUNT_CENTER)) {
            // 渠道不支持打开账号中心功能，仅输出日志
            RHLogger.getInstance().t("不支持打开用户中心功能");
        } else {
            if (userPlugin == null) {
                return;
            }
            RHLogger.getInstance().i("-----------RHUser showAccountCenter()-----------");
            userPlugin.showAccountCenter();
        }
    }

    /**
     * 用途：该接口供游戏调用渠道用户登出功能
     */
    public static final String SUPPORT_LOGOUT = "logout";

    public void logout() {
        RHLogger.getInstance().t("logout方法被CP调用");
        if (!RHSDK.getInstance().isUserSupport(SUPPORT_LOGOUT)) {
            // 渠道不支持登出功能,RHSDK抛出登出回调，CP进行登出操作
            // 已登录时弹出模拟退出账号对话框，确定后才回调
            if (!RHSDK.isLogin) {
                RHSDK.getInstance().onResult(8, "登出成功");
                RHSDK.getInstance().onLogout();
                RHLogger.getInstance().d("尚未登录");
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(RHSDK.getInstance().getContext());
            builder.setTitle("模拟退出账号");
            builder.setMessage("退出当前账号，收到对应回调游戏需回到登录界面");
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RHSDK.isLogin = false;
                    RHSDK.getInstance().onLogout();
                    RHSDK.getInstance().onResult(8, "登出成功");
                    dialog.dismiss();
                }
            });
            builder.setNeutralButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling the simulated logout only closes the dialog, and the game gets no
                    // callback.
                    dialog.dismiss();
                }
            });
            builder.show();
        } else {
            if (userPlugin == null) {
                return;
            }
            RHLogger.getInstance().i("-----------RHUser logout()-----------");
            userPlugin.logout();
        }
    }

    /**
     * 用途：游戏退出时调用渠道退出回调；渠道不支持时直接结束当前界面<br/>
     */
    public static final String SUPPORT_EXIT_FOR_GAME = "exitGameOnExit";

    /**
     * Checks support through isUserSupport, which returns false when userPlugin is null, so the
     * channel branch never runs without a plugin. The fallback sends onSureQuitResult and then
     * finishes the SDK Activity. Any exception is logged and swallowed.
     */
    public void exitGameOnExits() {
        RHLogger.getInstance().i("-----------RHUser exitGameOnExits()-----------");
        try {
            if (isUserSupport(SUPPORT_EXIT_FOR_GAME)) {
                userPlugin.exitGameOnExit();
            } else {
                RHSDK.getInstance().onSureQuitResult();
                RHSDK.getInstance().getContext().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            RHLogger.getInstance().e("--try错误:--\n" + e.getMessage());
        }
    }

    /**
     * 用途：该接口供游戏分别在进入游戏、选服、创建角色、角色升级、退出游戏的时候提供角色的数据上报<br/>
     * dataType取值如下：<br/>
     * 1:选服时提交数据 <br/>
     * 2:创建角色时提交数据 <br/>
     * 3:进入游戏时提交数据 <br/>
     * 4:角色升级时提交数据 <br/>
     * 5:退出游戏时提交数据<br/>
     */
    public static final String SUPPORT_SUBMIT_EXTRA_DATA = "submitExtraData";

    /**
     * extraData must not be null, because the log line dereferences it before the try block. Data
     * flows in this order: stat timer (type 3), then the channel plugin or a local log, then the
     * server upload for types 3 and 5.
     */
    public void submitExtraData(UserExtraData extraData) {
        RHLogger.getInstance().t("submitExtraData方法被CP调用,调用时机dataType:" + extraData.getDataType());
        try {
            if(extraData.getDataType() == 3){
                // Duration reporting starts only when UConfigs.STAT_SECOND holds a value. It sets
                // the in-game flag, reports once right away, and schedules RHSDK's runnable.
                if(!UConfigs.STAT_SECOND.isEmpty()){
                    UConfigs.isInTheGame = true;
                    // 进入游戏时开始统计时长上报
                    RHSDK.getInstance().reportUserStat();

                    // STAT_SECOND is parsed as whole seconds, so "60" becomes 60 * 1000 = 60000
                    // ms. The product is computed in int before widening to long, so values above
                    // 2147483 seconds overflow. A non-numeric value throws, and the catch below
                    // then skips the plugin submit and the upload.
                    long delayMillis = Integer.valueOf(UConfigs.STAT_SECOND) * 1000;
                    RHLogger.getInstance().d("统计时长上报delayMillis:" + delayMillis);
                    RHSDK.getInstance().handler.postDelayed(RHSDK.getInstance().runnable, delayMillis);
                }
            }

            // With no channel plugin the data is only shown through printLog, so the base package
            // can be checked by hand.
            if (userPlugin != null) {
                userPlugin.submitExtraData(extraData);
            } else {
                // 母包输出日志测试使用
                RHLogger.getInstance().d("母包调用数据上传接口");
                printLog(extraData);
            }

            String curr = RHSDK.getInstance().getCurrentChannelName();
            // For the channel named "solnevio" the method stops after the plugin has received the
            // data, so no UploadUserInfo task runs.
            if("solnevio".equals(curr)){
                // paojiao渠道不再上传角色信息
                return;
            }
            int type = extraData.getDataType();
            // Only entering the game (3) and exiting it (5) are uploaded, and only when a role
            // name is present. An empty or null name skips the upload.
            if (type == 3
                    || type == 5) {
                if (TextUtils.isEmpty(extraData.getRoleName())) {
                    return;
                }
                UploadUserInfo task = new UploadUserInfo();
                task.execute(extraData);
            }
        } catch (Exception e) {
            // Any failure in the steps above ends the method here, after logging. Steps after the
            // failing one do not run.
            e.printStackTrace();
            RHLogger.getInstance().t("提交用户信息异常：" + e.getMessage());
        }
    }

    /**
     * 测试使用
     */
    private void printLog(final UserExtraData extraData) {
        // Types 1 to 5 each post a long Toast through runOnMainThread, because a Toast must be
        // shown from the UI thread. The final parameter lets the Runnable read extraData later.
        // Other types only log.
        switch (extraData.getDataType()) {
            case 1:
                RHLogger.getInstance().t("选择服务器时上传数据");
                RHSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RHSDK.getInstance().getContext(), "选择服务器时提交用户信息:\n" + extraData.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case 2:
                RHLogger.getInstance().t("创建角色时上传数据");
                RHSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RHSDK.getInstance().getContext(), "创建角色时提交用户信息:\n" + extraData.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case 3:
                RHLogger.getInstance().t("进入游戏时上传数据");
                RHSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RHSDK.getInstance().getContext(), "进入游戏时提交用户信息:\n" + extraData.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case 4:
                RHLogger.getInstance().t("角色升级时上传数据");
                RHSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RHSDK.getInstance().getContext(), "角色升级时提交用户信息:\n" + extraData.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case 5:
                RHLogger.getInstance().t("退出游戏时上传数据");
                RHSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RHSDK.getInstance().getContext(), "退出游戏时提交用户信息:\n" + extraData.toString(),
                                Toast.LENGTH_LONG).show();
                    }
                });
                break;
            default:
                // 母包输出日志测试使用
                RHLogger.getInstance().t("其它情况时上传数据");
                break;
        }

        // The field dump runs for every dataType, including values outside 1 to 5.
        RHLogger.getInstance().t("****UserExtraData Print Begin****");
        RHLogger.getInstance().t("DataType=" + extraData.getDataType());
        RHLogger.getInstance().t("ServerID=" + extraData.getServerID());
        RHLogger.getInstance().t("ServerName=" + extraData.getServerName());
        RHLogger.getInstance().t("RoleID=" + extraData.getRoleID());
        RHLogger.getInstance().t("RoleName=" + extraData.getRoleName());
        RHLogger.getInstance().t("RoleLevel=" + extraData.getRoleLevel());
        RHLogger.getInstance().t("MoneyNum=" + extraData.getMoneyNum());
        RHLogger.getInstance().t("RoleGameName=" + extraData.getRoleGameName());
        RHLogger.getInstance().t("GameName=" + extraData.getGameName());
        RHLogger.getInstance().t("roleCreateTime=" + extraData.getRoleCreateTime());
        RHLogger.getInstance().t("roleLevelUpTime=" + extraData.getRoleLevelUpTime());
        RHLogger.getInstance().t("****UserExtraData Print End****");
    }

    /**
     * 用途：调用渠道退出接口<br/>
     */
    public static final String SUPPORT_EXIT_FOR_SDK = "exit";

    /**
     * Unlike the other entry points, exit does no support check. It calls the channel exit
     * whenever a plugin is loaded and does nothing otherwise.
     */
    public void exit() {
        RHLogger.getInstance().t("exit方法被CP调用");
        if (userPlugin == null) {
            return;
        }
        RHLogger.getInstance().i("-----------RHUser exit()-----------");
        userPlugin.exit();
    }

    public static final String SUPPORT_GETREALNAME_FOR_SDK = "getRealName";

    /**
     * Delegates the real-name lookup only when a plugin exists. There is no fallback or callback
     * when it is missing.
     */
    public void getRealNameInfo() {
        RHLogger.getInstance().t("getRealNameInfo方法被CP调用");
        if (userPlugin == null) {
            return;
        }
        RHLogger.getInstance().i("-----------RHUser getRealNameInfo()-----------");
        userPlugin.getRealNameInfo();
    }

    /**
     * Resolves support through the singleton rather than this instance. Since getInstance only
     * ever creates one object, the result matches isSupport.
     */
    public boolean isUserSupport(String method) {
        return getInstance().isSupport(method);
    }
}
