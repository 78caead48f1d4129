// Stand-in for MobTech MobVerify's log (the real SDK can't be had here).
package com.mob.mobverify.log;

import android.util.Log;

public class MobVerifyLog {
    private static final MobVerifyLog instance = new MobVerifyLog();

    public static MobVerifyLog getInstance() {
        return instance;
    }

    public void d(String format, Object... args) {
        Log.d("MobVerify", String.format(format, args));
    }
}
