package com.melvilia.gamesdk.u.register;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.u.login.LoginCallbackImpl;
import com.melvilia.gamesdk.u.login.LoginWithAccountDialog;

/**
 * 用户名密码注册，成功后直接登录
 */
public class PasswordRegisterDialog extends BaseDialog {
    /**
     * These fields are protected so QuickRegisterDialog can retitle the dialog and prefill the
     * generated account.
     */
    protected TextView titleTv;
    protected TextView submitTv;
    protected EditText usernameEt;
    protected EditText passwordEt;

    public PasswordRegisterDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_register_layout"));
        titleTv = (TextView) findId("title_tv");
        submitTv = (TextView) findId("submit_tv");
        usernameEt = (EditText) findId("username_et");
        passwordEt = (EditText) findId("password_et");
        submitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEt.getText().toString().trim();
                String password = passwordEt.getText().toString().trim();
                // The checks run in order: empty username, empty password, then the six-character
                // minimum counted after trim, as in account login.
                if (TextUtils.isEmpty(username)) {
                    ToastUtils.showShort("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtils.showShort("请输入密码");
                    return;
                }
                if (password.length() < 6) {
                    ToastUtils.showShort("密码至少需要6位以上");
                    return;
                }
                // submit() is the overridable step. The base version registers, while
                // QuickRegisterDialog logs in instead.
                submit(username, password);
            }
        });
        findId("account_login_tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to account login and closes this dialog.
                LoginWithAccountDialog.show(getActivity());
                dismiss();
            }
        });
    }

    protected void submit(String username, String password) {
        LoadingUtil.showLoading(getContext());
        // On success LoginCallbackImpl saves the new account, logs in and dismisses this dialog.
        new DyApi().reqRegister(username, password, new LoginCallbackImpl(getActivity(), this));
    }

    public static void show(Activity activity) {
        DialogUtils.showDialogSafely(activity, new PasswordRegisterDialog(activity));
    }
}
