package com.melvilia.gamesdk.openapi;

public interface OnExitCallback {
    void onExitCallback(boolean exit);
}
