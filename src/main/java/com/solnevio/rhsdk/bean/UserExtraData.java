/*
 * Mutable holder for one role report: the event type, the server, role name and level, currency
 * amount, game name and role timestamps.
 */
package com.solnevio.rhsdk.bean;

/**
 * 角色数据上报
 * dataType: 1选服 2创建角色 3进入游戏 4角色升级 5退出游戏
 */
public class UserExtraData {
    /**
     * An int code; the example game's role report uses 3.
     */
    private int dataType;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    /**
     * The level and the money amount are strings as received, for example "1" and "0" in the
     * example game's report, so no numeric range is checked here.
     */
    private String roleLevel;
    private String moneyNum;
    private String roleGameName;
    private String gameName;
    /**
     * The creation and level-up times are plain strings, and nothing here parses or validates
     * them.
     */
    private String roleCreateTime;
    private String roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getMoneyNum() {
        return moneyNum;
    }

    public void setMoneyNum(String moneyNum) {
        this.moneyNum = moneyNum;
    }

    public String getRoleGameName() {
        return roleGameName;
    }

    public void setRoleGameName(String roleGameName) {
        this.roleGameName = roleGameName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(String roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    /**
     * Lists every field in declaration order, with unset strings shown as 'null' and dataType as
     * its number.
     */
    @Override
    public String toString() {
        return "UserExtraData{" +
                "dataType=" + dataType +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", moneyNum='" + moneyNum + '\'' +
                ", roleGameName='" + roleGameName + '\'' +
                ", gameName='" + gameName + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", roleLevelUpTime='" + roleLevelUpTime + '\'' +
                '}';
    }
}
