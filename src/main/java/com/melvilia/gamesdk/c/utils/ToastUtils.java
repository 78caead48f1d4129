package com.melvilia.gamesdk.c.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;

public class ToastUtils {

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    public static void showShort(String text, int gravity) {
        show(text, Toast.LENGTH_SHORT, gravity);
    }

    public static void showShort(int code, String msg) {
        show("(" + code + ")" + msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG, Gravity.BOTTOM);
    }

    private static void show(String text, int duration, int gravity) {
        Toast toast = Toast.makeText(Utils.getApp(), text, duration);
        if (gravity != Gravity.BOTTOM) {
            toast.setGravity(gravity, 0, 0);
        }
        toast.show();
    }
}
