package com.melvilia.gamesdk.openapi;

/**
 * 支付渠道
 */
public enum PAY_TYPE {
    WECHAT("wechat", "微信支付"),
    ALIPAY("alipay", "支付宝支付");

    public final String value;
    public final String title;

    PAY_TYPE(String value, String title) {
        this.value = value;
        this.title = title;
    }
}
