/*
 * Builds request signatures: each method takes the map's values, adds the SECRECT constant, sorts
 * the list and returns the Sha1 digest of the list's printed form, while now() gives a millisecond
 * timestamp string.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class TokenUtils {

    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String SECRECT = "YOUR_APP_SECRET";


    /**
     * Sorting makes the result independent of map order: values "2" and "1" print as "[1, 2, ...]"
     * with the secret sorted in among them, and that text is what gets digested. A null value
     * throws NullPointerException during the sort.
     */
    public static String getToken(LinkedHashMap<String, String> map) {
        Collection<String> set = map.values();
        Iterator<String> iterator = set.iterator();
        List<String> values = new LinkedList<>();
        while (iterator.hasNext()) {
            values.add(iterator.next());
        }
        values.add(SECRECT);
        Collections.sort(values);
        Sha1 sha1 = new Sha1();
        return sha1.getDigestOfString(values.toString().getBytes());
    }


    /**
     * Like getToken, but values that StringUtils.isNotBlank rejects are dropped first, so null or
     * blank entries neither throw nor change the result.
     */
    public static String getTokenWithoutNull(LinkedHashMap<String, String> map) {
        Collection<String> set = map.values();
        Iterator<String> iterator = set.iterator();
        List<String> values = new LinkedList<>();
        while (iterator.hasNext()) {
            String str = iterator.next();
            if (StringUtils.isNotBlank(str))
                values.add(str);
        }
        values.add(SECRECT);
        Collections.sort(values);
        Sha1 sha1 = new Sha1();
        return sha1.getDigestOfString(values.toString().getBytes());
    }


    public static String now() {
        return String.valueOf(System.currentTimeMillis());
    }
}
