// Stand-in for MobTech SecVerify's URL builder (the real SDK can't be had here).
package com.mob.secverify.net;

import com.mob.secverify.track.TrackInfo;

public class UrlBuilder {
    private static final String[] PATHS = {"init", "prefetch", "verify", "auth"};

    public static String build(int type, TrackInfo info) {
        if (ApiConfig.host == null) {
            ApiConfig.init();
        }
        return ApiConfig.host + PATHS[type] + "/";
    }
}
