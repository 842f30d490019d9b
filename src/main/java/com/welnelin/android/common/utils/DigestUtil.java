/*
 * Hashes a string with a named MessageDigest algorithm over the bytes of the given charset and
 * returns lowercase hex; md5 fixes the algorithm to MD5 and the charset to UTF-8.
 */
package com.welnelin.android.common.utils;

import java.security.MessageDigest;

public class DigestUtil {
    public static String md5(String content) {
        return digest(content, "MD5", "UTF-8");
    }

    public static String digest(String data, String digestMethod, String charset) {
        try {
            MessageDigest digest = MessageDigest.getInstance(digestMethod);
            digest.reset();
            digest.update(data.getBytes(charset));
            byte[] bytes = digest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                int i = b & 0xFF;
                // Each byte is masked to 0 to 255 and written as two hex digits, with single
                // digits padded by a leading zero. For example, 0x0A becomes "0a", so an MD5
                // result is always 32 characters.
                if (Integer.toHexString(i).length() == 1) {
                    builder.append("0").append(Integer.toHexString(i));
                } else {
                    builder.append(Integer.toHexString(i));
                }
            }
            return builder.toString();
        } catch (Throwable t) {
        }
        // Any failure, such as an unknown algorithm or charset or null data, returns "" silently.
        return "";
    }
}
