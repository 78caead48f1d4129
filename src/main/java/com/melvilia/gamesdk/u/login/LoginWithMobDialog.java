/*
 * Shows a small login chooser that offers either account-and-password login or resuming
 * phone-verification login. onCreate inflates the layout and finds both views before initListener
 * wires them; initData does nothing.
 */
package com.melvilia.gamesdk.u.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvilia.gamesdk.c.base.BaseDialog;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.mob.MobHelper;

public class LoginWithMobDialog extends BaseDialog {

    private TextView accountPasswordTv;
    private Button resumeLoginBtn;

    public LoginWithMobDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(findLayoutId("dy_login_with_mob_layout"));
        initView();
        initData();
        initListener();
    }

    private void initView(){
        accountPasswordTv = (TextView) findId("account_password_login_tv");
        resumeLoginBtn = (Button) findId("resume_login_btn");
    }

    private void initData(){
    }

    private void initListener(){
        accountPasswordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the account dialog without closing this one.
                LoginWithAccountDialog.show(getActivity());
            }
        });
        resumeLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts phone verification through MobHelper, then calls finish().
                MobHelper.useVerifyForceMobOrLocal(getActivity());
                finish();
            }
        });
    }

    /**
     * Static entry point that builds the dialog and shows it through DialogUtils.showDialogSafely.
     */
    public static void show(Activity activity){
        LoginWithMobDialog loginWithMobDialog = new LoginWithMobDialog(activity);
        DialogUtils.showDialogSafely(activity,loginWithMobDialog);
    }
}
