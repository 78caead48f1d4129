// Stand-in for MobTech's tracker (the real SDK can't be had here): keeps the registered SDK versions.
package com.mob.secverify.track;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final Map<String, Integer> versions = new HashMap<>();

    public static void register(String sdk, int versionCode) {
        versions.put(sdk, versionCode);
    }

    public static Integer getVersion(String sdk) {
        return versions.get(sdk);
    }
}
