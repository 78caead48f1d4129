package com.melvilia.gameh5.utils.ranger;

public class DouYinOrderInfo {
    public String orderId;
    public String productName;
    public String productId;
    public int num;
    public int amount;
    public String payType;
    public boolean payStatus;
}
