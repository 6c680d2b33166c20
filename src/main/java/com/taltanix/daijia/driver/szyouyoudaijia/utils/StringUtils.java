/*
 * Small string helpers: a blank test that treats null and whitespace-only text alike, and a
 * resource lookup.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import android.content.Context;

public class StringUtils {

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
