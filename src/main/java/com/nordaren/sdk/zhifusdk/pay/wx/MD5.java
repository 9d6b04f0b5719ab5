/*
 * Hashes a byte array with MD5 and writes each digest byte as two lowercase hex digits, high
 * nibble first.
 */
package com.nordaren.sdk.zhifusdk.pay.wx;

import java.security.MessageDigest;

public class MD5 {

    /**
     * @return the MD5 digest as lowercase hex, or null when MD5 is unavailable
     */
    public static String getMessageDigest(byte[] buffer) {
        char[] hexDigits = "0123456789abcdef".toCharArray();
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
            char[] str = new char[md.length * 2];
            int k = 0;
            for (byte b : md) {
                // The & 0xf drops the sign bits a negative byte gets when widened to int, so 0xAB
                // gives 'a' then 'b'.
                str[k++] = hexDigits[b >>> 4 & 0xf];
                str[k++] = hexDigits[b & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
