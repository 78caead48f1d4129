package com.melvilia.dyid.sdk.openapi;

public interface OnDyIdCallback {
    void onDyIdCallback(int statusCode, String dyId);
}
