package com.melvilia.gamesdk.f;

import android.app.Activity;
import android.view.View;

import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.entity.DyUserInfo;

/**
 * 悬浮球用户中心：当前账号，退出登录
 */
public class FloatUserCenter {
    public static void show(Activity activity) {
        // Only the second button has an action, which logs out through OpenApiManager.
        DialogUtils.showTwoButtonDialog(activity, "当前账号：" + DyUserInfo.getUserInfo().getUsername(), "返回游戏", "退出登录",
                null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenApiManager.getInstance().loginOut();
                    }
                });
    }
}
