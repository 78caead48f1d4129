package com.melvilia.gamesdk.c.utils;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtils {
    public static String SYSTEM_DOWNLOAD_FILEPATH = "";

    public static void initPathConfig(Application application) {
        // getSdkDir already creates the directory, so this only makes sure it exists at startup.
        getSdkDir(application).mkdirs();
    }

    /**
     * SDK 目录，放在应用私有目录下：里面有账号密码，其他应用不能读
     */
    public static File getSdkDir(Context context) {
        File dir = new File(context.getFilesDir(), "dysdk");
        // The result of mkdirs is ignored, so the same path is returned whether the directory is
        // new or already exists.
        dir.mkdirs();
        return dir;
    }

    public static String getDownloadFilePath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/";
    }
}
