/*
 * Pins down how TokenUtils signs parameters: the values and the secret are sorted, printed as a
 * Java list and hashed with SHA-1 to lowercase hex. getTokenWithoutNull drops blank values, such
 * as the single space under memo.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.LinkedHashMap;

import org.junit.Test;

public class TokenUtilsTest {

    private static String sha1(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        // %040x pads to 40 hex digits, keeping leading zeros that BigInteger would drop.
        return String.format("%040x", new BigInteger(1, digest));
    }

    @Test
    public void signsSortedValuesWithTheSecret() throws Exception {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("phone", "b");
        params.put("memo", " ");
        params.put("appKey", "a");
        assertEquals(sha1("[ , YOUR_APP_SECRET, a, b]"), TokenUtils.getToken(params));
        assertEquals(sha1("[YOUR_APP_SECRET, a, b]"), TokenUtils.getTokenWithoutNull(params));
    }
}
