// Stand-in for China Unicom's auth SDK manager (the real SDK can't be had here).
package com.sdk.base.module.manager;

import android.content.Context;

public class SDKManager {
    public static boolean useCache = true;
    public static Context context;
    public static String clientId;
    public static String clientSecret;

    public static void setUseCache(boolean use) {
        useCache = use;
    }

    public static void init(Context ctx, String id, String secret) {
        context = ctx;
        clientId = id;
        clientSecret = secret;
    }
}
