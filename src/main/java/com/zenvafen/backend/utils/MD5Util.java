/*
 * Hashes a string with MD5 and returns the result as lowercase hex, or an empty string if hashing
 * fails.
 */
package com.zenvafen.backend.utils;

import java.security.MessageDigest;

public class MD5Util {
    public static String digest(String string) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(string.getBytes());
            StringBuilder stringBuilder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF maps a negative byte into 0..255, so -1 becomes "ff" and 10
                // becomes "a", which is padded to "0a".
                String temp = Integer.toHexString(b & 0xFF);
                if (temp.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(temp);
            }
            return stringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null input throws inside the try and also ends here.
        return "";
    }
}
