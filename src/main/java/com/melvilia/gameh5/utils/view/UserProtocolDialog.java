package com.melvilia.gameh5.utils.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvilia.gamesdk.c.utils.SPManager;

/**
 * 用户协议与隐私政策：同意后保存，不同意不保存
 */
public class UserProtocolDialog extends Dialog {

    public UserProtocolDialog(Activity activity) {
        super(activity);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("用户协议与隐私政策");
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(getContext());
        message.setText("欢迎进入游戏！请阅读并同意《用户协议》和《隐私政策》，我们会在您同意后收集设备信息用于登录、支付和账号安全。");
        root.addView(message);
        Button agree = new Button(getContext());
        agree.setText("同意");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPManager.saveValue(getContext(), "agree_user_protocol", true);
                dismiss();
            }
        });
        root.addView(agree);
        Button disagree = new Button(getContext());
        disagree.setText("不同意");
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(disagree);
        setContentView(root);
    }
}
