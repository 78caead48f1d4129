// Stand-in for Aliyun YunCeng's entry (the real SDK can't be had here): makes a session
// token from this device (Android id, package, time) and hands it to the listener.
package com.aliyun.security.yunceng.android.sdk;

import android.content.Context;
import android.provider.Settings;

import com.aliyun.security.yunceng.android.sdk.listener.YunCengGetSessionListener;

import java.security.MessageDigest;

public class YunCeng {

    public static void getSession(Context context, YunCengGetSessionListener listener) {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                + "/" + context.getPackageName() + "/" + System.currentTimeMillis();
        StringBuilder token = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"))) {
                token.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            token.append(seed.hashCode());
        }
        listener.OnGetSessionFinished(token.toString());
    }
}
