// Stand-in for MobTech SecVerify's request parameters (the real SDK can't be had here).
package com.mob.secverify.net;

import com.mob.MobSDK;
import com.mob.secverify.util.DHelper;
import com.mob.tools.utils.DH;

import java.util.HashMap;

public class ParamsCollector {
    public static HashMap<String, Object> collect() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appkey", MobSDK.getAppkey());
        params.put("package", DH.SyncMtd.getPackageName());
        params.put("ipv4", DHelper.getLocalIpv4());
        return params;
    }

    public static HashMap<String, Object> collectWith(String key, String aesKey) {
        HashMap<String, Object> params = collect();
        params.put("key", key);
        params.put("aesKey", aesKey);
        return params;
    }
}
