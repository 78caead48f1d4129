package com.melvilia.gamesdk.c.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogUtils {
    public static void showDialogSafely(Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public static Dialog showTwoButtonDialog(Activity activity, String message, String leftText, String rightText,
                                             final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        final Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView messageTv = new TextView(activity);
        messageTv.setText(message);
        root.addView(messageTv);
        LinearLayout buttons = new LinearLayout(activity);
        root.addView(buttons);
        String[] texts = {leftText, rightText};
        final View.OnClickListener[] listeners = {leftListener, rightListener};
        for (int i = 0; i < 2; i++) {
            final View.OnClickListener listener = listeners[i];
            Button button = new Button(activity);
            button.setText(texts[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            buttons.addView(button);
        }
        dialog.setContentView(root);
        showDialogSafely(activity, dialog);
        return dialog;
    }
}
