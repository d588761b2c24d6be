/*
 * Hex-encodes a SHA-256 digest, which gives 64 characters for any input.
 */
package com.daldenix.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DifStrConverter {

    /**
     * SHA-256 of the UTF-8 text as lower-case hex.
     */
    public static String SHA256(String str) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // %02x pads each byte to two digits, so 0x0a prints as 0a. A negative byte such as
                // -1 prints as ff, because the formatter treats a byte as unsigned in hex.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
