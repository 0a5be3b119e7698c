/*
 * Read-only value holder for a game role. All six fields are set once in the constructor and
 * exposed only through getters, so an instance never changes after it is built.
 */
package com.solnevio.sdk.bean;

/**
 * 游戏角色信息
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    /**
     * Level and money are ints, while the IDs, name and server are kept as strings.
     */
    private int roleLevel;
    private String roleServer;
    private String roleServerId;
    private int roleMoney;

    public RoleInfo(String roleId, String roleName, int roleLevel, String roleServer, String roleServerId, int roleMoney) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleServer = roleServer;
        this.roleServerId = roleServerId;
        this.roleMoney = roleMoney;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public String getRoleServer() {
        return roleServer;
    }

    public String getRoleServerId() {
        return roleServerId;
    }

    public int getRoleMoney() {
        return roleMoney;
    }
}
