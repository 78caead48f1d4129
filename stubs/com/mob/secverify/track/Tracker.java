// Stand-in for MobTech's tracker (the real SDK can't be had here): its statistics service is not rebuilt; it logs the registered SDK versions.
package com.mob.secverify.track;

import android.util.Log;

public class Tracker {
    public static void register(String sdk, int versionCode) {
        Log.i("json", "tracker " + sdk + " " + versionCode);
    }
}
