/*
 * Reads a stream into a UTF-8 string and appends text to a file under the app's external files
 * folder.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    public static String readByByte(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        // Reads in 1 KB chunks until the end of the stream. The caller keeps ownership of the
        // stream and must close it.
        while ((n = input.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Appends the text to file name in folder dir under the app's external files directory.
     */
    public static void write(Context context, String dir, String name, String text) throws IOException {
        File folder = new File(context.getExternalFilesDir(null), dir);
        folder.mkdirs();
        // true opens the file in append mode, so repeated writes add to it. mkdirs above creates
        // missing folders and just returns false when they already exist.
        FileOutputStream out = new FileOutputStream(new File(folder, name), true);
        try {
            out.write(text.getBytes("UTF-8"));
        } finally {
            IoUtils.close(out);
        }
    }
}
