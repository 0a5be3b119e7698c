/*
 * Holds the fixed request URLs the SDK posts to, as public string constants grouped by purpose.
 * Init, user and float-tip calls go to one API host, while the float panel, cashier and real-name
 * pages are served by a second host.
 */
package com.solnevio.sdk.http;

/**
 * 接口地址
 */
public class Api {
    // 初始化
    public static final String SPLASH = "https://sdk-api.example/api2/init/splash.do";
    public static final String OPEN_GAME = "https://sdk-api.example/api2/init/openGame.do";

    // 用户
    public static final String REG = "https://sdk-api.example/api2/user/register.do";
    public static final String LOGIN = "https://sdk-api.example/api2/user/login.do";
    public static final String TOKEN_VERIFY = "https://sdk-api.example/api2/user/tokenLogin.do";
    public static final String TEL_LOGIN = "https://sdk-api.example/api2/user/telLogin.do";

    // 悬浮窗
    public static final String FLOAT_TIPS_URL = "https://sdk-api.example/api2/float/tips.do";
    /**
     * From here down the URLs point at the second host's web pages rather than the API host.
     */
    public static final String FLOAT_URL = "https://game-service.example/wap/float/index.do";

    // 页面
    public static final String PAY = "https://game-service.example/wap/pay/cashier.do";
    public static final String REAL_NAME = "https://game-service.example/wap/user/realName.do";
}
