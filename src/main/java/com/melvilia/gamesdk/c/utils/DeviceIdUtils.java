package com.melvilia.gamesdk.c.utils;

import android.content.Context;

import com.melvilia.dyid.sdk.openapi.DyIdApi;

public class DeviceIdUtils {
    public static String getDeviceId(Context context) {
        return DyIdApi.getApi().getDeviceId(context);
    }
}
