package com.melvilia.gameh5;

import android.app.Application;

import com.melvilia.dyid.sdk.openapi.DyIdApi;
import com.melvilia.gamesdk.c.utils.utilcode.util.Utils;
import com.melvilia.gamesdk.openapi.DyApiImpl;

public class DyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }

    /**
     * 用户同意隐私协议后再初始化各个 SDK
     */
    public static void initConfigAfterPermissions(Application application) {
        DyApiImpl.getDyApi().init(application);
        DyIdApi.getApi().init(application);
    }
}
