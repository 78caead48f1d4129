package com.melvilia.mobhelper.openapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.melvilia.dyid.pro.http.HttpCallback;
import com.melvilia.dyid.pro.http.HttpRequest;
import com.mob.MobSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DyMobApi {
    private static final String PHONE_URL = "https://phone-api.example/api/mob/phone";
    private static String mobAppKey;
    private static String mobAppSecret;

    public static void init(Context context, String appKey, String secret) {
        mobAppKey = appKey;
        mobAppSecret = secret;
    }

    /**
     * 优先使用初始化传入的 appKey，否则使用清单中的 Mob-AppKey
     */
    public static String getMobAppKey(Context context) {
        if (!TextUtils.isEmpty(mobAppKey)) {
            return mobAppKey;
        }
        return MobSDK.getContext() == null ? null : MobSDK.getAppkey();
    }

    public static void canUseMobVerify(Context context, OnUseMobCallback callback) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        callback.onUseCallback(tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY ? 1 : 0);
    }

    public static boolean hasMobHistory(Context context) {
        return !TextUtils.isEmpty(prefs(context).getString("mob_phone", ""));
    }

    public static void setOAID(Context context, String oaid) {
        prefs(context).edit().putString("mob_oaid", oaid).commit();
    }

    /**
     * 用一键登录的结果到服务端换取手机号，成功后保存为历史记录
     */
    public static void getPhoneNum(final Context context, DyMobVerifyResult result, final OnPhoneCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", getMobAppKey(context));
        params.put("secret", mobAppSecret);
        params.put("operator", result.getOperator());
        params.put("opToken", result.getOpToken());
        params.put("token", result.getToken());
        params.put("oaid", prefs(context).getString("mob_oaid", ""));
        HttpRequest request = new HttpRequest("POST", PHONE_URL, params, null, new HttpCallback.StringCallback() {
            @Override
            public void onSuccess(Object content) {
                Log.i("json", "mob phone = " + content);
                try {
                    JSONObject json = new JSONObject((String) content);
                    int code = json.optInt("code", -1);
                    if (code != 0) {
                        callback.onFailure(code, json.optString("message"));
                        return;
                    }
                    String phone = json.optJSONObject("data").optString("phone");
                    prefs(context).edit().putString("mob_phone", phone).commit();
                    callback.onSuccess(phone);
                } catch (Exception e) {
                    callback.onFailure(-1, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, String tips) {
                callback.onFailure(statusCode, tips);
            }
        });
        request.thread.start();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dy_mob_helper", Context.MODE_PRIVATE);
    }
}
