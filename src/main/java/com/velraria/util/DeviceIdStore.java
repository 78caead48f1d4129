package com.velraria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdStore {
    private static final String PREFS_NAME = "velraria_ids";
    private SharedPreferences prefs;

    public DeviceIdStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 设备ID：首次生成后保存，之后保持不变
     */
    public String getDeviceId() {
        // An empty stored id counts as absent, so a new one is made and saved; later calls then
        // return the same value.
        String id = prefs.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            // Dashes removed: the 36-character UUID text becomes 32 hex digits.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", id).commit();
        }
        return id;
    }

    public String getUserAgent() {
        return prefs.getString("tertiary_id", "");
    }

    public void saveUserAgent(String value) {
        prefs.edit().putString("tertiary_id", value).commit();
    }
}
