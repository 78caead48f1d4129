// Stand-in for MobTech MobVerify's JSON helper (the real SDK can't be had here).
package com.mob.mobverify.util;

import org.json.JSONObject;

import java.util.HashMap;

public class JsonHelper {
    public static String toJson(HashMap map) {
        return new JSONObject(map).toString();
    }
}
