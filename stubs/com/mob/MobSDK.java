// Stand-in for MobTech's MobSDK (the real SDK can't be had here): keeps the context, the
// privacy grant and the app key from the manifest meta-data "Mob-AppKey", and finds the
// live activity the SecVerify stand-in shows its page on.
package com.mob;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.util.Map;

public class MobSDK {
    private static Context context;
    private static boolean granted;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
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

    /** The app's live activity, read from the ActivityThread as MobTech's SDK does. */
    public static Activity getTopActivity() {
        Activity top = null;
        try {
            Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
            Field records = thread.getClass().getDeclaredField("mActivities");
            records.setAccessible(true);
            for (Object record : ((Map<?, ?>) records.get(thread)).values()) {
                Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Activity activity = (Activity) field.get(record);
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    top = activity;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return top;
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
