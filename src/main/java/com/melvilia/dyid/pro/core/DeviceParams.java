/*
 * Builds a map of device and app properties used as request parameters, caching each value in a
 * static map after the first call. Nearly every key is filled only when it is absent. "boottime"
 * is the exception and is refreshed on every call. Values come from DeviceInfo probes,
 * PackageManager, Build fields and DyIdApi, and the method returns the shared cache itself.
 */
package com.melvilia.dyid.pro.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.melvilia.dyid.sdk.openapi.DyIdApi;

import java.util.HashMap;
import java.util.Map;

public class DeviceParams {
    /**
     * Shared by every caller for the life of the process. Cached values such as "network" or "sim"
     * are not refreshed when the device's state changes.
     */
    public static Map<String, String> paramCache = new HashMap<String, String>();
    /**
     * If a step throws, the keys after it stay missing. A later call tries them again, because
     * each key is checked separately.
     */
    public static Map<String, String> getDeviceParams(Context context) {
        try {
            if (paramCache.containsKey("utdid") == false) {
                // "utdid" and "devicekey" both hold the result of the same DyIdApi.getDeviceId
                // call.
                paramCache.put("utdid", DyIdApi.getApi().getDeviceId(context));
            }

            if (paramCache.containsKey("devicekey") == false) {
                paramCache.put("devicekey", DyIdApi.getApi().getDeviceId(context));
            }

            if (paramCache.containsKey("device_type") == false) {
                paramCache.put("device_type", "1");
            }

            if (paramCache.containsKey("ppi") == false) {
                int w = DeviceInfo.getScreenWidth();
                int h = DeviceInfo.getScreenHeight();
                paramCache.put("ppi", w + "*" + h);
            }

            paramCache.put("boottime", SystemClock.elapsedRealtime() + "");

            if (paramCache.containsKey("sim") == false) {
                int sim = DeviceInfo.hasSim();
                paramCache.put("sim", sim + "");
            }

            if (paramCache.containsKey("network") == false) {
                paramCache.put("network", DeviceInfo.getNetworkType() + "");
            }

            if (paramCache.containsKey("installtime") == false) {
                long time = 0;
                try {
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                    // A failed lookup is cached as "0".
                    time = info.firstInstallTime;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                paramCache.put("installtime", time + "");
            }

            if (paramCache.containsKey("appname") == false) {
                String appName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                try {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(appName, 0);
                    // Falls back to the package name when the label can't be loaded.
                    appName = applicationInfo.loadLabel(pm).toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                paramCache.put("appname", appName);
            }

            if (paramCache.containsKey("osversion") == false) {
                paramCache.put("osversion", Build.VERSION.RELEASE);
            }

            if (paramCache.containsKey("phonemodel") == false) {
                paramCache.put("phonemodel", Build.MODEL);
            }

            if (paramCache.containsKey("os") == false) {
                paramCache.put("os", Build.BRAND);
            }

            if (paramCache.containsKey("packagename") == false) {
                paramCache.put("packagename", context.getPackageName());
            }

            if (paramCache.containsKey("versioncode") == false) {
                paramCache.put("versioncode", SdkConstants.VERSION + "");
            }

            if (paramCache.containsKey("versionname") == false) {
                paramCache.put("versionname", "1.5.0");
            }

            if (paramCache.containsKey("mac") == false) {
                paramCache.put("mac", DeviceInfo.getMacAddress(context));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramCache;
    }
}
