package com.melvilia.gamesdk.c;

public class Constants {
    public static final String APP_ID_NAME = "DY_APPID";
    public static final String APP_KEY_NAME = "DY_APPKEY";
    public static final String CHANNEL_NAME = "DY_CHANNEL";
    public static final String WX_APPID_NAME = "DY_WX_APPID";
    public static final String WX_APPKEY_NAME = "DY_WX_APPKEY";
}
