package com.melvilia.dyid.pro.core;

import android.util.Log;

import com.melvilia.dyid.pro.http.HttpCallback;

public class RiskResultCallback extends HttpCallback.StringCallback {
    public final SdkContext sdk;

    public RiskResultCallback(SdkContext pContext) {
        sdk = pContext;
    }

    @Override
    public void onSuccess(Object result) {
        String content = (String) result;
        Log.i("json", "dysdk risk " + content);
        sdk.context.getSharedPreferences("dy_sdk_config", 0).edit()
                .putInt("risk_status", DeviceInfo.parseStatusCode(content)).commit();
    }

    @Override
    public void onFailure(int statusCode, String tips) {
        Log.i("json", "dysdk risk " + statusCode + tips);
    }
}
