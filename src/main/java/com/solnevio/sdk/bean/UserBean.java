/*
 * Mutable holder for one logged-in account. Each field has a plain getter and setter, nothing is
 * validated, and a field stays null until it is set. Every value, including the two times and the
 * two real-name fields, is kept as a string exactly as given, with no parsing or format check.
 */
package com.solnevio.sdk.bean;

/**
 * 登录用户信息
 */
public class UserBean {
    private String userName;
    private String uid;
    private String token;
    private String activeTime;
    private String createdTime;
    private String openRealNameAuth;
    private String realNameAuthStatus;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getOpenRealNameAuth() {
        return openRealNameAuth;
    }

    public void setOpenRealNameAuth(String openRealNameAuth) {
        this.openRealNameAuth = openRealNameAuth;
    }

    public String getRealNameAuthStatus() {
        return realNameAuthStatus;
    }

    public void setRealNameAuthStatus(String realNameAuthStatus) {
        this.realNameAuthStatus = realNameAuthStatus;
    }
}
