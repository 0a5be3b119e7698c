/*
 * Integer status codes: 1 for success, negative values for general failures, and 101 and 201 for
 * specific errors.
 */
package com.solnevio.sdk.http.response;

public class ResponseStatus {
    /**
     * GifSplashTask compares the response code with the text "1", which matches SUCCESS.
     */
    public static final int SUCCESS = 1;
    public static final int FAILURE = -1;
    public static final int PASSWORD_ERROR = -2;
    public static final int ACCOUNT_DISABLED = -3;
    public static final int USER_NOT_EXISTS = -4;
    public static final int SESSION_OVER_DURE = -5;
    public static final int SMS_V_CODE_ERROR = -6;//短信校验码错误 -6

    public static final int DUPLICATE_USERNAME = 101;

    public static final int EMAIL_NOT_EXISTS = 201;
}
