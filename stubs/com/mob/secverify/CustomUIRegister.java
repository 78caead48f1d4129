// Stand-in for MobTech SecVerify's custom UI register (the real SDK can't be had here):
// keeps the views and listeners the authorisation page shows.
package com.mob.secverify;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CustomUIRegister {
    static List<View> bodyViews = new ArrayList<>();
    static CustomViewClickListener bodyListener;
    static List<View> titleViews = new ArrayList<>();
    static CustomViewClickListener titleListener;

    public static void addCustomizedUi(List<View> views, CustomViewClickListener listener) {
        bodyViews = views;
        bodyListener = listener;
    }

    public static void addTitleBarCustomizedUi(List<View> views, CustomViewClickListener listener) {
        titleViews = views;
        titleListener = listener;
    }
}
