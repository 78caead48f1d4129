package com.melvilia.gamesdk.c.utils;

import org.json.JSONObject;

public class JSONUtils {
    public static boolean isResponseOK(String json) {
        try {
            return new JSONObject(json).optInt("code", -1) == 0;
        } catch (Exception e) {
            return false;
        }
    }

    public static JSONObject formatJSONObjectWithData(String json) {
        try {
            JSONObject data = new JSONObject(json).optJSONObject("data");
            return data == null ? new JSONObject() : data;
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
