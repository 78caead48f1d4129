package com.melvilia.dyid.pro.http;

public interface HttpCallback {
    void onSuccess(Object result);

    void onFailure(int statusCode, String tips);

    /**
     * 返回内容为字符串的回调
     */
    abstract class StringCallback implements HttpCallback {
    }
}
