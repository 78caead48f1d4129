package com.melvilia.gamesdk.u.register;

import android.app.Activity;
import android.os.Bundle;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.login.LoginCallbackImpl;

import org.json.JSONObject;

/**
 * 游客注册：服务端生成账号密码，展示给玩家后进入游戏
 */
public class QuickRegisterDialog extends PasswordRegisterDialog {

    public QuickRegisterDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first because it binds titleTv, submitTv and the input fields.
        super.onCreate(savedInstanceState);
        titleTv.setText("游客注册");
        submitTv.setText("进入游戏");
        // A guest account is requested every time the dialog is created. On failure the fields
        // stay empty and the parent's checks block submission.
        new DyApi().reqGuestRegister(new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (JSONUtils.isResponseOK(s)) {
                    JSONObject data = JSONUtils.formatJSONObjectWithData(s);
                    usernameEt.setText(data.optString("username"));
                    passwordEt.setText(data.optString("password"));
                    // The credentials are also handed to OpenApiManager as one display string.
                    OpenApiManager.getInstance().setQuickRegisterString("账号：" + data.optString("username") + " 密码：" + data.optString("password"));
                    ToastUtils.showShort("请牢记您的账号和密码");
                } else {
                    // On failure the raw body is shown, not a parsed message.
                    ToastUtils.showShort(s);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                ToastUtils.showShort(throwable.getMessage());
            }
        });
    }

    @Override
    protected void submit(String username, String password) {
        LoadingUtil.showLoading(getContext());
        new DyApi().reqLoginWithAccount(username, password, new LoginCallbackImpl(getActivity(), this));
    }

    public static void show(Activity activity) {
        DialogUtils.showDialogSafely(activity, new QuickRegisterDialog(activity));
    }
}
