package com.melvilia.gamesdk.u.entity;

/**
 * 当前登录的用户
 */
public class DyUserInfo {
    private static final DyUserInfo userInfo = new DyUserInfo();
    private String userId;
    private String username;
    private String accessToken;

    public static DyUserInfo getUserInfo() {
        return userInfo;
    }

    public void login(String userId, String username, String accessToken) {
        this.userId = userId;
        this.username = username;
        this.accessToken = accessToken;
    }

    public void loginOut() {
        userId = null;
        username = null;
        accessToken = null;
    }

    public boolean isLogin() {
        return userId != null && accessToken != null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
