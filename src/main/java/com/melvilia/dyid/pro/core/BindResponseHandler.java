/*
 * Passes a bind request's string HTTP result to the bind callback: on success the status code is
 * parsed from the response body, and on failure the transport's code and message go through
 * unchanged.
 */
package com.melvilia.dyid.pro.core;

import android.util.Log;

import com.melvilia.dyid.pro.http.HttpCallback;
import com.melvilia.dyid.sdk.openapi.OnBindCallback;

public class BindResponseHandler extends HttpCallback.StringCallback {
    public final OnBindCallback callback;

    public BindResponseHandler(SdkContext pContext, OnBindCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        String content = (String) result;
        Log.i("json", "dysdk" + content);
        if (this.callback != null) {
            // The parsed status code is sent along with the raw body as the message.
            this.callback.onBindCallback(DeviceInfo.parseStatusCode(content), content);
        }
    }

    @Override
    public void onFailure(final int statusCode, final String tips) {
        Log.i("json", "dysdk" + tips);
        if (this.callback != null) {
            this.callback.onBindCallback(statusCode, tips);
        }
    }
}
