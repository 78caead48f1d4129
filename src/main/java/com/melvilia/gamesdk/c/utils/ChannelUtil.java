package com.melvilia.gamesdk.c.utils;

import android.content.Context;
import android.text.TextUtils;

import com.melvilia.gamesdk.c.Constants;

public class ChannelUtil {
    private static String channel;

    /**
     * 渠道号：清单 meta-data 中的 DY_CHANNEL，没有时为 default
     */
    public static String getMelviLiaSdkChannel(Context context) {
        if (TextUtils.isEmpty(channel)) {
            channel = CommonUtils.getAppMetaData(context, Constants.CHANNEL_NAME);
        }
        return TextUtils.isEmpty(channel) ? "default" : channel;
    }
}
