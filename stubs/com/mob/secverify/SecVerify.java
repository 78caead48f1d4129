// Stand-in for MobTech SecVerify (the real SDK and the operators' gateways can't be had here).
// Its authorisation page is a plain dialog on the resumed activity: the SIM's number masked,
// the login button and the registered custom views. Login gives a VerifyResult for that SIM
// (the token carries the number, the opToken signs it with the app key), back gives
// onUserCanceled, no SIM gives onFailure.
package com.mob.secverify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mob.MobSDK;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.BaseUiSettings;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;
import com.mob.secverify.exception.VerifyErr;

import java.security.MessageDigest;
import java.util.List;

public class SecVerify {
    private static UiSettings uiSettings;
    private static LandUiSettings landUiSettings;
    private static boolean autoFinish;
    private static Dialog page;

    public static void setUiSettings(UiSettings settings) {
        uiSettings = settings;
    }

    public static void setLandUiSettings(LandUiSettings settings) {
        landUiSettings = settings;
    }

    public static void otherLoginAutoFinishOAuthPage(boolean finish) {
        autoFinish = finish;
    }

    public static void verify(final VerifyCallback callback) {
        final Activity activity = MobSDK.getTopActivity();
        if (MobSDK.isForb()) {
            callback.onFailure(new VerifyException(VerifyErr.C_PRIVACY_NOT_ACCEPTED_ERROR));
            return;
        }
        TelephonyManager tm = (TelephonyManager) MobSDK.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        final String phone = tm.getLine1Number();
        if (activity == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY || TextUtils.isEmpty(phone)) {
            callback.onFailure(new VerifyException(VerifyErr.C_NO_SIM));
            return;
        }
        String mccMnc = String.valueOf(tm.getSimOperator());
        final String operator = mccMnc.matches("460(01|06|09)") ? "CUCC" : mccMnc.matches("460(03|05|11)") ? "CTCC" : "CMCC";
        boolean land = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        BaseUiSettings settings = land ? landUiSettings : uiSettings;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(customArea(activity, CustomUIRegister.titleViews, CustomUIRegister.titleListener));
        TextView number = new TextView(activity);
        number.setText(phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4) : phone);
        root.addView(number);
        Button login = new Button(activity);
        Object text = settings == null ? null : settings.get("loginBtnTextId");
        login.setText(text == null ? "一键登录" : text.toString());
        root.addView(login);
        root.addView(customArea(activity, CustomUIRegister.bodyViews, CustomUIRegister.bodyListener));

        finishOAuthPage();
        page = new Dialog(activity);
        page.setContentView(root);
        page.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                page = null;
                callback.onUserCanceled();
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = Base64.encodeToString((phone + "|" + operator).getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
                finishOAuthPage();
                callback.onComplete(new VerifyResult(operator, md5(MobSDK.getAppkey() + token), token));
            }
        });
        page.show();
    }

    private static View customArea(Activity activity, List<View> views, final CustomViewClickListener listener) {
        RelativeLayout area = new RelativeLayout(activity);
        for (View v : views) {
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            area.addView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (autoFinish) {
                        finishOAuthPage();
                    }
                    if (listener != null) {
                        listener.onClick(view);
                    }
                }
            });
        }
        return area;
    }

    public static void finishOAuthPage() {
        if (page != null) {
            page.dismiss();
            page = null;
        }
    }

    public static void refreshOAuthPage() {
        if (page != null && page.getWindow() != null) {
            page.getWindow().getDecorView().invalidate();
        }
    }

    static String md5(String s) {
        StringBuilder sb = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
