package com.melvilia.gamesdk.c.http;

import android.app.Application;
import android.util.Log;

import com.melvilia.dyid.pro.core.DeviceInfo;
import com.melvilia.dyid.pro.http.HttpCallback;
import com.melvilia.dyid.pro.http.HttpRequest;
import com.melvilia.gamesdk.c.utils.ChannelUtil;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DeviceIdUtils;
import com.melvilia.gamesdk.m.OpenApiManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * init must run before post, because post reads the channel and device id from the stored
 * Application.
 */
public class Request {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /**
     * 加上公共参数和签名（参数按名称排序拼接后加 appKey 取 md5）后 POST 到 SDK 服务端
     */
    public static void post(String path, Map<String, String> params, final RequestCallback<String> callback) {
        TreeMap<String, String> all = new TreeMap<>();
        // params must not be null. The TreeMap keeps keys in name order for the signature, and
        // null values become "".
        for (Map.Entry<String, String> e : params.entrySet()) {
            all.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        all.put("appid", CommonUtils.getAppId());
        all.put("game_id", String.valueOf(OpenApiManager.getInstance().getGameId()));
        all.put("channel", ChannelUtil.getMelviLiaSdkChannel(application));
        all.put("device_id", DeviceIdUtils.getDeviceId(application));
        // Seconds, not milliseconds.
        all.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            // Every pair ends with "&", so the signed text is e.g. "a=1&b=2&" followed directly by
            // the app key.
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        // sign is put in after the string is built, so it is never part of its own input.
        all.put("sign", DeviceInfo.md5Hex((sb + CommonUtils.getAppKey()).getBytes()));
        final String url = HttpUrl.getUrlWithHost(path);
        // HttpRequest does nothing until its thread is started at the end of this call.
        new HttpRequest("POST", url, all, new HashMap<>(HttpHeaderUtils.getHeaders()), new HttpCallback.StringCallback() {
            @Override
            public void onSuccess(Object result) {
                Log.i("json", url + " = " + result);
                if (callback != null) {
                    callback.onSuccess((String) result);
                }
            }

            @Override
            public void onFailure(int statusCode, String tips) {
                Log.i("json", url + " = " + statusCode + tips);
                if (callback != null) {
                    callback.onError(new Exception("(" + statusCode + ")" + tips), false);
                }
            }
        }).thread.start();
    }
}
