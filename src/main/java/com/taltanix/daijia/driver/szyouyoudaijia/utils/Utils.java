/*
 * Collects device and app helpers: network and foreground checks, a wifi scan, a full restart
 * through the launcher, a digit check, clearing a folder's files, halving a bitmap and formatting
 * a date.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.taltanix.daijia.driver.szyouyoudaijia.AppManager;
import com.taltanix.daijia.driver.szyouyoudaijia.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when no process of this package is in the foreground.
     */
    public static boolean isRunningInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the process named after the package counts. A null process list, or no
                // match in the foreground, means background.
                if (process.processName.equals(context.getPackageName())
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void scanWifi(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            manager.startScan();
        }
    }

    /**
     * Finishes every screen and opens the launcher afresh.
     */
    public static void restartApplication(Context context) {
        // Activities tracked by AppManager are finished first. NEW_TASK with CLEAR_TASK then
        // starts MainActivity in a fresh task, and NEW_TASK also lets a non-activity context start
        // it.
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static boolean isNumeric(String str) {
        // Accepts only ASCII digits, at least one of them: "42" passes, while "", "-1" and "4.2"
        // fail.
        return str != null && str.matches("\\d+");
    }

    /**
     * Deletes the files in the folder.
     */
    public static void delAllFile(String path) {
        // listFiles gives null when the path is missing or is not a folder. Subfolders are left
        // untouched.
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        }
    }

    /**
     * A half-size copy for a preview.
     */
    public static Bitmap small(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        // A 100 by 60 bitmap comes back as 50 by 30 with filtering, and the source bitmap is kept.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static class DateFormatUtils {

        public static String format(long millis, String pattern) {
            // Makes a new formatter on each call, using the default locale and time zone.
            return new SimpleDateFormat(pattern).format(new Date(millis));
        }
    }
}
