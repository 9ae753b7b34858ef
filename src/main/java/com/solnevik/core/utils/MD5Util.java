/*
 * Hashing, list joining and decryption helpers for SDK traffic. getMD5String and decrypt catch
 * every failure, log it and return "" or null respectively.
 */
package com.solnevik.core.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名与解密
 */
public class MD5Util {

    /**
     * 小写十六进制 MD5
     */
    public static String getMD5String(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking gives 0..255, so a byte of -1 prints as "ff". The 16 digest bytes make
                // 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e("MD5Util", "md5", e);
            return "";
        }
    }

    public static String listToString(List<String> list, char separator) {
        StringBuilder sb = new StringBuilder();
        // The separator goes only between items: ["a","b"] with ',' gives "a,b", and an empty list
        // gives "".
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 解密服务器返回数据：DES/CBC/PKCS5Padding，key 同时作为 IV，Base64 文本
     */
    public static String decrypt(String key, String data) {
        try {
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            // The same key bytes serve as both key and IV. A DES IV must be 8 bytes, so a key of
            // any other UTF-8 length fails here and the method returns null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.e("MD5Util", "decrypt", e);
            return null;
        }
    }
}
