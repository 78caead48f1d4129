package com.melvilia.gamesdk.openapi;

/**
 * 下单信息，金额单位：分
 */
public class DyPayInfo {
    private String cpOrderId = "";
    private String productId = "";
    private String productName = "";
    private int amount;
    private String zoneId = "";
    private String roleId = "";
    private String extra = "";

    public String getCpOrderId() { return cpOrderId; }
    public void setCpOrderId(String cpOrderId) { this.cpOrderId = cpOrderId; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public String getZoneId() { return zoneId; }
    public void setZoneId(String zoneId) { this.zoneId = zoneId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }
}
