/*
 * Runs a phone-number one-tap login on the Mob SecVerify library, and falls back to the SDK's own
 * login and register dialogs when that path is unavailable, cancelled or fails. init has to run
 * first so that MobSDK and DyMobApi hold the app key and secret. useVerifyOrLocal and
 * useVerifyForceMobOrLocal then choose between a history dialog and a direct verification.
 * verifyForceUseMob and verify each build extra views, register them with CustomUIRegister along
 * with a click listener, install portrait and landscape UI settings, show the shared loading
 * indicator and call SecVerify.verify. On completion the operator tokens go to
 * DyMobApi.getPhoneNum, and the number it returns is sent to DyApi.reqMobPhoneLogin with a
 * LoginCallbackImpl.
 */
package com.melvilia.gamesdk.c.utils.mob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvilia.gamesdk.R;
import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DensityUtil;
import com.melvilia.gamesdk.c.utils.LoadingUtil;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.m.OpenApiManager;
import com.melvilia.gamesdk.u.login.LoginCallbackImpl;
import com.melvilia.gamesdk.u.login.LoginWithAccountDialog;
import com.melvilia.gamesdk.u.login.LoginWithMobDialog;
import com.melvilia.gamesdk.u.login.LoginWithPhoneDialog;
import com.melvilia.gamesdk.u.register.PasswordRegisterDialog;
import com.melvilia.gamesdk.u.register.QuickRegisterDialog;
import com.melvilia.mobhelper.openapi.DyMobApi;
import com.melvilia.mobhelper.openapi.DyMobVerifyResult;
import com.melvilia.mobhelper.openapi.OnPhoneCallback;
import com.melvilia.mobhelper.openapi.OnUseMobCallback;
import com.mob.MobSDK;
import com.mob.secverify.CustomUIRegister;
import com.mob.secverify.CustomViewClickListener;
import com.mob.secverify.SecVerify;
import com.mob.secverify.VerifyCallback;
import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.datatype.LandUiSettings;
import com.mob.secverify.datatype.UiSettings;
import com.mob.secverify.datatype.VerifyResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static methods and no fields, so all state between calls lives in MobSDK, SecVerify,
 * DyMobApi and LoadingUtil.
 */
public class MobHelper {
    /**
     * Starts MobSDK, reports policy consent as granted, then hands the app key and secret to
     * DyMobApi, in that order. Any exception is printed and swallowed, so the caller gets no
     * signal of failure, and later calls see whatever state had been reached before the throw.
     */
    public static void init(Context context, String appKey, String secret) {
        try {
            // 初始化SDK
            MobSDK.init(context);
            MobSDK.submitPolicyGrantResult(true);
            DyMobApi.init(context, appKey, secret);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reports policy consent as granted again without calling init, for callers that need to send
     * only that flag.
     */
    public static void submitPolicyGrantResult() {
        MobSDK.submitPolicyGrantResult(true);
    }

    /**
     * An empty stored Mob app key (null or "") means one-tap cannot be set up, so the user goes
     * straight to the phone dialog and no loading indicator is shown. Otherwise the indicator
     * covers the asynchronous support check.
     */
    public static void useVerifyOrLocal(Activity context) {
        if (TextUtils.isEmpty(DyMobApi.getMobAppKey(context))) {
            // 未填写mob启动参数
            LoginWithPhoneDialog.launch(context);
            return;
        }
        LoadingUtil.showLoading(context);
        DyMobApi.canUseMobVerify(context, new OnUseMobCallback() {
            @Override
            public void onUseCallback(int result) {
                // The indicator is hidden as the first step of the callback, so each branch below
                // starts with it gone.
                LoadingUtil.hideLoading();
                // 支持一键登录时，有历史记录则显示本机号码恢复弹框，否则直接一键登录
                if (result == 1) {
                    if (DyMobApi.hasMobHistory(context)) {
                        // Passes false here while useVerifyForceMobOrLocal passes true; the flag
                        // is the only difference between the two history-dialog calls in this
                        // class.
                        MobLocalDialog.show(context, false);
                    } else {
                        verify(context);
                    }
                } else {
                    LoginWithPhoneDialog.launch(context);
                }
            }
        });
    }

    /**
     * Unlike useVerifyOrLocal, checks neither the app key nor device support before the history
     * lookup, and has no phone-dialog fallback at this stage.
     */
    public static void useVerifyForceMobOrLocal(Activity context) {
        // 有历史记录，显示支持mob的本机号码恢复弹框
        if (DyMobApi.hasMobHistory(context)) {
            MobLocalDialog.show(context, true);
        } else {
            // 没有历史记录，直接走一键授权登录
            verifyForceUseMob(context);
        }
    }

    /**
     * Resources here are looked up by name through RUtils, where verify uses R ids. Differences
     * from verify: no title bar is registered, the bottom row depends on the WeChat app id, the
     * agreement is hidden with its checkbox pre-checked, cancelling shows a toast first, failure
     * opens LoginWithMobDialog, and refreshOAuthPage runs after verify.
     */
    public static void verifyForceUseMob(Activity context) {
        View topBgView = new View(context);
        topBgView.setBackgroundResource(RUtils.getDrawableId(context, "dy_grey_c_6_top_bg"));
        RelativeLayout.LayoutParams topBgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topBgLp.height = DensityUtil.dip2px(40);
        topBgView .setLayoutParams(topBgLp);

        TextView titleText = new TextView(context);
        titleText.setText("手机号快速登录");
        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setTextSize(16);
        titleText.setLayoutParams(centerLp);

        View line = new View(context);
        RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The divider sits 50dp from the top in this flow, against 70dp in verify. It is 160dp
        // wide and centred horizontally.
        lineLp.topMargin = DensityUtil.dip2px(50);
        lineLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lineLp.width = DensityUtil.dip2px(160);
        // Height is a raw 1 pixel and is not passed through dip2px like the other sizes, so it
        // stays one pixel at any density.
        lineLp.height = 1;
        line.setLayoutParams(lineLp);

        ImageView serviceImgv = new ImageView(context);
        serviceImgv.setImageResource(RUtils.getDrawableId(context, "dy_sdk_bottom_kefu"));
        RelativeLayout.LayoutParams serviceLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serviceLp.bottomMargin = DensityUtil.dip2px(12);
        serviceLp.leftMargin = DensityUtil.dip2px(16);
        serviceLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        serviceImgv.setLayoutParams(serviceLp);

        TextView serviceText = new TextView(context);
        serviceText.setText("联系客服");
        serviceText.setTextColor(context.getResources().getColor(RUtils.getColorId(context, "dy_theme_blue")));
        serviceText.setTextSize(12);
        RelativeLayout.LayoutParams serviceTextLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        serviceTextLp.bottomMargin = DensityUtil.dip2px(12);
        serviceTextLp.leftMargin = DensityUtil.dip2px(33);
        serviceTextLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        serviceText.setLayoutParams(serviceTextLp);
        TextView versionName = new TextView(context);
        // Prefixes the version with "v"; for example, a version of 2.1.0 is shown as v2.1.0.
        String version = "v" + OpenApiManager.getInstance().getSdkVersion();
        versionName.setText(version);
        versionName.setTextColor(context.getResources().getColor(RUtils.getColorId(context, "dy_theme_grey_light")));
        versionName.setTextSize(12);
        RelativeLayout.LayoutParams versionNameLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        versionNameLp.bottomMargin = DensityUtil.dip2px(11);
        versionNameLp.leftMargin = DensityUtil.dip2px(16);
        versionNameLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        versionNameLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        versionName.setLayoutParams(versionNameLp);

        ImageView wxImgv = new ImageView(context);
        wxImgv.setImageResource(RUtils.getDrawableId(context, "dy_sdk_bottom_wx_icon"));
        RelativeLayout.LayoutParams wxLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wxLp.bottomMargin = DensityUtil.dip2px(12);
        // The 15x15dp icon sits 67dp from the right edge, to the left of its label, which sits
        // 16dp from the right; both align to the bottom with a 12dp margin.
        wxLp.rightMargin = DensityUtil.dip2px(67);
        wxLp.width = DensityUtil.dip2px(15);
        wxLp.height = DensityUtil.dip2px(15);
        wxLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        wxLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        wxImgv.setLayoutParams(wxLp);

        TextView wxText = new TextView(context);
        wxText.setText("微信登录");
        wxText.setTextColor(context.getResources().getColor(RUtils.getColorId(context, "dy_theme_blue")));
        wxText.setTextSize(12);
        RelativeLayout.LayoutParams wxTextLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        wxTextLp.bottomMargin = DensityUtil.dip2px(12);
        wxTextLp.rightMargin = DensityUtil.dip2px(16);
        wxTextLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        wxTextLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        wxText.setLayoutParams(wxTextLp);

        // 自定义控件，可以添加多个
        List<View> customizedList = new ArrayList<View>();
        // The divider is added in both branches, and the rest of the bottom row depends on whether
        // a WeChat app id is set.
        customizedList.add(line);
        // With a non-empty WeChat app id, the customer-service pair goes bottom-left and the
        // WeChat pair bottom-right.
        if (!TextUtils.isEmpty(OpenApiManager.getInstance().getWechatAppId())) {
            customizedList.add(serviceImgv);
            customizedList.add(serviceText);
            customizedList.add(wxImgv);
            customizedList.add(wxText);
        } else {
            // With no WeChat app id, the version label takes the bottom-left place and the same
            // right-hand views are reused with the account icon and text. The listener compares
            // views by identity, so the relabelled pair still opens the account dialog.
            customizedList.add(versionName);
            wxImgv.setImageResource(RUtils.getDrawableId(context, "dy_sdk_bottom_account"));
            wxText.setText("账号登录");
            customizedList.add(wxImgv);
            customizedList.add(wxText);
        }
        // Any click first hides the loading indicator. The right-hand pair closes the auth page
        // and then shows the account dialog, while the service pair opens customer service.
        CustomUIRegister.addCustomizedUi(customizedList, new CustomViewClickListener() {
            public void onClick(View view) {
                LoadingUtil.hideLoading();
                if (view == wxText || view == wxImgv) {
                    SecVerify.finishOAuthPage();
                    LoginWithAccountDialog.show(context);
                } else if (view == serviceText || view == serviceImgv) {
                    // Uses the activity currently tracked by OpenApiManager rather than the passed
                    // context. The two early returns skip the customer-service call when there is
                    // no such activity or it is finishing.
                    Activity curAct = OpenApiManager.getInstance().getCurrentActivity();
                    if (curAct == null) {
                        return;
                    }
                    if(curAct.isFinishing()){
                        return;
                    }
                    CommonUtils.startQQKeFuCRM(curAct, "");
                }
            }
        });

        // Kept as a Builder rather than built at once, so that the agreement and checkbox setters
        // below apply before build() at the SecVerify.setUiSettings call. Unlike verify, it also
        // sets full screen, and the dialog is 300dp tall instead of 320dp.
        UiSettings.Builder uiSettings = new UiSettings.Builder()
                .setDialogMaskBackgroundClickClose(false)
                .setLogoHidden(true)  .setNavCloseImgHidden(true) .setDialogTheme(true).setFullScreen(true)  .setDialogAlignBottom(false)
                .setLoginBtnTextId("本机号码一键登录").setLoginBtnOffsetY(120).setLoginBtnHeight(40).setLoginBtnWidth(220)
                .setLoginBtnImgId(RUtils.getDrawableId(context, "dy_sdk_blue_c_22_bg"))
                .setNumberSizeId(30).setNumberColorId(RUtils.getColorId(context, "dy_theme_blue")).setNumberOffsetY(30).setSloganOffsetY(75).setSloganTextSize(14).setSloganTextColor(RUtils.getColorId(context, "dy_theme_grey_light")).setSwitchAccHidden(true)
                .setDialogWidth(280).setDialogHeight(300).setFinishActivityTransitionAnim(0, 0).setTranslateAnim(false)
                .setAgreementBaseTextColorId(RUtils.getColorId(context, "dy_theme_grey_light")).setAgreementColorId(RUtils.getColorId(context, "dy_theme_grey_dark"))
                .setCusAgreementNameId1("星途用户服务协议").setCusAgreementUrl1(HttpUrl.getUrlWithHost("/member/agree")).setAgreementGravityLeft(true) .setCheckboxImgId(RUtils.getDrawableId(context, "dy_protocol_checkbox")).setBackgroundImgId(RUtils.getDrawableId(context, "dy_white_c_6_bg")).setAgreementTextSize(11).setAgreementOffsetY(180);
        // The agreement is hidden and its checkbox starts checked, whereas verify leaves the
        // agreement shown and starts the checkbox unchecked.
        uiSettings.setAgreementHidden(true);
        uiSettings.setCheckboxDefaultState(true);
        // Mirrors the portrait builder except that it uses setNumberOffsetX(55) where portrait
        // uses setNumberOffsetY(30).
        LandUiSettings.Builder landSettings = new LandUiSettings.Builder()
                .setDialogMaskBackgroundClickClose(false)
                .setLogoHidden(true)  .setNavCloseImgHidden(true).setDialogTheme(true) .setDialogAlignBottom(false).setFullScreen(true)
                .setLoginBtnTextId("本机号码一键登录")
                .setLoginBtnOffsetY(120).setLoginBtnHeight(40).setLoginBtnWidth(220)
                .setLoginBtnImgId(RUtils.getDrawableId(context, "dy_sdk_blue_c_22_bg"))
                .setNumberSizeId(30).setNumberColorId(RUtils.getColorId(context, "dy_theme_blue")).setNumberOffsetX(55).setSloganOffsetY(75).setSloganTextSize(14).setSloganTextColor(RUtils.getColorId(context, "dy_theme_grey_light")).setSwitchAccHidden(true)
                .setDialogWidth(280).setDialogHeight(300).setAgreementTextSize(11).setAgreementOffsetY(180).setFinishActivityTransitionAnim(0, 0).setTranslateAnim(false).setAgreementBaseTextColorId(RUtils.getColorId(context, "dy_theme_grey_light")).setAgreementColorId(RUtils.getColorId(context, "dy_theme_grey_dark"))
        .setCusAgreementNameId1("星途用户服务协议")
                .setCusAgreementUrl1(HttpUrl.getUrlWithHost("/member/agree")).setAgreementGravityLeft(true) .setCheckboxImgId(RUtils.getDrawableId(context, "dy_protocol_checkbox")).setBackgroundImgId(RUtils.getDrawableId(context, "dy_white_c_6_bg")).setAgreementTextSize(11).setAgreementOffsetY(180);
        landSettings.setAgreementHidden(true);
        landSettings.setCheckboxDefaultState(true);
        // Both settings are installed before SecVerify.verify below, so the page that verify opens
        // picks them up.
        SecVerify.setUiSettings(uiSettings .build());
        SecVerify.setLandUiSettings(landSettings.build());
        SecVerify.otherLoginAutoFinishOAuthPage(true);
        // The indicator shown here is hidden in every callback except the success path of
        // getPhoneNum, which leaves it to whatever follows the login request.
        LoadingUtil.showLoading(context, "正在识别手机号中...");
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                // Only hides the indicator and opens no dialog of its own.
                LoadingUtil.hideLoading();
            }
            @Override
            public void onUserCanceled() {
                LoadingUtil.hideLoading();
                // Cancelling shows a long toast, then falls back to the account dialog.
                ToastUtils.showLong("一键登录取消");
                LoginWithAccountDialog.show(context);
            }
            @Override
            public void onComplete(VerifyResult data) {
                // Replaces the identifying message with a logging-in message, which stays up
                // during the phone lookup and the login request.
                LoadingUtil.showLoading(context, "正在登陆");
                // Copies the operator, opToken and token from the SecVerify result into the
                // DyMobVerifyResult that getPhoneNum accepts.
                DyMobVerifyResult dyMobVerifyResult = new DyMobVerifyResult();
                dyMobVerifyResult.setOperator(data.getOperator());
                dyMobVerifyResult.setOpToken(data.getOpToken());
                dyMobVerifyResult.setToken(data.getToken());
                DyMobApi.getPhoneNum(context, dyMobVerifyResult, new OnPhoneCallback() {
                    @Override
                    public void onSuccess(String phone) {
                        DyApi api = new DyApi();
                        // A new DyApi is created for each login, with a LoginCallbackImpl whose
                        // second argument is null. The indicator is not hidden here.
                        api.reqMobPhoneLogin(phone, new LoginCallbackImpl(context, null));
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        // Uses the two-argument showShort with the code and the message, whereas
                        // verify concatenates them into one string.
                        ToastUtils.showShort(code, msg);
                        LoadingUtil.hideLoading();
                    }
                });
            }
            @Override
            public void onFailure(VerifyException e) {
                LoadingUtil.hideLoading();
                // Joins the code, the message and, when present, the cause's message with no
                // separator. For example, code 1, message "err" and cause "io" produce "1errio";
                // without a cause the text is "1err".
                if (e.getCause() != null) {
                    ToastUtils.showLong(e.getCode() + e.getMessage() + e.getCause().getMessage());
                } else {
                    ToastUtils.showLong(e.getCode() + e.getMessage());
                }
                // After the toast, failure falls back to LoginWithMobDialog, not the phone dialog
                // that verify uses.
                LoginWithMobDialog.show(context);
            }
        });
        // Runs right after verify is started, once the UI settings above are installed.
        SecVerify.refreshOAuthPage();
    }

    /**
     * Uses compiled R ids throughout. Adds a custom title bar with a back control. The body offers
     * guest registration, password registration and SMS-code login. The agreement stays visible
     * with its checkbox unchecked, and on failure the error is logged and the phone dialog opens.
     */
    public static void verify(Activity context) {
        View topBgView = new View(context);
        topBgView.setBackgroundResource(R.drawable.dy_grey_c_6_top_bg);
        RelativeLayout.LayoutParams topBgLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        topBgLp.height = DensityUtil.dip2px(40);
        topBgView .setLayoutParams(topBgLp);

        ImageView backImgv = new ImageView(context);
        backImgv.setImageResource(R.drawable.dy_sdk_back);
        RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backLp.height = DensityUtil.dip2px(22);
        backLp.width = DensityUtil.dip2px(22);
        // One 9dp margin on all four sides of the 22dp back icon. The back text at 33dp from the
        // left therefore starts 2dp past the icon's right edge (9 + 22 = 31).
        int margin = DensityUtil.dip2px(9);
        backLp.setMargins(margin, margin, margin, margin);
        backImgv.setLayoutParams(backLp);
        TextView backText = new TextView(context);
        backText.setText("返回");
        RelativeLayout.LayoutParams backTextLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backTextLp.leftMargin = DensityUtil.dip2px(33);
        backTextLp.topMargin = DensityUtil.dip2px(10);
        backText.setLayoutParams(backTextLp);

        TextView titleText = new TextView(context);
        titleText.setText("手机号快速登录");
        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        centerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setTextSize(16);
        titleText.setLayoutParams(centerLp);

        List<View> topviewList = new ArrayList<View>();
        topviewList.add(topBgView);
        topviewList.add(backImgv);
        topviewList.add(backText);
        topviewList.add(titleText);
        // Only the back icon and back text react to clicks; the title and the background ignore
        // them.
        CustomUIRegister.addTitleBarCustomizedUi(topviewList, new CustomViewClickListener() {
            public void onClick(View view) {
                if (view == backImgv || view == backText) {
                    // Closes the auth page and hides the indicator before showing the account
                    // dialog.
                    SecVerify.finishOAuthPage();
                    LoadingUtil.hideLoading();
                    LoginWithAccountDialog.show(context);
                }
            }
        });

        View line = new View(context);
        RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The divider sits 70dp from the top here, and the guest-register text below it is centred
        // at 110dp.
        lineLp.topMargin = DensityUtil.dip2px(70);
        lineLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lineLp.width = DensityUtil.dip2px(160);
        lineLp.height = 1;
        line.setLayoutParams(lineLp);

        TextView userRegister = new TextView(context);
        userRegister.setText("游客注册登录");
        userRegister.setTextColor(context.getResources().getColor(R.color.dy_theme_blue));
        userRegister.setTextSize(16);
        RelativeLayout.LayoutParams userRegisterLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        userRegisterLp.topMargin = DensityUtil.dip2px(110);
        userRegisterLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        userRegister.setLayoutParams(userRegisterLp);

        ImageView registerImgv = new ImageView(context);
        registerImgv.setImageResource(R.drawable.dy_sdk_login_arrow_down);
        RelativeLayout.LayoutParams registerImgvLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        registerImgvLp.topMargin = DensityUtil.dip2px(43);
        registerImgvLp.rightMargin = DensityUtil.dip2px(38);
        registerImgvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        registerImgv.setLayoutParams(registerImgvLp);

        ImageView accountImgv = new ImageView(context);
        accountImgv.setImageResource(R.drawable.dy_sdk_bottom_account);
        RelativeLayout.LayoutParams accountImgvLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountImgvLp.bottomMargin = DensityUtil.dip2px(12);
        accountImgvLp.leftMargin = DensityUtil.dip2px(16);
        accountImgvLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        accountImgv.setLayoutParams(accountImgvLp);

        TextView accountText = new TextView(context);
        accountText.setText("设置密码注册");
        accountText.setTextColor(context.getResources().getColor(R.color.dy_theme_blue));
        accountText.setTextSize(12);
        RelativeLayout.LayoutParams accountTextLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        accountTextLp.bottomMargin = DensityUtil.dip2px(12);
        accountTextLp.leftMargin = DensityUtil.dip2px(33);
        accountTextLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        accountText.setLayoutParams(accountTextLp);
        TextView versionName = new TextView(context);
        String version = "v" + OpenApiManager.getInstance().getSdkVersion();
        versionName.setText(version);
        versionName.setTextColor(context.getResources().getColor(RUtils.getColorId(context, "dy_theme_grey_light")));
        versionName.setTextSize(12);
        RelativeLayout.LayoutParams versionNameLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        versionNameLp.bottomMargin = DensityUtil.dip2px(11);
        versionNameLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        versionNameLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        versionName.setLayoutParams(versionNameLp);

        ImageView phoneImgv = new ImageView(context);
        phoneImgv.setImageResource(R.drawable.dy_sdk_bottom_phone);
        RelativeLayout.LayoutParams phoneImgvLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneImgvLp.bottomMargin = DensityUtil.dip2px(12);
        phoneImgvLp.rightMargin = DensityUtil.dip2px(75);
        phoneImgvLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        phoneImgvLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        phoneImgv.setLayoutParams(phoneImgvLp);

        TextView phoneText = new TextView(context);
        phoneText.setText("验证码登录");
        phoneText.setTextColor(context.getResources().getColor(R.color.dy_theme_blue));
        phoneText.setTextSize(12);
        RelativeLayout.LayoutParams phoneTextLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneTextLp.bottomMargin = DensityUtil.dip2px(12);
        phoneTextLp.rightMargin = DensityUtil.dip2px(16);
        phoneTextLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        phoneTextLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        phoneText.setLayoutParams(phoneTextLp);
        // 自定义控件，可以添加多个
        List<View> customizedList = new ArrayList<View>();
        // Seven views are registered, and their order in this list is the order handed to
        // CustomUIRegister.
        customizedList.add(line);
        customizedList.add(userRegister);
        customizedList.add(accountImgv);
        customizedList.add(accountText);
        customizedList.add(phoneImgv);
        customizedList.add(phoneText);
        customizedList.add(versionName);
        // Each branch opens its dialog first, then hides the indicator and closes the auth page;
        // the back button in the title bar does those steps in the reverse order.
        CustomUIRegister.addCustomizedUi(customizedList, new CustomViewClickListener() {
            public void onClick(View view) {
                if (view == userRegister) {
                    QuickRegisterDialog.show(context);
                    LoadingUtil.hideLoading();
                    SecVerify.finishOAuthPage();
                } else if (view == accountImgv || view == accountText) {
                    PasswordRegisterDialog.show(context);
                    LoadingUtil.hideLoading();
                    SecVerify.finishOAuthPage();
                } else if (view == phoneImgv || view == phoneText) {
                    LoginWithPhoneDialog.launch(context);
                    LoadingUtil.hideLoading();
                    SecVerify.finishOAuthPage();
                }
            }
        });

        // Built straight away with no later setters. The login button is offset 160dp in a 320dp
        // dialog, against 120dp in a 300dp dialog in verifyForceUseMob. The agreement offset is
        // 210 here and 200 in landscape.
        UiSettings uiSettings = new UiSettings.Builder()
                .setDialogMaskBackgroundClickClose(false)
                .setLogoHidden(true)  .setNavCloseImgHidden(true)  .setDialogTheme(true) .setDialogAlignBottom(false)
                .setLoginBtnTextId("本机号码一键登录")
                .setLoginBtnOffsetY(160).setLoginBtnHeight(40).setLoginBtnWidth(220)
                .setLoginBtnImgId(R.drawable.dy_sdk_blue_c_22_bg)
                .setNumberSizeId(30).setNumberColorId(R.color.dy_theme_blue).setNumberOffsetY(30).setSloganOffsetY(75).setSloganTextSize(14).setSloganTextColor(R.color.dy_theme_grey_light).setSwitchAccHidden(true)
                .setDialogWidth(280).setDialogHeight(320)
                .setAgreementBaseTextColorId(R.color.dy_theme_grey_light).setAgreementColorId(R.color.dy_theme_grey_dark)
                .setCusAgreementNameId1("星途用户服务协议")
                .setCusAgreementUrl1(HttpUrl.getUrlWithHost("/member/agree")).setAgreementGravityLeft(true) .setCheckboxImgId(R.drawable.dy_protocol_checkbox)
                .setBackgroundImgId(R.drawable.dy_white_c_6_bg) .setAgreementTextSize(11) .setAgreementOffsetY(210)
                .setCheckboxDefaultState(false).setFinishActivityTransitionAnim(0,0).setTranslateAnim(false)
                .build(); // 设置竖屏UI样式
        // Uses the same values as portrait except for the agreement offset of 200 instead of 210.
        LandUiSettings landscapeUi = new LandUiSettings.Builder()
                .setDialogMaskBackgroundClickClose(false)
                .setLogoHidden(true) .setNavCloseImgHidden(true)  .setDialogTheme(true) .setDialogAlignBottom(false)
                .setLoginBtnTextId("本机号码一键登录").setLoginBtnOffsetY(160).setLoginBtnHeight(40).setLoginBtnWidth(220)
                .setLoginBtnImgId(R.drawable.dy_sdk_blue_c_22_bg)
                .setNumberSizeId(30).setNumberColorId(R.color.dy_theme_blue).setNumberOffsetY(30).setSloganOffsetY(75).setSloganTextSize(14).setSloganTextColor(R.color.dy_theme_grey_light).setSwitchAccHidden(true)
                .setDialogWidth(280).setDialogHeight(320).setAgreementBaseTextColorId(R.color.dy_theme_grey_light).setAgreementColorId(R.color.dy_theme_grey_dark)
                .setCusAgreementNameId1("星途用户服务协议")
                .setCusAgreementUrl1(HttpUrl.getUrlWithHost("/member/agree")).setAgreementGravityLeft(true) .setCheckboxImgId(R.drawable.dy_protocol_checkbox).setBackgroundImgId(R.drawable.dy_white_c_6_bg)
                .setAgreementTextSize(11).setAgreementOffsetY(200).setCheckboxDefaultState(false)
                .setFinishActivityTransitionAnim(0,0).setTranslateAnim(false)
                .build();
        // Both settings are installed before verify below starts the auth page.
        SecVerify.setUiSettings(uiSettings);
        SecVerify.setLandUiSettings(landscapeUi);
        SecVerify.otherLoginAutoFinishOAuthPage(true);
        LoadingUtil.showLoading(context, "正在识别手机号中...");
        SecVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                // Only hides the indicator and opens no dialog.
                LoadingUtil.hideLoading();
            }
            @Override
            public void onUserCanceled() {
                LoadingUtil.hideLoading();
                // Cancelling here shows no toast and goes straight to the account dialog.
                LoginWithAccountDialog.show(context);
            }
            @Override
            public void onComplete(VerifyResult data) {
                // Keeps the indicator up with a logging-in message while the phone lookup and the
                // login request run.
                LoadingUtil.showLoading(context, "正在登陆");
                DyMobVerifyResult dyMobVerifyResult = new DyMobVerifyResult();
                dyMobVerifyResult.setOperator(data.getOperator());
                dyMobVerifyResult.setOpToken(data.getOpToken());
                dyMobVerifyResult.setToken(data.getToken());
                DyMobApi.getPhoneNum(context, dyMobVerifyResult, new OnPhoneCallback() {
                    @Override
                    public void onSuccess(String phone) {
                        DyApi api = new DyApi();
                        // On success the indicator is not hidden here; the login request and its
                        // LoginCallbackImpl take over.
                        api.reqMobPhoneLogin(phone, new LoginCallbackImpl(context, null));
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        // The code and message are joined into one string; for example, 500 and
                        // "fail" become "500fail".
                        ToastUtils.showShort(code + msg);
                        LoadingUtil.hideLoading();
                    }
                });
            }
            @Override
            public void onFailure(VerifyException e) {
                // Logs the code and message under the tag "json" and shows no toast. It then hides
                // the indicator and falls back to the phone dialog, where verifyForceUseMob opens
                // LoginWithMobDialog instead.
                Log.i("json", "mob = " + e.getCode() + e.getMessage());
                LoadingUtil.hideLoading();
                LoginWithPhoneDialog.launch(context);
                e.printStackTrace();
            }
        });
    }
}
