/*
 * Hashes bytes with SHA-1 and renders the digest as 40 lower-case hex characters.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1 {

    /**
     * The SHA-1 of the bytes as lower-case hex.
     */
    public String getDigestOfString(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                // %02x keeps the leading zero, so a byte of value 10 becomes 0a and each byte
                // gives exactly two characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
