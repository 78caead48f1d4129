package com.melvilia.mobhelper.openapi;

public interface OnUseMobCallback {
    /**
     * @param result 1 可以使用一键登录，0 不可以
     */
    void onUseCallback(int result);
}
