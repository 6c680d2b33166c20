/*
 * Robolectric tests for LocService, the foreground service that drives the location client, stores
 * fixes and reacts to driver, token and network changes. Every test begins from start(), which
 * creates a mock API and a logged-in driver with status 1, starts the service with the start
 * action and lets its first refresh request through. The helpers read private fields by
 * reflection, push synthetic fixes into onReceiveLocation and read the last broadcast. They also
 * sum up location_info as one isNeedUpload digit per stored row.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.igexin.sdk.PushManager;
import com.taltanix.daijia.driver.szyouyoudaijia.DriverApp;
import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.TestSupport;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DbHelper;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DynamicOrder;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LocServiceTest {

    /**
     * Prefix for full action names such as PKG + "view.LOC_FAILED".
     */
    private static final String PKG = "com.taltanix.daijia.driver.szyouyoudaijia.";
    private static final String START = LocService.ACTION_START_LOCATION;
    private final DriverApp app = DriverApp.getInstance();
    private TestSupport api;
    private LocService service;
    /**
     * fix() reads this field on every call, so a test changes it between fixes to vary the
     * reported province.
     */
    private String province = "广东省";

    @Before
    public void start() throws Exception {
        api = new TestSupport();
        TestSupport.login(1, "100");
        // startCommand passes flags 0 and start id 1. The service sends a refresh request on
        // start, and await lets it through so each test begins with it already answered.
        service = Robolectric.buildService(LocService.class, new Intent(START)).create().startCommand(0, 1).get();
        api.await("refresh");
    }

    private void command(String action, boolean exit) {
        service.onStartCommand(new Intent(action).putExtra("exit", exit), 0, 2);
    }

    private LocationClient client() {
        return ReflectionHelpers.getField(service, "mLocClient");
    }

    private Timer timer() {
        return ReflectionHelpers.getField(service, "timer");
    }

    /**
     * A cancelled Timer throws IllegalStateException on schedule, so a successful schedule means
     * the timer is still live; the empty task is 60 seconds out and does not run during a test.
     */
    private static boolean cancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    /**
     * Compares the large icon of the latest foreground notification with a decoded launcher
     * bitmap, which tells the lg and dark icons apart.
     */
    private boolean icon(int id) {
        return shadowOf(shadowOf(service).getLastForegroundNotification().getLargeIcon()).getBitmap()
                .sameAs(BitmapFactory.decodeResource(app.getResources(), id));
    }

    private Intent last() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // With no broadcasts this returns an Intent with a null action, which tokenRefresh
        // compares against for code -1.
        return sent.isEmpty() ? new Intent() : sent.get(sent.size() - 1);
    }

    private static String points() {
        // The empty separator joins the flags with nothing between them, so two rows flagged 1 and
        // 0 read as "10".
        String sql = "SELECT group_concat(isNeedUpload, '') FROM location_info";
        return DatabaseUtils.stringForQuery(DbHelper.db(), sql, null);
    }

    private static void order(int subStatus) {
        TestSupport.sql("INSERT INTO dynamic_order VALUES (1, 'daijia', ?, 0)", subStatus);
    }

    /**
     * The seconds field of the fix time comes from second, so fixes with 0 and 10 are ten seconds
     * apart; the longitude and city are the same for every fix.
     */
    private BDLocation fix(double lat, int second, float kmh) {
        BDLocation fix = new BDLocation();
        fix.setLatitude(lat);
        fix.setLongitude(114.0);
        fix.setTime(String.format("2026-12-18 10:00:%02d", second));
        fix.setSpeed(kmh);
        fix.setProvince(province);
        fix.setCity("深圳市");
        service.onReceiveLocation(fix);
        return fix;
    }

    private void setNet(boolean up) {
        // A null active network means no connection, and the CONNECTED info means one; net() then
        // sends CONNECTIVITY_ACTION and idles the looper so the service's receiver runs.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, true) : null);
    }

    private void net(boolean up) {
        setNet(up);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startAndStop() {
        // The first start goes to the foreground with the lg icon, schedules a GRAY_ACTTION alarm
        // about 60 s ahead within 10 s, and starts the client scanning every 15000 ms.
        assertEquals(LocService.Notification_ID, shadowOf(service).getLastForegroundNotificationId());
        assertTrue(icon(R.mipmap.lg_launcher));
        ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(PKG + "GRAY_ACTTION", shadowOf(alarm.operation).getSavedIntent().getAction());
        assertEquals(60000, alarm.triggerAtTime - System.currentTimeMillis(), 10000);
        assertTrue(client().isStarted());
        assertEquals(15000, client().getLocOption().getScanSpan());
        // The status is set to 0 straight in the database. A restart with the network down must
        // cancel the old timer, create a new one, slow scanning to 60000 ms and switch to the dark
        // icon.
        TestSupport.sql("UPDATE driver_info SET status = 0");
        Timer first = timer();
        setNet(false);
        command(START, false);
        assertTrue(cancelled(first) && !cancelled(timer()));
        assertEquals(60000, client().getLocOption().getScanSpan());
        assertTrue(icon(R.mipmap.dark_launcher));
        // With an order stored at subStatus 0, the next start picks an 8000 ms scan span.
        order(0);
        command(START, false);
        assertEquals(8000, client().getLocOption().getScanSpan());

        // Stopping without exit only stops the client. With exit true the service stops itself,
        // and onDestroy cancels the timer.
        command(LocService.ACTION_STOP_LOCATION, false);
        assertFalse(client().isStarted());
        assertFalse(shadowOf(service).isStoppedBySelf());
        command(LocService.ACTION_STOP_LOCATION, true);
        assertTrue(shadowOf(service).isStoppedBySelf());
        service.onDestroy();
        assertTrue(cancelled(timer()));
    }

    @Test
    public void fixesWithoutOrder() throws Exception {
        // With no order, a fix is uploaded at once with its latitude and broadcast under
        // ACTION_ON_GET_LOCATION, with the same object as params_location. The same object is kept
        // as the app's last location, and it is stored as a row flagged 0.
        BDLocation first = fix(22.5, 0, 36);
        assertEquals("22.5", api.await("uploadPosition").getRequestUrl().queryParameter("latitude"));
        assertEquals(LocService.ACTION_ON_GET_LOCATION, last().getAction());
        assertSame(first, last().getSerializableExtra("params_location"));
        assertSame(first, app.getmLastBDLocation());
        assertEquals("深圳市", app.getSharedPreferences().getString("city", null));
        assertEquals("0", points());
        // Changing only the province makes the stored city take that province value; with province
        // null the stored city goes back to the fix's city.
        province = "上海市";
        fix(22.501, 10, 36);
        assertEquals("上海市", app.getSharedPreferences().getString("city", null));
        province = null;
        fix(22.502, 20, 36);
        assertEquals("深圳市", app.getSharedPreferences().getString("city", null));
        // Still "0" after three fixes, so without an order the table ends with a single row.
        assertEquals("0", points());

        // Latitude 0 and Double.MIN_VALUE both count as failed fixes and are broadcast as
        // view.LOC_FAILED.
        for (double bad : new double[]{0, Double.MIN_VALUE}) {
            fix(bad, 30, 36);
            assertEquals(PKG + "view.LOC_FAILED", last().getAction());
        }
    }

    @Test
    public void fixesOnOrders() {
        // With an order at subStatus 3, kept fixes are stored flagged 1.
        order(3);
        fix(22.5, 0, 36);
        assertEquals("1", points());
        // A move of 0.0001 degrees of latitude, about 11 m, adds no row, while the next fix, 0.001
        // degrees from the first, adds one.
        fix(22.5001, 10, 36);
        assertEquals("1", points());
        fix(22.501, 20, 36);
        assertEquals("11", points());
        // 0.001 degrees of latitude is about 111.2 m, so the mileage is measured from the first
        // fix to the third and the skipped one adds nothing.
        assertEquals(111.2, DynamicOrder.findAll().get(0).mileage, 0.1);
        // Fixes with speed 0, a repeated second, an earlier second, and a jump of 0.1 degrees
        // (about 11 km) in ten seconds all leave the table at two rows.
        fix(22.502, 30, 0);
        fix(22.503, 30, 36);
        fix(22.504, 25, 36);
        fix(22.6, 40, 36);
        assertEquals("11", points());

        // At subStatus 5 the next two fixes are stored flagged 0, giving "1100".
        TestSupport.sql("UPDATE dynamic_order SET subStatus = 5");
        fix(22.6, 50, 36);
        fix(22.6, 59, 36);
        assertEquals("1100", points());
    }

    @Test
    public void tokenRefresh() throws Exception {
        // Codes -1, -2 and -3 in turn: each restart sends a refresh. Code -1 leaves the service
        // running with no broadcast, while -2 and -3 stop it and broadcast ACTION_TOKEN_OUT_DATE.
        // Clearing the broadcasts keeps last() to the current round.
        for (int code = -1; code >= -3; code--) {
            api.reply("refresh", "{\"code\":" + code + "}");
            command(START, false);
            api.await("refresh");
            assertEquals(code < -1, shadowOf(service).isStoppedBySelf());
            assertEquals(code < -1 ? LocService.ACTION_TOKEN_OUT_DATE : null, last().getAction());
            shadowOf(app).clearBroadcastIntents();
        }
        // onDestroy must also stop the location client.
        service.onDestroy();
        assertFalse(client().isStarted());
    }

    @Test
    public void networkChanges() {
        // Clears PushManager's static instance before the checks below read push state.
        ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
        NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Losing the network broadcasts view.RECONNECTED_NET with no flag and switches to the dark
        // icon. Regaining it broadcasts with flag 1, restores the lg icon and starts
        // UploadService, while push stays off with no order.
        net(false);
        assertEquals(PKG + "view.RECONNECTED_NET", last().getAction());
        assertFalse(last().hasExtra("flag"));
        assertTrue(icon(R.mipmap.dark_launcher));
        shadowOf(app).clearStartedServices();
        net(true);
        assertEquals(1, last().getIntExtra("flag", 0));
        assertTrue(icon(R.mipmap.lg_launcher));
        assertEquals(UploadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        // A second "up" with no change leaves the test's own CONNECTIVITY_ACTION as the last
        // broadcast, so a repeated state sends nothing.
        net(true);
        assertEquals(ConnectivityManager.CONNECTIVITY_ACTION, last().getAction());

        // With the app process marked background, losing the network posts notification 0 with a
        // 0/100/200/300 ms vibration. With an order at subStatus 3, reconnecting clears that
        // notification and turns push on.
        RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), 1, null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        net(false);
        assertArrayEquals(new long[]{0, 100, 200, 300}, shadowOf(notes).getNotification(0).vibrate);
        order(3);
        net(true);
        assertNull(shadowOf(notes).getNotification(0));
        assertTrue(PushManager.getInstance().isPushTurnedOn(app));
    }

    @Test
    public void grayServiceGoesForegroundAndStops() {
        // GrayInnerService takes the foreground with the same notification id and then stops
        // itself straight away.
        LocService.GrayInnerService gray = Robolectric.buildService(LocService.GrayInnerService.class).create()
                .startCommand(0, 1).get();
        assertEquals(LocService.Notification_ID, shadowOf(gray).getLastForegroundNotificationId());
        assertTrue(shadowOf(gray).isStoppedBySelf());
    }
}
