package com.taltanix.daijia.driver.szyouyoudaijia.adapter;

import com.taltanix.daijia.driver.szyouyoudaijia.widget.ProgressHUD;

/**
 * The app update; its progress dialog stays up while the new APK downloads.
 */
public class UpdateManager {

    public static ProgressHUD progressHUD;
}
