package com.melvilia.gamesdk.c.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.melvilia.gamesdk.c.utils.RUtils;

/**
 * Dialog base that finds layouts, views and drawables by resource name in the host package.
 */
public class BaseDialog extends Dialog {
    private final Activity activity;

    public BaseDialog(Activity activity) {
        this(activity, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate first, so the title is removed before their
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public int findLayoutId(String name) {
        return RUtils.getLayoutId(getContext(), name);
    }

    public View findId(String name) {
        return findViewById(RUtils.getId(getContext(), name));
    }

    public int findDrawableId(String name) {
        return RUtils.getDrawableId(getContext(), name);
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * This only dismisses, so an OnCancelListener set on the dialog does not run.
     */
    public void finish() {
        dismiss();
    }
}
