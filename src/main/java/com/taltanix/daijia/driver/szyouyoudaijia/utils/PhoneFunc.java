/*
 * Queries system services for GPS and wifi state; each check answers false when the service is
 * unavailable.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

public class PhoneFunc {

    public static boolean hasGps(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // hasGps asks whether the device has a GPS provider at all, while isGPSEnable asks whether
        // that provider is switched on.
        return manager != null && manager.getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Whether wifi is switched on, which makes fixes better.
     */
    public static boolean checkWifi(Context context) {
        // The wifi service is taken from the application context, so no activity is held by it.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    public static boolean isGPSEnable(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
