/*
 * An order the game asks the SDK to pay, passed to pay under "PAY_INFO"; price is in yuan.
 */
package com.talvinix.vvsdk.open;

/**
 * A plain holder the game fills in; AtyPay shows product, price and role name and sends all six
 * fields in its "pay" request.
 */
public class PayInfo {
    private String cpOrderId, productName, serverId, roleId, roleName;
    /**
     * Price in yuan as a double; String.valueOf in the request and the "¥" label both print 6.0 as
     * "6.0", so the screen shows "¥6.0".
     */
    private double price;

    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public double getPrice() { return price; }
    public void setPrice(double price) { this.price = price; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
}
