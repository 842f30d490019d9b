/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. Both methods build the same 16-byte key from the key string. decrypt
 * therefore recovers only text that encrypt produced with an equal key string. Both methods
 * swallow every failure and return an empty string.
 */
package com.welnelin.android.common.utils;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密工具类
 */
public class AESUtil {

    /**
     * 加密字符串
     * @param content 要加密的内容
     * @param key 加密秘钥
     */
    public static String encrypt(String content, String key) {
        String encryptedStr = "";
        // Null or empty content returns "" without touching the cipher. A failure inside the try
        // also returns "", so callers cannot tell an error from empty input.
        if (content == null || "".equals(content)){
            return encryptedStr;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] b = new byte[16];
            byte[] keyb = key.getBytes("utf-8");
            // The key's UTF-8 bytes go into a 16-byte buffer, which gives an AES-128 key. Longer
            // keys are cut to 16 bytes and shorter ones are followed by zero bytes; for example,
            // "abc" fills bytes 0 to 2 and leaves 13 zeros.
            System.arraycopy(keyb, 0, b, 0, keyb.length > b.length ? b.length : keyb.length);
            SecretKeySpec key2 = new SecretKeySpec(b, "AES");
            c.init(Cipher.ENCRYPT_MODE, key2);
            byte[] encryptedBytes = c.doFinal(content.getBytes("UTF-8"));
            // With Base64.DEFAULT the output carries line breaks, including a trailing newline,
            // and Base64.DEFAULT decoding in decrypt accepts them.
            encryptedStr = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedStr;
    }

    /**
     * 解密字符串
     * @param encryptedStr 要解密的内容
     * @param key 加密秘钥
     */
    public static String decrypt(String encryptedStr, String key){
        if(encryptedStr == null || "".equals(encryptedStr)){
            return "";
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] b = new byte[16];
            byte[] keyb = key.getBytes("utf-8");
            System.arraycopy(keyb, 0, b, 0, keyb.length > b.length ? b.length : keyb.length);
            SecretKeySpec key2 = new SecretKeySpec(b, "AES");
            c.init(Cipher.DECRYPT_MODE, key2);
            // Reverses encrypt by decoding the Base64 text and then decrypting it. Malformed
            // Base64 or a padding failure throws here and ends in the empty return below.
            byte[] deCodedBytes = c.doFinal(Base64.decode(encryptedStr.getBytes("UTF-8"),Base64.DEFAULT));
            return new String(deCodedBytes, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
