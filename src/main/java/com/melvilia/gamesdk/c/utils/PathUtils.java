package com.melvilia.gamesdk.c.utils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {
    public static String SYSTEM_DOWNLOAD_FILEPATH = "";

    public static void initPathConfig(Application application) {
        getSdkDir(application).mkdirs();
    }

    /**
     * SDK 公共目录，同一设备上的游戏共用
     */
    public static File getSdkDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "dysdk");
        dir.mkdirs();
        return dir;
    }

    public static String getDownloadFilePath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
    }
}
