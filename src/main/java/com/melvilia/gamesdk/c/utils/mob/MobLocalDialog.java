package com.melvilia.gamesdk.c.utils.mob;

import android.app.Activity;
import android.view.View;

import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.u.login.LoginWithAccountDialog;

/**
 * 本机号码登录过时的恢复弹框
 */
public class MobLocalDialog {
    /**
     * The left button opens account login. The right one calls MobHelper.verifyForceUseMob when
     * forceMob is true, otherwise MobHelper.verify.
     */
    public static void show(final Activity activity, final boolean forceMob) {
        DialogUtils.showTwoButtonDialog(activity, "检测到本机号码登录过，是否使用本机号码一键登录？", "其他方式登录", "本机号码一键登录",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginWithAccountDialog.show(activity);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (forceMob) {
                            MobHelper.verifyForceUseMob(activity);
                        } else {
                            MobHelper.verify(activity);
                        }
                    }
                });
    }
}
