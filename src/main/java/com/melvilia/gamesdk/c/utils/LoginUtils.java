package com.melvilia.gamesdk.c.utils;

import android.app.Activity;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.u.entity.RecentAccount;
import com.melvilia.gamesdk.u.login.LoginCallbackImpl;

public class LoginUtils {

    /**
     * 上次登录成功且保存了账号时可以自动登录
     */
    public boolean canAutoLogin(Activity activity) {
        return SPManager.getValue(activity, "is_auto_login_success", false)
                && AccountDbHelper.newInstance(activity).findLastOne() != null;
    }

    public void loginAuto(Activity activity) {
        RecentAccount account = AccountDbHelper.newInstance(activity).findLastOne();
        LoadingUtil.showLoading(activity, "自动登录中...");
        new DyApi().reqLoginWithAccount(account.getUsername(), account.getPassword(), new LoginCallbackImpl(activity, null));
    }
}
