/*
 * Checks that the GRAY_ACTTION broadcast wakes the location service only while a dynamic_order row
 * exists. The test broadcasts with an empty table and sees no service start. It then adds an order
 * and calls onReceive directly with an unrelated action, again seeing none. A final broadcast must
 * start LocService with the start action and leave a log file under the external files directory
 * whose text ends with the wake-up message.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.dirty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.taltanix.daijia.driver.szyouyoudaijia.TestSupport;
import com.taltanix.daijia.driver.szyouyoudaijia.service.LocService;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DirtyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void wake() {
        app.sendBroadcast(new Intent(DirtyReceiver.GRAY_ACTTION));
        // The broadcast is only delivered to the receiver when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void wakeUpStartsLocationOnlyWithAnOrder() throws Exception {
        wake();
        assertNull(shadowOf(app).getNextStartedService());
        TestSupport.sql("INSERT INTO dynamic_order VALUES (?, ?, ?, ?)", 1, "daijia", 5, 0.0);
        // Even with an order stored, an intent whose action is not GRAY_ACTTION starts nothing.
        new DirtyReceiver().onReceive(app, new Intent("com.taltanix.daijia.driver.szyouyoudaijia.OTHER"));
        assertNull(shadowOf(app).getNextStartedService());
        wake();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocService.ACTION_START_LOCATION, started.getAction());
        assertEquals(LocService.class.getName(), started.getComponent().getClassName());
        File log = new File(app.getExternalFilesDir(null), "xiaoka/xiaoka.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").endsWith("唤醒了定位服务。\n"));
    }
}
