package com.melvilia.gamesdk.c.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingUtil {
    private static ProgressDialog dialog;

    public static void showLoading(Context context) {
        showLoading(context, "加载中...");
    }

    public static void showLoading(Context context, String message) {
        hideLoading();
        try {
            dialog = new ProgressDialog(context);
            dialog.setMessage(message == null ? "加载中..." : message);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideLoading() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog = null;
    }
}
