package com.melvilia.gamesdk.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface IDyApi {
    void init(Application application);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onFinish(Activity activity);

    void login(Activity activity, boolean autoLogin);

    void setLoginCallback(OnLoginCallback onLoginCallback);

    void uploadRoleInfo(Context context, DyRoleInfo dyRoleInfo);

    void loginOut();

    void exist(Activity activity, OnExitCallback onExitCallback);

    void onDestroy(Activity activity);

    void setScreenOrientation(int orientation);

    int getScreenOrientation();

    void setOnLoginCallback(OnLoginCallback onLoginCallback);

    void pay(Activity activity, DyPayInfo dyPayInfo, OnPayCallback onPayCallback);

    void setGameId(String gameId);

    void changeHost(String host);

    void setOAID(String oaid);

    void setMobConfig(String appKey, String appSecret);

    String getSdkVersion();
}
