package com.melvilia.gamesdk.f;

import com.melvilia.gamesdk.c.api.DyApi;
import com.melvilia.gamesdk.c.http.RequestCallback;
import com.melvilia.gamesdk.c.utils.JSONUtils;

public class FloatingApi {

    public interface OnShowRedCallback {
        void onShowRedCallback(int code);
    }

    /**
     * 悬浮球红点：服务端未读消息数
     */
    public void reqFloatingRed(final OnShowRedCallback callback) {
        new DyApi().reqFloatingRed(new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                callback.onShowRedCallback(JSONUtils.isResponseOK(s) ? JSONUtils.formatJSONObjectWithData(s).optInt("count") : 0);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                callback.onShowRedCallback(0);
            }
        });
    }
}
