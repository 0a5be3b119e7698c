package com.solnevio.sdk.bean;

/**
 * 实名认证状态：
 * -1 ：接口获取失败
 * 0：未进行认证
 * 1：已认证为成年人
 * 2：未成年
 * 3：未满8岁
 * 4：8-16岁
 * 5：16-17岁
 */

public class PJRealNameCode {

    /** 接口获取失败 */
    public static final int CODE_INTERFACE_ERROR = -1;
    /** 未进行认证 */
    public static final int CODE_NO_CERTIFICATION = 0;
    /** 已认证为成年人 */
    public static final int CODE_ADULT = 1;
    /** 未成年 */
    public static final int CODE_JUVENILES = 2;
    /** 未满8岁 */
    public static final int CODE_UNDER_THE_AGE_OF_EIGHT = 3;
    /** 8-16岁 */
    public static final int CODE_AGES_EIGHT_TO_SIXTEEN = 4;
    /** 16-17岁 */
    public static final int CODE_AGES_SIXTEEN_TO_SEVENTEEN = 5;
}
