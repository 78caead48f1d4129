package com.melvilia.gamesdk.c.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.melvilia.dyid.pro.core.DeviceInfo;
import com.melvilia.gamesdk.c.Constants;
import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {

    public static String getAppId() {
        return getAppMetaData(Utils.getApp(), Constants.APP_ID_NAME);
    }

    public static String getAppKey() {
        return getAppMetaData(Utils.getApp(), Constants.APP_KEY_NAME);
    }

    /**
     * Reads a manifest meta-data value. A missing bundle, a missing key or a lookup failure all
     * give "". Non-string values come back through toString.
     */
    public static String getAppMetaData(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 最近登录的账号也写入 SDK 目录下的文件
     */
    private static File recentAccountFile(Context context) {
        return new File(PathUtils.getSdkDir(context), "dy_recent_accounts.json");
    }

    /**
     * The new account goes first, and saved entries with the same username are dropped, so the
     * file stays newest-first with no repeats.
     */
    public static void writeRecentAccountString(Context context, String username, String password) {
        List<RecentAccount> list = new ArrayList<>();
        list.add(new RecentAccount(username, password));
        combineListUnique(list, getRecentAccountList(context));
        writeRecentAccounts(context, list);
    }

    /**
     * If building an entry fails, the loop stops there, but the entries added before it are still
     * written.
     */
    private static void writeRecentAccounts(Context context, List<RecentAccount> list) {
        JSONArray array = new JSONArray();
        try {
            for (RecentAccount account : list) {
                array.put(new JSONObject().put("username", account.getUsername()).put("password", account.getPassword()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DeviceInfo.writeFile(recentAccountFile(context).getAbsolutePath(), array.toString(), "UTF-8");
    }

    /**
     * A missing file gives an empty list. A parse failure keeps the entries read before it.
     */
    public static List<RecentAccount> getRecentAccountList(Context context) {
        List<RecentAccount> list = new ArrayList<>();
        File file = recentAccountFile(context);
        if (!file.exists()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(DeviceInfo.readFile(file.getAbsolutePath(), "UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new RecentAccount(o.optString("username"), o.optString("password")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 把 other 中 list 没有的账号加到 list 末尾
     */
    public static void combineListUnique(List<RecentAccount> list, List<RecentAccount> other) {
        for (RecentAccount account : other) {
            boolean found = false;
            for (RecentAccount a : list) {
                found |= a.getUsername().equals(account.getUsername());
            }
            if (!found) {
                list.add(account);
            }
        }
    }

    public static void deleteAccountFromFile(Context context, String username) {
        List<RecentAccount> list = getRecentAccountList(context);
        // Walks backwards so a removal does not skip the next item. Every entry with that username
        // is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getUsername().equals(username)) {
                list.remove(i);
            }
        }
        writeRecentAccounts(context, list);
    }

    /**
     * If no app handles the mqqwpa scheme, startActivity throws and a toast is shown instead.
     */
    public static void startQQKeFuCRM(Activity activity, String qq) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort("请先安装QQ！");
        }
    }

    public static void copyContentToClipboard(Context context, String content) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("dysdk", content));
    }
}
