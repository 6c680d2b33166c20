package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtil {

    /**
     * The time in milliseconds, 0 when the text doesn't parse.
     */
    public static long parseTime(String pattern, String text) {
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
