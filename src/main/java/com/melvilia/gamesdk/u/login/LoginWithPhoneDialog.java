package com.melvilia.gamesdk.u.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 手机号 + 短信验证码登录
 */
public class LoginWithPhoneDialog extends BaseDialog {
    /**
     * These fields are protected so ForgetPasswordDialog can change the title and show the
     * password field on the same layout.
     */
    protected TextView titleTv;
    protected EditText phoneEt;
    protected EditText codeEt;
    protected EditText passwordEt;

    public LoginWithPhoneDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_login_with_phone_layout"));
        titleTv = (TextView) findId("title_tv");
        phoneEt = (EditText) findId("phone_et");
        codeEt = (EditText) findId("code_et");
        passwordEt = (EditText) findId("password_et");
        // Sending a code checks only that the phone is non-empty. No loading is shown and nothing
        // stops repeat taps.
        findId("send_code_tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                new DyApi().reqSendCode(phone, new RequestCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The message defaults to the raw body so a non-JSON reply still shows
                        // something.
                        String message = s;
                        try {
                            message = new JSONObject(s).optString("message");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // On success a fixed text is shown. On failure the server's message is
                        // shown.
                        ToastUtils.showShort(JSONUtils.isResponseOK(s) ? "验证码已发送" : message);
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        ToastUtils.showShort(throwable.getMessage());
                    }
                });
            }
        });
        findId("submit_tv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneEt.getText().toString().trim();
                String code = codeEt.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showShort("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.showShort("请输入验证码");
                    return;
                }
                // submit() is the hook subclasses override. It is reached only with a non-empty
                // phone and code.
                submit(phone, code);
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

    /**
     * Default action: log in by phone and code. The callback saves the account and dismisses this
     * dialog on success.
     */
    protected void submit(String phone, String code) {
        LoadingUtil.showLoading(getContext());
        new DyApi().reqPhoneLogin(phone, code, new LoginCallbackImpl(getActivity(), this));
    }

    public static void launch(Activity activity) {
        DialogUtils.showDialogSafely(activity, new LoginWithPhoneDialog(activity));
    }
}
