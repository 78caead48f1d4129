package com.melvilia.gamesdk.openapi;

public interface OnLoginCallback {
    void onLoginSuccess(String json);

    void onLoginFailed(String code, String message);

    void onLogOut(String json);
}
