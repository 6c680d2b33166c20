/*
 * Tests UploadService's ACTION_UPLOAD_DRIVER_STATUS command against the mock API. Of three stored
 * points for driver 7, only the one with isUploaded 0 and isNeedUpload 1 is waiting to be sent. A
 * reply with code -1 leaves it waiting, while a reply with code 0 clears it. The accepted request
 * carries the app's last location as latitude, the driver's status and a JSON points array holding
 * just that row.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.location.BDLocation;
import com.taltanix.daijia.driver.szyouyoudaijia.DriverApp;
import com.taltanix.daijia.driver.szyouyoudaijia.TestSupport;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.LocationInfo;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadServiceTest {

    /**
     * Each call creates and starts a fresh service instance, then waits for its uploadPosition
     * request, which await also lets through.
     */
    private HttpUrl upload(TestSupport api) throws Exception {
        Robolectric.buildService(UploadService.class, new Intent(UploadService.ACTION_UPLOAD_DRIVER_STATUS))
                .create().startCommand(0, 1);
        return api.await("uploadPosition").getRequestUrl();
    }

    @Test
    public void uploadsTheWaitingPointsAndMarksThem() throws Exception {
        TestSupport api = new TestSupport();
        TestSupport.login(1, "100");
        TestSupport.sql("INSERT INTO location_info (driverID, latitude, isUploaded, isNeedUpload)"
                + " VALUES (7, 22.5, 0, 1), (7, 22.6, 0, 0), (7, 22.4, 1, 1)");
        BDLocation fix = new BDLocation();
        fix.setLatitude(22.7);
        DriverApp.getInstance().setmLastBDLocation(fix);
        api.reply("uploadPosition", "{\"code\":-1}");
        // The first upload gets code -1, so the waiting row must still be there afterwards.
        upload(api);
        assertEquals(1, LocationInfo.findWaitingUpload(7).size());
        api.reply("uploadPosition", "{\"code\":0}");
        HttpUrl url = upload(api);
        assertEquals("22.7", url.queryParameter("latitude"));
        assertEquals("1", url.queryParameter("status"));
        // The regex allows exactly one object in the array, whose fields include latitude 22.5, so
        // the other two rows are not sent.
        assertTrue(url.queryParameter("points").matches("\\[\\{[^}]*\"latitude\":22.5[^}]*}]"));
        assertTrue(LocationInfo.findWaitingUpload(7).isEmpty());
    }
}
