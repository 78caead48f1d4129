package com.velraria.util;

public class SystemUtils {

    public static String bytesToMacString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(":");
            }
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }
}
