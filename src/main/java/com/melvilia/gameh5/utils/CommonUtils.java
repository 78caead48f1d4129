package com.melvilia.gameh5.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.melvilia.gamesdk.c.utils.ChannelUtil;
import com.melvilia.gamesdk.c.utils.DeviceIdUtils;
import com.melvilia.gamesdk.c.utils.PageJumpUtils;

import java.io.File;
import java.net.URL;

public class CommonUtils {

    /**
     * 游戏地址加上渠道、设备号和包名
     */
    public static String getUrlWithParams(String url) {
        Context context = com.melvilia.gamesdk.c.utils.utilcode.util.Utils.getApp();
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("channel", ChannelUtil.getMelviLiaSdkChannel(context))
                .appendQueryParameter("device_id", DeviceIdUtils.getDeviceId(context))
                .appendQueryParameter("package", context.getPackageName())
                .build().toString();
    }

    public static String getReferByUrl(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getHost();
        } catch (Exception e) {
            return url;
        }
    }

    public static void startQQKeFuCRM(Activity activity, String qq) {
        com.melvilia.gamesdk.c.utils.CommonUtils.startQQKeFuCRM(activity, qq);
    }

    public static Bitmap createBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String saveBitmapGallery(Context context, Bitmap bitmap) {
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "screenshot_" + System.currentTimeMillis(), "");
    }

    public static boolean isApkOk(String path) {
        return new File(path).exists()
                && com.melvilia.gamesdk.c.utils.utilcode.util.Utils.getApp().getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    public static void installApk(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void openBrowser(Activity activity, String url) {
        PageJumpUtils.jump(activity, url);
    }
}
