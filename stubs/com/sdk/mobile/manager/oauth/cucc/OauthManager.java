// Stand-in for China Unicom's auth SDK (the real SDK and its gateway can't be had here):
// answers from the SIM. Not inited or no SIM: onFailed. A China Unicom SIM (460 01/06/09):
// code 0 with an access code derived from the client and the SIM; another SIM: code 1.
package com.sdk.mobile.manager.oauth.cucc;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;

import java.util.Arrays;
import java.util.UUID;

public class OauthManager {
    private final Context context;

    private OauthManager(Context context) {
        this.context = context;
    }

    public static OauthManager getInstance(Context context) {
        return new OauthManager(context);
    }

    public void getAuthoriseCode(int timeout, CallBack<Object> callBack) {
        String seq = UUID.randomUUID().toString();
        if (TextUtils.isEmpty(SDKManager.clientId) || TextUtils.isEmpty(SDKManager.clientSecret)) {
            callBack.onFailed(1, 101, "sdk not inited", seq);
            return;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            callBack.onFailed(1, 102, "no sim card", seq);
            return;
        }
        String operator = tm.getSimOperator();
        if (!Arrays.asList("46001", "46006", "46009").contains(operator)) {
            callBack.onSuccess(1, "not a China Unicom sim: " + operator, 103, null, seq);
            return;
        }
        String accessCode = Integer.toHexString((SDKManager.clientId + ":" + tm.getLine1Number()).hashCode());
        callBack.onSuccess(0, "ok", 0, accessCode, seq);
    }
}
