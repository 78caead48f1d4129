/*
 * Implements the SDK's public entry points for a game: startup setup, login, logout, role
 * reporting, payment, exit and the floating ball overlay, all on one shared instance from
 * getInstance. The host has to call setMobConfig before init, init before setOAID and the WeChat
 * getters, and onCreate before login results, logout or the floating ball, because those read the
 * context and activity fields that these calls set. Login and pay results come back through
 * onLoginCallback and onPayCallback, which move delivery onto the stored activity's UI thread and
 * pass it to the game's registered callbacks. The floating ball is built by a Handler message
 * posted with a one-second delay, and is hidden or torn down on logout, exit, finish and destroy.
 */
package com.melvilia.gamesdk.m;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.melvilia.gamesdk.c.Constants;
import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.db.AccountDbHelper;
import com.melvilia.gamesdk.c.http.HttpHeaderUtils;
import com.melvilia.gamesdk.c.http.HttpUrl;
import com.melvilia.gamesdk.c.http.Request;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.ChannelUtil;
import com.melvilia.gamesdk.c.utils.CommonUtils;
import com.melvilia.gamesdk.c.utils.DensityUtil;
import com.melvilia.gamesdk.c.utils.DialogUtils;
import com.melvilia.gamesdk.c.utils.JSONUtils;
import com.melvilia.gamesdk.c.utils.LoginUtils;
import com.melvilia.gamesdk.c.utils.PathUtils;
import com.melvilia.gamesdk.c.utils.RUtils;
import com.melvilia.gamesdk.c.utils.SPManager;
import com.melvilia.gamesdk.c.utils.ToastUtils;
import com.melvilia.gamesdk.c.utils.mob.MobHelper;
import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;
import com.melvilia.gamesdk.c.view.RecommendDialog;
import com.melvilia.gamesdk.c.view.floatwindow.FloatWindow;
import com.melvilia.gamesdk.f.FloatUserCenter;
import com.melvilia.gamesdk.f.FloatingApi;
import com.melvilia.gamesdk.openapi.DyPayInfo;
import com.melvilia.gamesdk.openapi.DyRoleInfo;
import com.melvilia.gamesdk.openapi.IDyApi;
import com.melvilia.gamesdk.openapi.OnExitCallback;
import com.melvilia.gamesdk.openapi.OnLoginCallback;
import com.melvilia.gamesdk.openapi.OnPayCallback;
import com.melvilia.gamesdk.openapi.PAY_TYPE;
import com.melvilia.gamesdk.p.PayDialog;
import com.melvilia.gamesdk.u.entity.DyUserInfo;
import com.melvilia.gamesdk.u.entity.RecentAccount;
import com.melvilia.gamesdk.u.login.LoginWithAccountDialog;
import com.melvilia.mobhelper.openapi.DyMobApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class OpenApiManager implements IDyApi {
    /**
     * Creates the instance on the first call and returns that same object afterwards; the handler
     * field is constructed with it, so it binds to the looper of the thread making that first
     * call.
     */
    public static OpenApiManager getInstance() {
        if (instance == null) {
            instance = new OpenApiManager();
        }
        return instance;
    }

    private static OpenApiManager instance;
    private String gameId;
    private OnLoginCallback onLoginCallback;
    private OnPayCallback onPayCallback;
    private Activity activity;
    /**
     * Set to the same activity as activity in onCreate and only read through getCurrentActivity.
     */
    private Activity currentActivity;
    /**
     * Role map string from the most recent uploadRoleInfo call, used to skip resending unchanged
     * role data.
     */
    private String lastUploadRoleString;
    private int screenOrientation;
    private String quickRegisterString;
    private boolean isFullScreen;

    /**
     * Starts empty so the first getWechatAppId call falls through to the manifest lookup.
     */
    private String wechatAppId = "";
    private String wechatAppKey = "";
    /**
     * Read by init when it starts MobHelper, so setMobConfig must run before init for these to be
     * non-null there.
     */
    private String mobAppKey;
    private String mobAppSecret;
    private Context context;

    private OpenApiManager() {
    }

    @Override
    public void init(Application application) {
        // Kept for setOAID and the WeChat getters, which use it after init returns.
        context = application;
        Utils.init(application);
        Request.init(application);
        ChannelUtil.getMelviLiaSdkChannel(application);
        PathUtils.initPathConfig(application);
        MobHelper.init(application, mobAppKey, mobAppSecret);
    }

    @Override
    public void onCreate(Activity activity) {
        // Later calls use this activity for UI-thread dispatch, the floating ball, dialogs and
        // forceExit.
        this.activity = activity;
        // Syncs the account database from its second copy before the last account is read below.
        AccountDbHelper.newInstance(activity).copyFromSecondDb();
        try {
            // Bit test on the window flags: when the flags hold FLAG_FULLSCREEN plus other bits,
            // the mask leaves exactly FLAG_FULLSCREEN and the result is true. A failure reading
            // the window leaves isFullScreen at its previous value, which is false on the first
            // run.
            isFullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copies the most recently stored account's username and password into CommonUtils'
        // recent-account string, and is skipped when the database has no entry.
        RecentAccount lastOne = AccountDbHelper.newInstance(activity).findLastOne();
        if (lastOne != null) {
            CommonUtils.writeRecentAccountString(activity, lastOne.getUsername(), lastOne.getPassword());
        }
        currentActivity = this.activity;
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onFinish(Activity activity) {
        // Finishing the activity removes the ball, the same as onDestroy.
        destroyFloatBall();
    }

    @Override
    public void login(final Activity activity, final boolean autoLogin) {
        // All the work runs on the UI thread because it may show toasts and dialogs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both the app id and the app key must be non-empty; otherwise a toast names the
                // missing value and login stops without calling any callback.
                if (TextUtils.isEmpty(CommonUtils.getAppId())) {
                    ToastUtils.showShort("appId 不存在");
                    return;
                }
                if (TextUtils.isEmpty(CommonUtils.getAppKey())) {
                    ToastUtils.showShort("appKey 不存在");
                    return;
                }
                LoginUtils loginUtils = new LoginUtils();
                // Auto login is tried only when the caller asks for it and LoginUtils reports that
                // it is possible. Otherwise the account database is synced from its second copy
                // before the manual login dialog opens.
                if (autoLogin && loginUtils.canAutoLogin(activity)) {
                    loginUtils.loginAuto(activity);
                } else {
                    AccountDbHelper.newInstance(activity).copyFromSecondDb();
                    LoginWithAccountDialog.show(activity);
                }
            }
        });
    }

    /**
     * Hides the ball, clears the logged-in user and the auto-login flag, then tells the game. It
     * needs the activity set by onCreate, because hideFloatBall posts to it.
     */
    public void onLogOutCallback(String responseString) {
        hideFloatBall(activity);
        DyUserInfo.getUserInfo().loginOut();
        SPManager.saveValue(activity, "is_auto_login_success", false);
        if (onLoginCallback != null) {
            onLoginCallback.onLogOut(responseString);
        }
    }

    @Override
    public void setLoginCallback(OnLoginCallback onLoginCallbackInterface) {
        this.onLoginCallback = onLoginCallbackInterface;
    }

    @Override
    public void uploadRoleInfo(final Context context, final DyRoleInfo dyRoleInfo) {
        // Role data is reported only for a logged-in user; otherwise the call returns silently.
        if (!DyUserInfo.getUserInfo().isLogin()) {
            return;
        }
        final Map params = new HashMap<>();
        params.put("userKey", DyUserInfo.getUserInfo().getUserId());
        params.put("type", dyRoleInfo.getType());
        params.put("zoneId", dyRoleInfo.getZoneId());// 区服id
        params.put("zoneName", dyRoleInfo.getZoneName());// 区服名称
        params.put("roleId", dyRoleInfo.getRoleId());// 角色id
        params.put("roleName", dyRoleInfo.getRoleName());// 角色名
        params.put("professionId", dyRoleInfo.getProfessionId() + "");
        params.put("professionName", dyRoleInfo.getProfession() + "");
        params.put("gender", dyRoleInfo.getGender());// 性别
        params.put("roleLevel", dyRoleInfo.getRoleLevel() + "");// 角色等级
        params.put("power", dyRoleInfo.getPower() + "");// 战力值
        params.put("vip", dyRoleInfo.getVip() + "");// vip 等级
        params.put("balanceId", dyRoleInfo.getBalanceId() + "");// 角色金钱Id
        params.put("balanceName", dyRoleInfo.getBalanceName() + "");// 角色金钱名
        params.put("balanceNum", dyRoleInfo.getBalanceNum() + "");// 角色金钱余额
        params.put("turn", dyRoleInfo.getTurn() + "");// 转身

        params.put("dyUserId", dyRoleInfo.getDyUserId());// 平台用户id
        // Extra entries are added last, so a key in the extra map replaces any standard field of
        // the same name.
        params.putAll(dyRoleInfo.getExtraMap());
        String s = params.toString();
        Log.i("dysdk", "upload role = " + s);
        // The request goes out only when the map's string differs from the last upload's string,
        // and the stored string is updated either way.
        if (!s.equals(lastUploadRoleString)) {
            new DyApi().reqUpdateRoleInfo(params);
        }
        lastUploadRoleString = s;
    }

    @Override
    public void loginOut() {
        // Goes through the same path as a logout reported elsewhere, with a null response string.
        OpenApiManager.getInstance().onLogOutCallback(null);
    }


    @Override
    public void exist(final Activity activity, final OnExitCallback onExitCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first listener confirms the exit: it removes the ball, clears stored HTTP
                // headers and reports true. The second keeps the player in the game and reports
                // false. A null callback just skips the report.
                DialogUtils.showTwoButtonDialog(activity, "是否退出游戏", "退出游戏", "再玩一会", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        destroyFloatBall();
                        HttpHeaderUtils.clear();
                        if (onExitCallback != null) {
                            onExitCallback.onExitCallback(true);
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onExitCallback != null) {
                            onExitCallback.onExitCallback(false);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy(Activity activity) {
        destroyFloatBall();
    }

    /**
     * 显示悬浮球
     */
    private void showFloatBall(final Activity activity) {
        // Only a logged-in user gets a ball. It is built one second later by the handler's message
        // 1, so destroyFloatBall can still cancel it during that delay.
        if (DyUserInfo.getUserInfo().isLogin()) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * 隐藏悬浮球
     */
    private void hideFloatBall(Activity activity) {
        // Hiding keeps the window for reuse; exceptions from the float window are logged and
        // ignored.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FloatWindow.get() != null) {
                        FloatWindow.get().hide();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 销毁悬浮球
     */
    private void destroyFloatBall() {
        try {
            // When a window has been built and an activity is known, the window is destroyed.
            // Otherwise any pending delayed show is removed, so a queued ball does not appear
            // later.
            if (FloatWindow.get() != null && activity != null) {
                FloatWindow.destroy();
            } else {
                handler.removeMessages(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles message 1 from showFloatBall. The message is ignored when no activity is stored or
     * the activity is finishing. Returning false lets Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1 && activity != null && !activity.isFinishing()) {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            View inflate = activity.getLayoutInflater().inflate(RUtils.getLayoutId(activity, "dy_floating_icon_layout"), null);
                            final TextView redTv = inflate.findViewById(RUtils.getId(activity, "red_tv"));
                            // The ball is 45dp square, placed by FloatWindow from the given x and
                            // y settings, and can be shown outside the game window through
                            // setDesktopShow.
                            FloatWindow.with(activity)
                                    .setView(inflate)
                                    .setWidth(DensityUtil.dip2px(45))
                                    .setHeight(DensityUtil.dip2px(45))
                                    .setX(0, 0.2f)
                                    .setY(1, 0.3f)
                                    .setMoveType(3, 0, 0)
                                    .setMoveStyle(500, new BounceInterpolator())
                                    .setDesktopShow(true)
                                    .build()
                                    .show(activity);


                            // Tapping opens the user center when the player is logged in, or the
                            // login dialog when the session has ended.
                            inflate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (DyUserInfo.getUserInfo().isLogin()) {
                                        FloatUserCenter.show(activity);
                                    } else {
                                        LoginWithAccountDialog.show(activity);
                                    }
                                }
                            });
                            // The red dot shows for any positive code from the floating red
                            // request and hides for zero or negative codes.
                            new FloatingApi().reqFloatingRed(new FloatingApi.OnShowRedCallback() {
                                @Override
                                public void onShowRedCallback(int code) {
                                    try {
                                        if (code > 0) {
                                            redTv.setVisibility(View.VISIBLE);
                                        } else {
                                            redTv.setVisibility(View.GONE);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return false;
        }
    });

    @Override
    public void setScreenOrientation(int orientation) {
        // The ball is rebuilt after a change so it is laid out for the new orientation; the
        // rebuild still needs a logged-in user.
        destroyFloatBall();
        showFloatBall(activity);
        screenOrientation = orientation;
    }

    @Override
    public int getScreenOrientation() {
        return screenOrientation;
    }

    @Override
    public void setOnLoginCallback(OnLoginCallback onLoginCallback) {
        this.onLoginCallback = onLoginCallback;
    }

    public void onLoginCallback(final String jsonString) {
        // Without an activity, the result is handled on the calling thread.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginAfter(jsonString);
                }
            });
        } else {
            loginAfter(jsonString);
        }
    }

    public void loginAfter(final String jsonString) {
        try {
            // Fields are read with opt methods, so a missing code or message becomes an empty
            // string.
            JSONObject object = new JSONObject(jsonString);
            String code = object.optString("code");
            String message = object.optString("message");
            JSONObject data = object.optJSONObject("data");
            // On success the game receives only userId (from data's uid), code and access_token. A
            // missing data object on an OK response throws, and like any parse error it is
            // reported as failure code "-2" with the exception message.
            if (JSONUtils.isResponseOK(jsonString)) {
                JSONObject json = new JSONObject();
                json.put("userId", data.optString("uid"));
                json.put("code", code);
                json.put("access_token", data.optString("access_token"));
                if (onLoginCallback != null) {
                    onLoginCallback.onLoginSuccess(json.toString());
                }
                // The recommend poster is requested only after a successful login, and only after
                // the game's callback has run.
                showRecommend();
            } else {
                if (onLoginCallback != null) {
                    onLoginCallback.onLoginFailed(code, message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onLoginCallback != null) {
                onLoginCallback.onLoginFailed("-2", e.getMessage());
            }
        }
    }

    public void setOnPayCallback(OnPayCallback onPayCallback) {
        this.onPayCallback = onPayCallback;
    }

    public void onPayCallback(final PAY_TYPE payType, final String json) {
        // Uses the same thread rule as login results: the UI thread when an activity is stored,
        // the caller's thread otherwise. A null callback drops the result.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (onPayCallback != null) {
                        onPayCallback.onPayCallback(payType, json);
                    }
                }
            });
        } else {
            if (onPayCallback != null) {
                onPayCallback.onPayCallback(payType, json);
            }
        }
    }

    @Override
    public void pay(final Activity activity, final DyPayInfo dyPayInfo, final OnPayCallback onPayCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is stored before the dialog opens, so results from the pay flow
                // reach it through onPayCallback. It replaces any earlier pay callback.
                setOnPayCallback(onPayCallback);
                PayDialog.launch(activity, dyPayInfo);
            }
        });
    }

    public void cancelLoginCallback() {
        try {
            // Builds a code "-1" reply so a cancel reaches the game through the same loginAfter
            // path as a server response.
            JSONObject json = new JSONObject();
            json.put("code", "-1");
            json.put("message", "登录取消");
            OpenApiManager.getInstance().onLoginCallback(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelPayCallback(PAY_TYPE payType) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", "-1");
            json.put("message", "支付取消");
            // Delivered as a code "-1" result, followed by a short toast telling the player that
            // payment was cancelled.
            OpenApiManager.getInstance().onPayCallback(payType, json.toString());
            ToastUtils.showShort("支付取消");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public Activity getActivity() {
        return activity;
    }

    public void showRecommend() {
        new DyApi().reqPopupRecommend(new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // Only an OK response with a non-empty poster_url opens the dialog. jump_url
                    // is passed through as is, and request errors are ignored.
                    if (JSONUtils.isResponseOK(s)) {
                        JSONObject data = JSONUtils.formatJSONObjectWithData(s);
                        String posterUrl = data.optString("poster_url");
                        String jumpUrl = data.optString("jump_url");
                        if (!TextUtils.isEmpty(posterUrl)) {
                            RecommendDialog recommendDialog = new RecommendDialog(activity, posterUrl, jumpUrl);
                            DialogUtils.showDialogSafely(activity, recommendDialog);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }
        });
    }

    public void forceExit() {
        if (activity != null) {
            // Finishes the stored activity, then ends the whole process with status 0.
            activity.finish();
        }
        System.exit(0);
    }

    public void setQuickRegisterString(String quickRegisterString) {
        this.quickRegisterString = quickRegisterString;
    }

    public String getQuickRegisterString() {
        return quickRegisterString;
    }

    @Override
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }

    @Override
    public void changeHost(String host) {
        // Changes the base host used for later requests.
        HttpUrl.changeHost(host);
    }

    @Override
    public void setOAID(String oaid) {
        // Saved in preferences under "oaid" and passed on to the Mob layer; context must already
        // be set by init.
        SPManager.saveValue(context, "oaid", oaid);
        DyMobApi.setOAID(context, oaid);
    }

    @Override
    public void setMobConfig(String appKey, String appSecret) {
        mobAppKey = appKey;
        mobAppSecret = appSecret;
    }


    public String getWechatAppId() {
        // Looked up from manifest meta-data on first use and cached once non-empty; an empty
        // result is looked up again on the next call. It needs the context from init.
        if (TextUtils.isEmpty(wechatAppId)) {
            wechatAppId = CommonUtils.getAppMetaData(context, Constants.WX_APPID_NAME);
        }
        return wechatAppId;
    }

    public String getWechatAppKey() {
        // Uses the same lazy lookup as getWechatAppId, with its own meta-data key.
        if (TextUtils.isEmpty(wechatAppKey)) {
            wechatAppKey = CommonUtils.getAppMetaData(context, Constants.WX_APPKEY_NAME);
        }
        return wechatAppKey;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public String getSdkVersion() {
        // Fixed SDK version string reported to the caller.
        return "2.0.8";
    }
}
