/*
 * Holds one shared object that sets up the CUCC operator SDK and requests an authorization code
 * from it, turning each outcome into an OperatorToken or a VerifyException for the
 * InternalCallback. init passes clientId and clientSecret from its map to SDKManager with caching
 * off, and logs any error instead of throwing it. getAccessToken reports success only when the SDK
 * answers with code 0, and sends every other answer, SDK failure or thrown error to onFailure.
 */
package com.mob.mobverify.login.impl;

import com.mob.MobSDK;
import com.mob.mobverify.core.InternalCallback;
import com.mob.mobverify.datatype.CuccToken;
import com.mob.mobverify.datatype.OperatorToken;
import com.mob.mobverify.exception.VerifyErr;
import com.mob.mobverify.exception.VerifyException;
import com.mob.mobverify.log.MobVerifyLog;
import com.mob.mobverify.login.BaseOneKeyImpl;
import com.mob.mobverify.util.JsonHelper;
import com.sdk.base.api.CallBack;
import com.sdk.base.module.manager.SDKManager;
import com.sdk.mobile.manager.oauth.cucc.OauthManager;

import java.util.HashMap;

public class CuccOneKeyImpl extends BaseOneKeyImpl {
    /**
     * Volatile so the double-checked lock in getInstance never hands another thread a reference
     * before construction is visible.
     */
    private static volatile CuccOneKeyImpl instance;

    public static CuccOneKeyImpl getInstance() {
        if (instance == null) {
            synchronized (CuccOneKeyImpl.class) {
                if (instance == null) {
                    instance = new CuccOneKeyImpl();
                }
            }
        }
        return instance;
    }

    public CuccOneKeyImpl init(HashMap params){
        MobVerifyLog.getInstance().d("[MobVerify][%s][%s] ==>%s", "CuccOneKeyImpl", "initOperatorSDK", "Initialize operator sdk. params: " + (params == null ? null : JsonHelper.toJson(params)));
        try {
            SDKManager.setUseCache(false);
            // A null map throws here; the catch below only logs it, and init still returns
            // normally.
            SDKManager.init(context, (String) params.get("clientId"), (String) params.get("clientSecret"));
        } catch (Throwable throwable) {
            MobVerifyLog.getInstance().d("[MobVerify][%s][%s] ==>%s", "CuccOneKeyImpl", "initOperatorSDK", throwable);
        }
        return instance;
    }

    @Override
    public void getAccessToken(final InternalCallback<OperatorToken> callback) {
        try {
            OauthManager.getInstance(MobSDK.getContext()).getAuthoriseCode(4000, new CallBack<Object>() {
                @Override
                public void onSuccess(int code, String msg, int status, Object response, String seq) {
                    MobVerifyLog.getInstance().d("[MobVerify][%s][%s] ==>%s", "CuccOneKeyImpl", "getAccessToken", "Obtain token result: " + msg);
                    OperatorToken authResult = new CuccToken(code, msg, status, response, seq);
                    // Code 0 is success; any other code arriving through onSuccess is still
                    // reported as a failure carrying the token's error message.
                    if (code == 0) {
                        callback.onSuccess(authResult);
                    } else {
                        callback.onFailure(new VerifyException(VerifyErr.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(authResult.getErrorMessage())));
                    }
                }

                @Override
                public void onFailed(int code, int status, String msg, String seq) {
                    // There is no response object on this path, so the token is built with null
                    // only to produce the error message.
                    OperatorToken authResult = new CuccToken(code, msg, status, null, seq);
                    callback.onFailure(new VerifyException(VerifyErr.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, new Throwable(authResult.getErrorMessage())));
                }
            });
        } catch (Throwable throwable) {
            MobVerifyLog.getInstance().d("[MobVerify][%s][%s] ==>%s", "CuccOneKeyImpl", "getAccessToken", throwable);
            // Errors thrown while starting the request still reach the callback, so the caller
            // gets a failure rather than nothing.
            callback.onFailure(new VerifyException(VerifyErr.C_CLOUD_OBTAIN_OPERATOR_TOKEN_ERR, throwable));
        }
    }
}
