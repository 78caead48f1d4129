/*
 * Handles the server reply to a DY ID request. On success it reads "status_code" and data.dyid
 * from the JSON, saves both to the "dy_sdk_config" preferences, and then reports them to the
 * optional OnDyIdCallback. On failure it passes the HTTP status on with an empty ID and saves
 * nothing.
 */
package com.melvilia.dyid.pro.core;

import android.content.Context;
import android.util.Log;

import com.melvilia.dyid.pro.http.HttpCallback;
import com.melvilia.dyid.sdk.openapi.OnDyIdCallback;

import org.json.JSONObject;

public class DyIdResponseHandler extends HttpCallback.StringCallback {
    public final SdkContext sdk;
    public final OnDyIdCallback callback;

    public DyIdResponseHandler(SdkContext pContext, OnDyIdCallback callback) {
        this.sdk = pContext;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        // Assumes the StringCallback result is a String. Any other type throws ClassCastException.
        String content = (String) result;
        Log.i("json", "dysdk" + content);
        JSONObject obj = DeviceInfo.parseData(content);
        int statusCode = DeviceInfo.parseStatusCode(content);
        // optString gives "" when "dyid" is missing, so an empty ID is saved, which replaces any
        // earlier stored value.
        String dyId = obj.optString("dyid");

        DeviceInfo.putConfigString(sdk.context, "dyid", dyId);
        // The status is written before the callback runs, so code reading "result_status" from
        // inside the callback sees the new value.
        sdk.context.getSharedPreferences("dy_sdk_config", Context.MODE_PRIVATE).edit().putInt("result_status", statusCode).commit();
        if (this.callback != null) {
            this.callback.onDyIdCallback(statusCode, dyId);
        }
    }

    @Override
    public void onFailure(final int statusCode, final String tips) {
        if (this.callback != null) {
            this.callback.onDyIdCallback(statusCode, "");
        }
    }
}
