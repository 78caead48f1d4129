package com.melvilia.dyid.pro.core;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

public class UtdidProvider {

    /**
     * 首次生成后保存在 dy_sdk_config 中，之后保持不变
     */
    public static String getUtdid(Context context) {
        String utdid = DeviceInfo.getConfigString(context, "utdid", "");
        if (TextUtils.isEmpty(utdid)) {
            utdid = UUID.randomUUID().toString().replace("-", "");
            DeviceInfo.putConfigString(context, "utdid", utdid);
        }
        return utdid;
    }
}
