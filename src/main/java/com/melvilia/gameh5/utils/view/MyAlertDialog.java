package com.melvilia.gameh5.utils.view;

import android.app.Activity;
import android.view.View;

import com.melvilia.gamesdk.c.utils.DialogUtils;

public class MyAlertDialog {

    public static class Builder {
        private final Activity activity;
        private String message;
        private String positiveText = "确定";
        private String negativeText = "取消";
        private View.OnClickListener positiveListener;
        private View.OnClickListener negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setOnPositiveListener(String text, View.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setOnNegativeListener(String text, View.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public void show() {
            DialogUtils.showTwoButtonDialog(activity, message, negativeText, positiveText, negativeListener, positiveListener);
        }
    }
}
