package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PageJumpUtils {
    public static void jump(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
