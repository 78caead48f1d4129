package com.melvilia.dyid.sdk.openapi;

public interface OnBindCallback {
    void onBindCallback(int statusCode, String content);
}
