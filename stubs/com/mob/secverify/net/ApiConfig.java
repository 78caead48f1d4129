// Stand-in for MobTech SecVerify's API configuration (the real SDK can't be had here).
package com.mob.secverify.net;

public class ApiConfig {
    static String host;

    public static void init() {
        host = "https://verify.mob.example/";
    }
}
