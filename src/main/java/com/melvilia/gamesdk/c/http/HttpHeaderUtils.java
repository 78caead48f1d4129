package com.melvilia.gamesdk.c.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个请求都带上的公共头，登录后加入 access_token
 */
public class HttpHeaderUtils {
    private static final Map<String, String> headers = new HashMap<>();

    public static Map<String, String> getHeaders() {
        return headers;
    }

    public static void put(String name, String value) {
        headers.put(name, value);
    }

    public static void clear() {
        headers.clear();
    }
}
