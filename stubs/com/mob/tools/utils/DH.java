// Stand-in for MobTech's device helper (the real SDK can't be had here).
package com.mob.tools.utils;

import com.mob.MobSDK;

public class DH {
    public static class SyncMtd {
        public static String getPackageName() {
            return MobSDK.getContext().getPackageName();
        }
    }
}
