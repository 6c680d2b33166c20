/*
 * Wakes the location service when a broadcast with the GRAY_ACTTION action arrives and stored
 * DynamicOrder records exist. It triggers a Wi-Fi scan, starts LocService with
 * ACTION_START_LOCATION, then appends a timestamped line to a file.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.dirty;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.taltanix.daijia.driver.szyouyoudaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.szyouyoudaijia.service.LocService;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.FileUtil;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.Utils;

import java.util.List;

public class DirtyReceiver extends BroadcastReceiver {

    public static final String GRAY_ACTTION = "com.taltanix.daijia.driver.szyouyoudaijia.GRAY_ACTTION";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("DirtyReceiver", "收到了广播");
        // Any other action only produces the first log line; calling equals on the constant also
        // tolerates a null action.
        if (GRAY_ACTTION.equals(action)) {
            Log.e("DirtyReceiver", "灰色保活手段唤醒广播的action");
            List<DynamicOrder> orders = DynamicOrder.findAll();
            // With no stored orders, nothing is restarted.
            if (orders.size() != 0) {
                Log.e("DirtyReceiver", "重新开启Service");
                Utils.scanWifi(context);
                Intent intent1 = new Intent(context, LocService.class);
                intent1.setAction(LocService.ACTION_START_LOCATION);
                // Setting the package keeps the explicit intent inside this app.
                intent1.setPackage(context.getPackageName());
                context.startService(intent1);
                // A write failure is swallowed, so it cannot break the receiver after the service
                // has already been started.
                try {
                    FileUtil.write(context, "xiaoka", "xiaoka.txt",
                            Utils.DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") +  "唤醒了定位服务。\n");
                }catch (Exception e){
                    // logging to file is best effort
                }
            }
        }
    }
}
