/*
 * Plain data holder for an ad pop-up, with public fields and no logic.
 */
package com.solnevio.sdk.bean;

/**
 * 广告弹窗数据
 */
public class AdPopBean {
    public String id;
    public String url;
    public String title;
    public String titleIcon;
}
