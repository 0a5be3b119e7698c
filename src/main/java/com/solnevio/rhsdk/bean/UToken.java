/*
 * Mutable holder for the user data returned after login verification, with a toString that lists
 * every field.
 */
package com.solnevio.rhsdk.bean;

/**
 * 登录验证后的用户信息
 */
public class UToken {
    /**
     * Defaults to false, so a UToken that was never filled in reads as a failed verification.
     */
    private boolean success;
    private String uid;
    private String suid;
    private String udid;
    private String token;
    /**
     * The activation and creation times are kept as strings exactly as they were set; nothing here
     * parses them.
     */
    private String activeTime;
    private String createTime;
    /**
     * Kept as strings, not booleans, so callers must compare the text values themselves.
     */
    private String openRealNameAuth;
    private String realNameAuthStatus;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    /**
     * Prints all nine fields, including the token itself, and shows unset strings as 'null'.
     */
    @Override
    public String toString() {
        return "UToken{" +
                "success=" + success +
                ", uid='" + uid + '\'' +
                ", suid='" + suid + '\'' +
                ", udid='" + udid + '\'' +
                ", token='" + token + '\'' +
                ", activeTime='" + activeTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", openRealNameAuth='" + openRealNameAuth + '\'' +
                ", realNameAuthStatus='" + realNameAuthStatus + '\'' +
                '}';
    }
}
