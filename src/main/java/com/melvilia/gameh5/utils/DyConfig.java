package com.melvilia.gameh5.utils;

import android.content.Context;

import com.melvilia.gamesdk.c.utils.CommonUtils;

public class DyConfig {
    /**
     * 游戏页面地址，带 game_id，配置在清单 meta-data DY_GAME_URL 中
     */
    public static String getGameH5Url(Context context) {
        return CommonUtils.getAppMetaData(context, "DY_GAME_URL");
    }
}
