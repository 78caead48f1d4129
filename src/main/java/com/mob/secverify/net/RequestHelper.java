package com.mob.secverify.net;

import android.text.TextUtils;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.exception.VerifyErr;
import com.mob.secverify.track.TrackInfo;
import com.mob.secverify.util.DHelper;
import com.mob.tools.utils.DH;

import java.util.HashMap;

public class RequestHelper {
    /**
     * Checks run in order: a forbidden privacy state fails first, then a missing app key, so no
     * URL is built and no request is sent.
     */
    public static HashMap<String, Object> requestAuth(String token, TrackInfo info) throws VerifyException {
        if (MobSDK.isForb()) {
            throw new VerifyException(VerifyErr.C_PRIVACY_NOT_ACCEPTED_ERROR);
        } else if (TextUtils.isEmpty(MobSDK.getAppkey())) {
            throw new VerifyException(VerifyErr.C_APPKEY_NULL);
        } else {
            String url = UrlBuilder.build(3, info);
            String pkg = DH.SyncMtd.getPackageName();
            String localIpv4 = DHelper.getLocalIpv4();
            String appKey = MobSDK.getAppkey();
            String encryptTxt = appKey + "/" + pkg + "/" + localIpv4;
            return ApiClient.getInstance().postAuth(url + encryptTxt, token, info);
        }
    }

    public static HashMap<String, Object> requestPrefetch(TrackInfo info) throws VerifyException {
        if (MobSDK.isForb()) {
            throw new VerifyException(VerifyErr.C_PRIVACY_NOT_ACCEPTED_ERROR);
        } else if (TextUtils.isEmpty(MobSDK.getAppkey())) {
            throw new VerifyException(VerifyErr.C_APPKEY_NULL);
        } else {
            // Collected parameters become the body posted to the type-1 URL.
            HashMap<String, Object> collectResult = ParamsCollector.collect();
            String url = UrlBuilder.build(1, info);
            return ApiClient.getInstance().post(collectResult, url);
        }
    }

    /**
     * Makes no privacy or app key check; key and aesKey only feed parameter collection.
     */
    public static HashMap<String, Object> requestWithParams(String url, String key, String aesKey) throws Throwable {
        HashMap<String, Object> collectResult = ParamsCollector.collectWith(key, aesKey);
        return ApiClient.getInstance().post(collectResult, url);
    }
}
