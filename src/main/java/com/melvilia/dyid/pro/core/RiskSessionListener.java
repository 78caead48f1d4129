/*
 * Once the session token arrives, gathers app and device identifiers and posts them with the token
 * to the risk-control endpoint, which hands the reply to RiskResultCallback.
 */
package com.melvilia.dyid.pro.core;

import com.aliyun.security.yunceng.android.sdk.listener.YunCengGetSessionListener;

import java.util.HashMap;
import java.util.Map;

public class RiskSessionListener implements YunCengGetSessionListener {
    public final SdkContext sdk;

    public RiskSessionListener(SdkContext pContext) {
        sdk = pContext;
    }

    @Override
    public void OnGetSessionFinished(String session) {

        // Without a context no identifiers can be read, so the session is dropped and nothing is
        // posted.
        if (sdk.context != null) {
            String appId = sdk.appId;
            String utdid = UtdidProvider.getUtdid(sdk.context);
            String dyId = DeviceInfo.getDeviceHash(sdk.context);

            Map<String, String> params = new HashMap<>();
            params.put("app_id", appId);
            params.put("utdid", utdid);
            params.put("dyid", dyId);
            // The session passed to this listener goes under the deviceToken key.
            params.put("deviceToken", session);
            params.put("package_name", sdk.context.getPackageName());
            params.put("md5secret", DeviceInfo.getSignatureMd5(sdk.context));
            DeviceInfo.post("https://id-api.example/api/risk_control", params, new RiskResultCallback(sdk));
        }
    }
}
