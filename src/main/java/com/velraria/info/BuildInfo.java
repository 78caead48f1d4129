package com.velraria.info;

import android.os.Build;

public class BuildInfo {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getReleaseVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRadioVersion() {
        String radio = Build.getRadioVersion();
        return radio == null ? "" : radio;
    }
}
