/*
 * Runs one position upload when started with ACTION_UPLOAD_DRIVER_STATUS and then stops itself;
 * any other intent just stops it.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.taltanix.daijia.driver.szyouyoudaijia.DriverApp;

/**
 * Uploads the driver's status and waiting track points once, when the network comes back.
 */
public class UploadService extends Service {

    public static final String ACTION_UPLOAD_DRIVER_STATUS =
            "com.taltanix.daijia.driver.szyouyoudaijia.ACTION_UPLOAD_DRIVER_STATUS";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_UPLOAD_DRIVER_STATUS.equals(intent.getAction())) {
            DriverApp.getInstance().uploadPosition();
        }
        // The upload is enqueued asynchronously and completes on its own, so stopping at once does
        // not cancel it. START_NOT_STICKY means a killed service is not restarted.
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
