package com.melvilia.gamesdk.u.login;

import android.app.Activity;
import android.app.Dialog;

import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.http.HttpHeaderUtils;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.entity.DyUserInfo;
import com.melvilia.gamesdk.u.entity.RecentAccount;

import org.json.JSONObject;

/**
 * 各种登录方式的结果：成功时保存账号、登录并关闭弹框，失败时提示服务端的信息
 */
public class LoginCallbackImpl implements RequestCallback<String> {
    private final Activity activity;
    private final Dialog dialog;

    public LoginCallbackImpl(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * This runs for every HTTP response. Success or failure is decided by isResponseOK on the
     * body, not by which callback fires.
     */
    @Override
    public void onSuccess(String s) {
        LoadingUtil.hideLoading();
        if (JSONUtils.isResponseOK(s)) {
            JSONObject data = JSONUtils.formatJSONObjectWithData(s);
            String username = data.optString("username");
            String password = data.optString("password");
            // The account goes to both the database and the file store, because the account dialog
            // merges the two for its recent list.
            AccountDbHelper.newInstance(activity).save(new RecentAccount(username, password));
            CommonUtils.writeRecentAccountString(activity, username, password);
            DyUserInfo.getUserInfo().login(data.optString("uid"), username, data.optString("access_token"));
            // Later requests send the new token in the "access-token" header.
            HttpHeaderUtils.put("access-token", data.optString("access_token"));
            SPManager.saveValue(activity, "is_auto_login_success", true);
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            SPManager.saveValue(activity, "is_auto_login_success", false);
            try {
                // If the body is not JSON, the raw body is shown instead.
                ToastUtils.showShort(new JSONObject(s).optString("message"));
            } catch (Exception e) {
                ToastUtils.showShort(s);
            }
        }
        // The game is notified in both branches and gets the raw response.
        OpenApiManager.getInstance().onLoginCallback(s);
    }

    @Override
    public void onError(Throwable throwable, boolean isOnCallback) {
        LoadingUtil.hideLoading();
        ToastUtils.showShort(throwable.getMessage());
        // Network errors reach the game as code "-2". quote() escapes the message so the JSON
        // stays valid.
        OpenApiManager.getInstance().onLoginCallback("{\"code\":\"-2\",\"message\":" + JSONObject.quote(throwable.getMessage()) + "}");
    }
}
