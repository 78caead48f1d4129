package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 dy_sdk_config 中，与 DyId 共用
 */
public class SPManager {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dy_sdk_config", Context.MODE_PRIVATE);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void saveValue(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }
}
