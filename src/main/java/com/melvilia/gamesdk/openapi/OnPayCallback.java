package com.melvilia.gamesdk.openapi;

public interface OnPayCallback {
    void onPayCallback(PAY_TYPE payType, String json);
}
