package com.velraria.util;

public class CodecUtils {

    /**
     * 解码：第一个数为密钥，其余每个数与密钥异或得到一个字符
     */
    public static String decodeXorString(int[] data) {
        if (data == null || data.length < 2) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < data.length; i++) {
            sb.append((char) (data[i] ^ data[0]));
        }
        return sb.toString();
    }
}
