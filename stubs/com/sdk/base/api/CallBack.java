// Stand-in for China Unicom's auth SDK callback (the real SDK can't be had here).
package com.sdk.base.api;

public interface CallBack<T> {
    void onSuccess(int code, String msg, int status, T response, String seq);

    void onFailed(int code, int status, String msg, String seq);
}
