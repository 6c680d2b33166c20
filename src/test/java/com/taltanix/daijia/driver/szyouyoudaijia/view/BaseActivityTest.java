/*
 * Exercises the loading overlay and the broadcast handling that the app's screens share, using a
 * login screen, a withdrawal screen and a work screen. Each screen is started after
 * TestSupport.login, and broadcasts go through App.me() with the main looper drained so receivers
 * run before the checks. The cases cover the progress HUD, a location failure toast, token expiry
 * logging out and reopening login, and a push failure that offers a restart. On the work screen
 * they also cover the notice refresh, network loss and return, forced offline with a widget
 * update, and work-car changes that close other screens.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.driver.szyouyoudaijia.App;
import com.taltanix.daijia.driver.szyouyoudaijia.MainActivity;
import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.TestSupport;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.szyouyoudaijia.widget.ProgressHUD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Starting a later screen leaves the earlier ones running, so one broadcast can reach several
     * at once.
     */
    private <T extends Activity> T start(Class<T> type) {
        TestSupport.login(1, "100");
        return Robolectric.buildActivity(type).setup().get();
    }

    private void send(Intent intent) {
        App.me().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AlertDialog dialog(int message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(d.getContext().getString(message), ((TextView) d.findViewById(android.R.id.message)).getText());
        return d;
    }

    private void opened(Class<?> c, Activity a) {
        // Takes the next intent the activity started and compares only its target class name.
        assertEquals(c.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hudLocFailureAndTokenOutDate() {
        BaseActivity login = start(LoginActivity.class);
        login.showLoading(false);
        ProgressHUD hud = (ProgressHUD) ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        login.hideLoading();
        assertFalse(hud.isShowing());
        send(new Intent(BaseActivity.LOC_FAILED));
        assertEquals(login.getString(R.string.lc_failed), ShadowToast.getTextOfLatestToast());

        Activity tixian = start(ApplyTixian.class);
        // This action is built from the package name, not from a BaseActivity constant. It
        // finishes every open screen, clears isLogin and opens LoginActivity.
        send(new Intent(App.me().getPackageName() + ".location.TOKEN_OUT_DATE"));
        assertEquals(login.getString(R.string.login_out_date), ShadowToast.getTextOfLatestToast());
        assertFalse(App.me().getSharedPreferences().getBoolean("isLogin", true));
        assertTrue(login.isFinishing() && tixian.isFinishing());
        opened(LoginActivity.class, tixian);
    }

    @Test
    public void getuiFailureOffersRestart() {
        Activity tixian = start(ApplyTixian.class);
        send(new Intent(BaseActivity.RECONNECTED_GETUI));
        dialog(R.string.yi_chang).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tixian.isFinishing());
        opened(MainActivity.class, tixian);
    }

    @Test
    public void workScreenBroadcasts() throws Exception {
        TestSupport api = new TestSupport();
        WorkActivity work = start(WorkActivity.class);
        // The work screen asks for the newest notice when it starts. That request is awaited
        // first, so the reply stubbed next is served to the one the NEW_NOTICE broadcast sends.
        api.await("newestNotice");
        api.reply("newestNotice", "{\"code\":0,\"data\":{\"title\":\"Rain\"}}");
        send(new Intent(BaseActivity.NEW_NOTICE));
        api.await("newestNotice");
        assertEquals("Rain", ((TextView) work.findViewById(R.id.work_notice)).getText());

        View banner = work.findViewById(R.id.work_no_net);
        send(new Intent(BaseActivity.RECONNECTED_NET));
        AlertDialog d = dialog(R.string.no_net);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A second loss of network opens no new dialog, so the latest dialog is still d.
        send(new Intent(BaseActivity.RECONNECTED_NET));
        assertEquals(d, ShadowDialog.getLatestDialog());
        // flag 1 reports the network as back, which hides the banner.
        send(new Intent(BaseActivity.RECONNECTED_NET).putExtra("flag", 1));
        assertEquals(View.GONE, banner.getVisibility());

        send(new Intent(BaseActivity.FORCE_OFFLINE));
        assertEquals(work.getString(R.string.offline), ((TextView) work.findViewById(R.id.work_status)).getText());
        // The stored driver with id 7 drops to status 0, and a widget update is broadcast to the
        // app's own package.
        assertEquals(0, DriverInfo.findByID(7).status);
        Intent widget = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(work.getPackageName());
        assertTrue(shadowOf(App.me()).getBroadcastIntents().stream().anyMatch(widget::filterEquals));

        // Both work-car actions finish the other screen but leave the work screen open.
        for (String action : new String[]{BaseActivity.LOSE_WORKCAR, BaseActivity.GET_WORKCAR}) {
            Activity tixian = start(ApplyTixian.class);
            send(new Intent(action));
            assertTrue(action, tixian.isFinishing() && !work.isFinishing());
        }
    }
}
