// Stand-in for MobTech's MobSDK (the real SDK can't be had here): keeps the context, the
// privacy grant and the app key from the manifest meta-data "Mob-AppKey", and the resumed
// activity the SecVerify stand-in shows its page on.
package com.mob;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MobSDK {
    private static Context context;
    private static boolean granted;
    private static Activity topActivity;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        if (ctx instanceof Activity) {
            topActivity = (Activity) ctx;
        }
        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { topActivity = a; }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { topActivity = a; }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { if (topActivity == a) topActivity = null; }
        });
    }

    public static void submitPolicyGrantResult(boolean grant) {
        granted = grant;
    }

    public static boolean isForb() {
        return !granted;
    }

    public static Context getContext() {
        return context;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static String getAppkey() {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("Mob-AppKey");
        } catch (Exception e) {
            return null;
        }
    }
}
