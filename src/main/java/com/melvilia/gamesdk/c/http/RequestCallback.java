package com.melvilia.gamesdk.c.http;

public interface RequestCallback<T> {
    void onSuccess(T t);

    void onError(Throwable throwable, boolean isOnCallback);
}
