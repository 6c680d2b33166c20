/*
 * A mock driver API for Robolectric tests. The constructor starts a MockWebServer and writes its
 * URL into the app's "host" preference. Each request is keyed by its first path segment and held
 * on that call's semaphore until await() releases a permit or 10 seconds pass; then it gets the
 * reply set by reply() or fail(), or {"code":0}. login() and sql() seed the app's database
 * directly for tests that need a driver or rows.
 */
package com.taltanix.daijia.driver.szyouyoudaijia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taltanix.daijia.driver.szyouyoudaijia.bean.DbHelper;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DriverInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A driver API on MockWebServer that the app's "host" preference points at: each call answers
 * what reply() set for it, else {"code":0}, once await() lets it.
 */
public class TestSupport {

    public final MockWebServer server = new MockWebServer();
    private final Map<String, MockResponse> replies = new ConcurrentHashMap<>();
    /**
     * Each semaphore starts with zero permits, so every request waits until the test calls await
     * for that call name.
     */
    private final Map<String, Semaphore> gates = new ConcurrentHashMap<>();

    public TestSupport() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // For example, a request to /newestNotice?token=x is keyed "newestNotice"; replies
                // and gates both use this key.
                String call = request.getRequestUrl().pathSegments().get(0);
                // The result of tryAcquire is ignored, so after 10 seconds without an await the
                // reply is sent anyway.
                gate(call).tryAcquire(10, TimeUnit.SECONDS);
                MockResponse reply = replies.get(call);
                return reply != null ? reply : new MockResponse().setBody("{\"code\":0}");
            }
        });
        server.start();
        App.me().getSharedPreferences().edit().putString("host", server.url("/").toString()).apply();
    }

    private Semaphore gate(String call) {
        // putIfAbsent followed by get makes the dispatcher thread and the test thread share one
        // semaphore per call, whichever asks first; a release made before the request arrives
        // stays as a permit.
        gates.putIfAbsent(call, new Semaphore(0));
        return gates.get(call);
    }

    public void reply(String call, String json) {
        replies.put(call, new MockResponse().setBody(json));
    }

    public void fail(String call) {
        // A 500 with no body, so the client sees a non-200 status.
        replies.put(call, new MockResponse().setResponseCode(500));
    }

    /**
     * Waits for a request to the call, lets its reply go and runs its callback on the main thread.
     */
    public RecordedRequest await(String call) throws Exception {
        RecordedRequest request;
        // Requests to other calls are skipped until one for the named call is taken, waiting up to
        // 5 seconds for each.
        do {
            request = server.takeRequest(5, TimeUnit.SECONDS);
        } while (!request.getRequestUrl().pathSegments().get(0).equals(call));
        // Pending main-thread work runs before the reply is let go.
        shadowOf(Looper.getMainLooper()).idle();
        gate(call).release();
        long end = System.currentTimeMillis() + 5000;
        // The reply arrives on another thread, so this polls every 5 ms, up to 5 seconds, until
        // work is posted to the main looper, and the idle that follows runs that callback.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return request;
    }

    /**
     * Stores driver 7 (token "tok", 30 minutes) and logs it in.
     */
    public static DriverInfo login(int status, String virtual) {
        DriverInfo driver = new DriverInfo();
        // Id 7 is the value stored as driverId below, so that preference points at this record.
        driver.id = 7;
        driver.name = "张三";
        driver.employToken = "tok";
        driver.status = status;
        driver.virtual = virtual;
        driver.refreshTokenTime = 30;
        driver.save();
        App.me().getSharedPreferences().edit().putLong("driverId", 7).putBoolean("isLogin", true).apply();
        return driver;
    }

    /**
     * Runs raw SQL with bound arguments on the app's own database, for rows that no helper
     * creates.
     */
    public static void sql(String sql, Object... args) {
        DbHelper.db().execSQL(sql, args);
    }
}
