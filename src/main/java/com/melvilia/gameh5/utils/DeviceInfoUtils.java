package com.melvilia.gameh5.utils;

import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;
import com.velraria.info.DeviceInfo2;

public class DeviceInfoUtils {
    public static String getDeviceInfoJson() {
        return new DeviceInfo2(Utils.getApp()).getDeviceInfoJson().toString();
    }
}
