/*
 * Tests what happens when DownloadManager reports a finished APK download. download() enqueues a
 * request, stores its id under APK_DOWNLOAD_ID, sets the shadowed status and sends
 * ACTION_DOWNLOAD_COMPLETE. A success must start an ACTION_VIEW intent for the APK file with the
 * package-archive MIME type, drop the stored id, hide the update dialog and finish the screen. A
 * failure must remove the download and the stored id and start nothing.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import com.taltanix.daijia.driver.szyouyoudaijia.App;
import com.taltanix.daijia.driver.szyouyoudaijia.adapter.UpdateManager;
import com.taltanix.daijia.driver.szyouyoudaijia.view.LoginActivity;
import com.taltanix.daijia.driver.szyouyoudaijia.widget.ProgressHUD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownLoadBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DownloadManager downloads = app.getSystemService(DownloadManager.class);
    private final SharedPreferences sp = App.me().getSharedPreferences();

    private DownloadManager.Request download(int status) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1/driver.apk"))
                .setDestinationUri(Uri.parse("file:///sdcard/driver.apk"));
        // The id returned by enqueue is what both tests later expect to be removed from
        // preferences.
        sp.edit().putLong("APK_DOWNLOAD_ID", downloads.enqueue(request)).apply();
        // The status is set on the request's shadow after enqueue, so the download the receiver
        // looks up reports it.
        shadowOf(request).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    @Test
    public void completedDownloadOpensTheInstaller() {
        // A live screen and a showing ProgressHUD in UpdateManager's static field give the
        // receiver a dialog to dismiss and an activity to finish.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UpdateManager.progressHUD = ProgressHUD.show(screen, "下载中", false, false, null);
        download(DownloadManager.STATUS_SUCCESSFUL);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.parse("file:///sdcard/driver.apk"), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertFalse(sp.contains("APK_DOWNLOAD_ID"));
        // The same static dialog object is checked, so it must have been dismissed rather than
        // replaced.
        assertFalse(UpdateManager.progressHUD.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failedDownloadIsRemoved() {
        download(DownloadManager.STATUS_FAILED);
        // Zero queued requests shows the failed download was removed from DownloadManager, not
        // only forgotten in preferences.
        assertEquals(0, shadowOf(downloads).getRequestCount());
        assertFalse(sp.contains("APK_DOWNLOAD_ID"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
