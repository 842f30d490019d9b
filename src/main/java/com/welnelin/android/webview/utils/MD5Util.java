/*
 * Hashes a string's bytes in the given charset with MD5 and returns the digest as 32 lowercase hex
 * characters; any failure, such as a null input or an unknown charset, yields an empty string.
 */
package com.welnelin.android.webview.utils;

import java.security.MessageDigest;

public class MD5Util {
    public static String md5(String str) {
        return md5WithCharset(str, "UTF-8");
    }

    public static String md5WithCharset(String str, String charset) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes(charset));
            byte[] messageDigest = digest.digest();

            StringBuffer hexString = new StringBuffer();
            for (byte b : messageDigest) {
                // Masking turns a signed byte such as -1 into 255, so toHexString gives "ff"; a
                // value below 16 such as 10 gives "a" and is padded to "0a".
                int value = b & 0xFF;
                if (Integer.toHexString(value).length() == 1) {
                    hexString.append("0").append(Integer.toHexString(value));
                } else {
                    hexString.append(Integer.toHexString(value));
                }
            }
            return hexString.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
