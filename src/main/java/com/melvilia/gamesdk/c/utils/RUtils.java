package com.melvilia.gamesdk.c.utils;

import android.content.Context;

/**
 * 按名称查找资源 id
 */
public class RUtils {
    private static int get(Context context, String name, String type) {
        // getIdentifier returns 0 when the host package has no resource with that name and type,
        // and callers get that 0 unchanged.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }

    public static int getColorId(Context context, String name) {
        return get(context, name, "color");
    }
}
