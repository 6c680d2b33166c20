/*
 * Closes a stream and swallows its IOException, for finally blocks where a close error must not
 * replace an exception already thrown.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * Closes quietly.
     */
    public static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }
}
