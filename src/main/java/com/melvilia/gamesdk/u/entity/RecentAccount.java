package com.melvilia.gamesdk.u.entity;

public class RecentAccount {
    private String username;
    private String password;

    public RecentAccount(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
