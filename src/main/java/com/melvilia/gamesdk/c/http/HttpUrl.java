package com.melvilia.gamesdk.c.http;

public class HttpUrl {
    private static String host = "https://sdk-api.example";

    public static void changeHost(String newHost) {
        host = newHost;
    }

    public static String getUrlWithHost(String path) {
        return host + path;
    }
}
