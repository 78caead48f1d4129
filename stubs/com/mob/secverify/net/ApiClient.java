// Stand-in for MobTech SecVerify's API client (the real SDK and its cloud can't be had here):
// it sends nothing and answers from what it was handed.
package com.mob.secverify.net;

import com.mob.secverify.track.TrackInfo;

import java.util.HashMap;

public class ApiClient {
    private static final ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    public HashMap<String, Object> post(HashMap<String, Object> params, String url) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("status", 200);
        res.put("url", url);
        res.put("params", params);
        return res;
    }

    public HashMap<String, Object> postAuth(String url, String token, TrackInfo info) {
        HashMap<String, Object> res = new HashMap<>();
        res.put("status", 200);
        res.put("url", url);
        res.put("token", token);
        res.put("seq", info.seq);
        return res;
    }
}
