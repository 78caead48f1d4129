package com.melvilia.dyid.sdk.openapi;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.aliyun.security.yunceng.android.sdk.YunCeng;
import com.melvilia.dyid.pro.core.BindResponseHandler;
import com.melvilia.dyid.pro.core.DeviceInfo;
import com.melvilia.dyid.pro.core.DeviceParams;
import com.melvilia.dyid.pro.core.DyIdResponseHandler;
import com.melvilia.dyid.pro.core.RiskSessionListener;
import com.melvilia.dyid.pro.core.SdkContext;
import com.melvilia.dyid.pro.core.UtdidProvider;

import java.util.HashMap;
import java.util.Map;

public class DyIdApi {
    private static final String CHECK_URL = "https://id-api.example/api/check";
    private static final String BIND_URL = "https://id-api.example/api/bind";
    private static DyIdApi api;
    private String mediaId = "";

    public static DyIdApi getApi() {
        if (api == null) {
            api = new DyIdApi();
        }
        return api;
    }

    /**
     * 同意隐私协议后调用：从 meta-data 读取 appId 和 aesKey
     */
    public void init(Context context) {
        SdkContext sdk = SdkContext.getInstance();
        sdk.context = context.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                sdk.appId = String.valueOf(metaData.get("DYID_APPID"));
                sdk.aesKey = metaData.getString("DYID_AESKEY");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void check() {
        final SdkContext sdk = SdkContext.getInstance();
        if (sdk.context == null) {
            Log.i("json", "dysdk check: not inited");
            return;
        }
        Map<String, String> params = new HashMap<String, String>(DeviceParams.getDeviceParams(sdk.context));
        params.put("media_id", mediaId);
        DeviceInfo.post(CHECK_URL, params, new DyIdResponseHandler(sdk, new OnDyIdCallback() {
            @Override
            public void onDyIdCallback(int statusCode, String dyId) {
                Log.i("json", "dysdk check = " + statusCode + " " + dyId);
            }
        }));
        YunCeng.getSession(sdk.context, new RiskSessionListener(sdk));
    }

    public void bindGame(Context context, String uid) {
        bindGame(context, uid, new OnBindCallback() {
            @Override
            public void onBindCallback(int statusCode, String content) {
                Log.i("json", "dysdk bind = " + statusCode + " " + content);
            }
        });
    }

    public void bindGame(Context context, String uid, OnBindCallback callback) {
        SdkContext sdk = SdkContext.getInstance();
        if (sdk.context == null) {
            Log.i("json", "dysdk bind: not inited");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", uid);
        params.put("dyid", DeviceInfo.getConfigString(context, "dyid", ""));
        DeviceInfo.post(BIND_URL, params, new BindResponseHandler(sdk, callback));
    }

    public String getDeviceId(Context context) {
        return UtdidProvider.getUtdid(context);
    }
}
