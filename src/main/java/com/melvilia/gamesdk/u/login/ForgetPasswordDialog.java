package com.melvilia.gamesdk.u.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.ToastUtils;

/**
 * 找回密码：手机验证码设置新密码，成功后直接登录
 */
public class ForgetPasswordDialog extends LoginWithPhoneDialog {
    /**
     * The phone handed to launch(). It may be null, which leaves the phone field empty.
     */
    private final String phone;

    public ForgetPasswordDialog(Activity activity, String phone) {
        super(activity);
        this.phone = phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleTv.setText("找回密码");
        // This flow reuses the phone-login layout and needs its password field shown to take the
        // new password.
        passwordEt.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(phone)) {
            phoneEt.setText(phone);
        }
    }

    @Override
    protected void submit(String phone, String code) {
        String password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("请输入新密码");
            return;
        }
        // The length is checked after trimming, so leading and trailing spaces don't count toward
        // the six characters.
        if (password.length() < 6) {
            ToastUtils.showShort("密码至少需要6位以上");
            return;
        }
        LoadingUtil.showLoading(getContext());
        // LoginCallbackImpl hides the loading, logs in with the returned account and dismisses
        // this dialog on success.
        new DyApi().reqResetPassword(phone, code, password, new LoginCallbackImpl(getActivity(), this));
    }

    public static void launch(Activity activity, String phone) {
        DialogUtils.showDialogSafely(activity, new ForgetPasswordDialog(activity, phone));
    }
}
