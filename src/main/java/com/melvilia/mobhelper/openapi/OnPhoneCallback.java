package com.melvilia.mobhelper.openapi;

public interface OnPhoneCallback {
    void onSuccess(String phone);

    void onFailure(int code, String msg);
}
