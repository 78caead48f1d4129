package com.melvilia.dyid.pro.core;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private final byte[] key;
    private final byte[] iv;

    public AesCipher(String key, int bits, String iv) {
        this.key = Arrays.copyOf(key.getBytes(), bits / 8);
        this.iv = iv.getBytes();
    }

    /**
     * AES/CBC 加密，返回 Base64 文本
     */
    public String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
