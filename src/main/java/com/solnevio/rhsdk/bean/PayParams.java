/*
 * Mutable holder for one payment request: the product, the price, the game's and RH's order
 * numbers, the role and server, and channel order data. Every field starts null or 0 until its
 * setter is called.
 */
package com.solnevio.rhsdk.bean;

import org.json.JSONObject;

/**
 * 支付参数
 */
public class PayParams {
    private String productId;
    private String productName;
    /**
     * A float, so a JSON price of 6 is held as 6.0f.
     */
    private float price;            // 单位元
    /**
     * The example game makes this unique per order by appending the current time in milliseconds
     * to "cp".
     */
    private String cpOrderID;       // 游戏订单号
    private String orderID;         // RH订单号
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * The setter stores the caller's JSONObject itself, not a copy, so later changes to that
     * object show through the getter.
     */
    private JSONObject channelOrder; // 渠道订单信息

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public JSONObject getChannelOrder() {
        return channelOrder;
    }

    /**
     * Stores the reference as given; passing null clears any earlier channel order.
     */
    public void setChannelOrder(JSONObject channelOrder) {
        this.channelOrder = channelOrder;
    }
}
