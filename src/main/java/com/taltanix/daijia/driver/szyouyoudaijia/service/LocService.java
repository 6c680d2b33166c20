/*
 * A long-running foreground service that drives Baidu location updates, filters each fix through a
 * Lua script, stores track points for ongoing orders, keeps the login token refreshed and reacts
 * to connectivity changes. ACTION_START_LOCATION picks a scan interval from order and driver
 * state, restarts the LocationClient, replaces the token refresh timer and sets a one-minute wake
 * alarm. ACTION_STOP_LOCATION stops updates and can also stop the service. Each valid fix is
 * broadcast, saved as the app's last location and passed to uploadPosition, then handed with the
 * previous fix to the Lua function "filter"; only a true result lets it reach the database. The
 * Lua state is opened in onCreate, used by every location callback and closed in onDestroy.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.taltanix.daijia.driver.szyouyoudaijia.App;
import com.taltanix.daijia.driver.szyouyoudaijia.DriverApp;
import com.taltanix.daijia.driver.szyouyoudaijia.MainActivity;
import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DynamicOrder;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.LocationInfo;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.LuaPos;
import com.taltanix.daijia.driver.szyouyoudaijia.dirty.DirtyReceiver;
import com.taltanix.daijia.driver.szyouyoudaijia.http.ApiService;
import com.taltanix.daijia.driver.szyouyoudaijia.http.NormalBody;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.EMCoordinateConvert;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.FileUtil;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.IoUtils;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.LogUtil;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.TimeUtil;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.Utils;
import com.taltanix.daijia.driver.szyouyoudaijia.view.BaseActivity;
import com.taltanix.daijia.driver.szyouyoudaijia.view.WorkActivity;
import com.igexin.sdk.PushManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.keplerproject.luajava.LuaStateFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 定位，解析处理，上传功能
 */
public class LocService extends Service implements BDLocationListener {
    /**
     * Broadcast sent for every valid fix, with the BDLocation itself in the extra
     * "params_location".
     */
    public final static String ACTION_ON_GET_LOCATION = "com.taltanix.daijia.driver.szyouyoudaijia.location.ON_GET_LOCATION";
    public final static String ACTION_START_LOCATION =
            "com.taltanix.daijia.driver.szyouyoudaijia.location.ACTION_START_LOCATION";
    public final static String ACTION_STOP_LOCATION =
            "com.taltanix.daijia.driver.szyouyoudaijia.location.ACTION_STOP_LOCATION";
    /**
     * Sent when token refresh answers with code -2 or -3, just before the service stops itself.
     */
    public final static String ACTION_TOKEN_OUT_DATE =
            "com.taltanix.daijia.driver.szyouyoudaijia.location.TOKEN_OUT_DATE";
    private LocationClient mLocClient;
    /**
     * Static so that the static insertLocationToDB can read the driver id; the constructor sets
     * it.
     */
    private static DriverApp mApp;//应用级别的单例模式
    private LocationClientOption option;
    /**
     * Vibration pattern for the offline notification: wait 0 ms, vibrate 100, pause 200, vibrate
     * 300.
     */
    private long[] vir = {0, 100, 200, 300};
    /**
     * Each offline notification is appended here; the list is read only as a non-null check before
     * the offline notification is cancelled.
     */
    List<Notification> notifications = null;
    private NotificationManager mNotificationManager;
    /**
     * Set when the network drops and cleared once the reconnect broadcast with flag 1 is sent, so
     * that broadcast goes out once per outage.
     */
    private boolean lostedNet = false; //是否失去网络连接
    /**
     * Milliseconds passed to setScanSpan; each start command recomputes it before startLocation
     * reads it.
     */
    private int scanTime = 8000;
    private DriverInfo driver;
    /**
     * Holds the globals of location.lua, which must define the function "filter" that
     * onReceiveLocation calls.
     */
    private LuaState luaState;
    /**
     * Set by the first showNotify and not reset, so on the connected path a start command does not
     * rebuild the foreground notification.
     */
    private boolean notifitionShowing = false;

    /**
     * Fetches the application singleton at construction, so mApp is set before onCreate and before
     * any static use.
     */
    public LocService() {
        mApp = DriverApp.getInstance();
    }

    private Timer timer;
    private TimerTask timerTask;

    @Override
    public void onCreate() {
        super.onCreate();
        luaState = LuaStateFactory.newLuaState();
        luaState.openLibs();
        String script = loadLuaFile("location.lua");
        luaState.LdoString(script);
        // This driver is reloaded on every connectivity broadcast, and saveLocation's caller uses
        // its id.
        driver = mApp.getDriverInfo();

        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//监听网络变化
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, mFilter);
        notifications = new ArrayList<Notification>();
    }

    /**
     * Reads an asset as a string through FileUtil.readByByte; returns null if the asset cannot be
     * opened or read, and closes the stream in both cases.
     */
    public String loadLuaFile(String filename) {
        InputStream input = null;
        try {
            input = getAssets().open(filename);
            return FileUtil.readByByte(input);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (input != null) {
                IoUtils.close(input);
            }
        }
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent comes from the system restarting this sticky service; it then returns
        // NOT_STICKY and does nothing.
        if (intent == null || intent.getAction() == null) {
            return START_NOT_STICKY;
        }
        String action = intent.getAction();
        if (ACTION_STOP_LOCATION.equals(action)) {
            if (mLocClient != null) {
                mLocClient.stop();
            }
            // Without the "exit" extra only location updates stop, and the service, its timer and
            // its receiver stay alive.
            boolean isExit = intent.getBooleanExtra("exit", false);
            if (isExit) {
                try {
                    stopSelf();
                } catch (Exception e) {

                }
            }
        } else if (ACTION_START_LOCATION.equals(action)) {
            // When online, the bright icon is shown only if no notification is up yet; when
            // offline, the dark icon always replaces it.
            if (Utils.isConnected(mApp)) {//是否联网判断，不进行无畏的请求
                //判断通知是否已显示
                if (!notifitionShowing) {
                    showNotify(this, R.mipmap.lg_launcher);
                }

            } else {
                showNotify(this, R.mipmap.dark_launcher);
            }
            // Example: one ongoing order gives 8000 ms; no orders and driver status 0 gives 60000
            // ms; no orders and any other status gives 15000 ms.
            if (DynamicOrder.findAll().size() != 0)
                scanTime = 8000;
            else if (DriverApp.getInstance().getDriverInfo().status == 0) {
                scanTime = 60 * 1000;
            } else {
                scanTime = 15000;
            }
            startLocation();
            // Each start request replaces the refresh timer with a new one.
            startJishi();

            //启动闹钟,定时唤醒本身
            AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
            // Broadcasts DirtyReceiver.GRAY_ACTTION one minute from now; the same request code and
            // FLAG_UPDATE_CURRENT reuse one PendingIntent, so each start replaces the pending
            // alarm instead of adding another.
            Intent wake = new Intent();
            wake.setAction(DirtyReceiver.GRAY_ACTTION);
            PendingIntent pi = PendingIntent.getBroadcast(this, WAKE_REQUEST_CODE, wake, PendingIntent.FLAG_UPDATE_CURRENT);
            alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + ALARM_INTERVAL, pi);
        }
        // Sticky for every non-null action, including unknown ones, so the system restarts the
        // service after killing it.
        return START_STICKY;
    }

    /**
     * Builds a fresh option on each call so a changed scanTime takes effect; an existing client is
     * stopped and reused rather than recreated.
     */
    private synchronized void startLocation() {

        if (option != null) {
            option = null;
        }

        if (mLocClient != null) {
            mLocClient.stop();
        }
        option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
        option.setScanSpan(scanTime);// 设置发起定位请求的间隔时间
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.SetIgnoreCacheException(true);
        option.setIsNeedLocationPoiList(true);
        option.setProdName("em_driver");
        option.setOpenGps(true);
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
        }
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(this);
        mLocClient.start();
    }

    private void showNotify(Context context, int resId) {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // Tapping the foreground notification opens MainActivity as the launcher would.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, intent, 0);
        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.bar_icon);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId));
        mBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        mBuilder.setContentTitle(getResources().getString(R.string.app_name));
        mBuilder.setContentText(getResources().getString(R.string.app_name) + context.getResources().getString(R.string.houtai));
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setOngoing(true);
        Notification notification = mBuilder.build();
        // Ongoing and no-clear flags keep the user from swiping the notification away while the
        // service runs in the foreground.
        notification.flags = Notification.FLAG_ONGOING_EVENT
                | Notification.FLAG_NO_CLEAR;
        // Always uses Notification_ID, so each call replaces the current foreground notification;
        // for example, a connectivity change swaps the bright and dark icons.
        startForeground(Notification_ID, notification);
        notifitionShowing = true;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Null fixes are dropped silently. A fix with either coordinate equal to Double.MIN_VALUE
        // or exactly 0.0 is invalid and only causes a LOC_FAILED broadcast.
        if (location == null) {
            return;
        }
        //过滤SDK返回的无效定位
        if (location.getLongitude() != Double.MIN_VALUE && location.getLatitude() != Double.MIN_VALUE &&
                location.getLatitude() != Double.MIN_VALUE && location.getLongitude() != Double.MIN_VALUE &&
                location.getLatitude() != 0.0 && location.getLongitude() != 0.0) {
            // parseTime turns the fix's time string into milliseconds, and dividing by 1000 logs
            // it in seconds.
            LogUtil.e("receiveLoc", "返回位置信息的时间--->" + location.getTime() + ":" + TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", location.getTime()) / 1000);
            broadLocationReceived(location, ACTION_ON_GET_LOCATION);

            // The previous fix must be read before setmLastBDLocation overwrites it below, or the
            // filter would compare the fix with itself.
            BDLocation lastLocation = mApp.getmLastBDLocation();

            LuaPos lastPos = null;
            if (lastLocation != null) {
                lastPos = LuaPos.fromLocation(lastLocation);
            }
            LuaPos currentPos = LuaPos.fromLocation(location);
            // Lua call sequence: push the global "filter", push the previous position (nil on the
            // first fix) and the current one, call with 2 arguments and 1 result, store it as
            // global "result", then read it back.
            luaState.getField(LuaState.LUA_GLOBALSINDEX, "filter");
            if (lastPos == null) {
                luaState.pushNil();
            } else {
                luaState.pushJavaObject(lastPos);
            }
            luaState.pushJavaObject(currentPos);
            luaState.call(2, 1);
            luaState.setField(LuaState.LUA_GLOBALSINDEX, "result");
            LuaObject object = luaState.getLuaObject("result");

            Location loc = EMCoordinateConvert.formatToLocation(location);
            //保存城市
            String city = location.getCity();
            // For these four municipalities the province name replaces the city, so "city" holds
            // the municipality name.
            if (location.getProvince() != null && (location.getProvince().contains("北京") || location.getProvince().contains("天津") || location.getProvince().contains("重庆") || location.getProvince().contains("上海"))) {
                city = location.getProvince();
            }
            SharedPreferences.Editor editor = App.me().getSharedPreferences().edit();
            editor.putString("city", city);
            editor.apply();

            // The last location and uploadPosition run for every valid fix; the filter's verdict
            // only decides the database writes below.
            mApp.setmLastBDLocation(location);
            mApp.uploadPosition();
            if (object.getBoolean()) {

                List<DynamicOrder> onGoingOrders = DynamicOrder.findAll();
                // With no ongoing orders, a point without order data is stored only when this
                // driver has no LocationInfo rows at all.
                if (onGoingOrders != null && onGoingOrders.size() > 0) {
                    saveLocation(loc, onGoingOrders);/**进行保存*/
                } else {//没有订单时,要检查下数据库
                    if (LocationInfo.findOneByDriverId(driver.id) == null) {
                        insertLocationToDB(loc, null);
                    }
                }
            }
        } else {
            // Screens listening for BaseActivity.LOC_FAILED learn that the fix was rejected.
            Intent intent = new Intent();
            intent.setAction(BaseActivity.LOC_FAILED);
            sendBroadcast(intent);
        }
    }

    /**
     * 返回坐标更新
     *
     * @param oLoc
     * @param action
     */
    private void broadLocationReceived(BDLocation oLoc, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("params_location", oLoc);
        sendBroadcast(intent);
    }


    @Override
    public void onDestroy() {

        // Tears down in reverse of setup: connectivity receiver, location listener and client,
        // token timer, Lua state, then the foreground notification.
        unregisterReceiver(mReceiver);
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(this);
            mLocClient.stop();
        }
        if (timer != null) {
            timer.cancel();
        }
        // The isClosed check keeps close from running on an already closed state.
        if (luaState != null && !luaState.isClosed()) {
            luaState.close();
        }
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * 保存位置信息
     *
     * @param loc
     * @param orders
     */
    private void saveLocation(Location loc, List<DynamicOrder> orders) {
        // A zero speed or a driver id of 0 skips saving for every order.
        if (loc.getSpeed() == 0 || 0 == mApp.getDriverId())
            return;
        // Each order is compared with its own last stored point; subStatus 3 counts distance and
        // subStatus 5 records every point.
        for (DynamicOrder order : orders) {
            //获取数据库里面最后一位
            LocationInfo locationInfo = LocationInfo.findLastByDriverIdAndOrderIdAndOrderType(mApp.getDriverId(), order.orderId, order.orderType);
            //如果数据库为空，则不做距离计算
            if (locationInfo != null) {
                //行驶中要做距离和位置计算
                if (order.subStatus == 3) {
                    //距离记录
                    double distanc = DistanceUtil.getDistance(new LatLng(locationInfo.latitude, locationInfo.longitude), new LatLng(loc.getLatitude(), loc.getLongitude()));
                    // Example: a stored point 25 m away saves nothing and stays the reference, so
                    // slow movement counts once it reaches 30 m; at 42 m mileage grows by 42, is
                    // persisted, and the new point becomes the reference.
                    if (distanc >= 30) {
                        order.mileage += distanc;
                        order.updateMileage();
                        insertLocationToDB(loc, order);
                    }
                } else if (order.subStatus == 5) {
                    //司机等待过程也需要记录
                    insertLocationToDB(loc, order);
                }
            } else {
                //行驶中，记录第一个位置点
                if (order.subStatus == 3) {
                    // The first point of a subStatus 3 order is stored without distance; a
                    // subStatus 5 order with no stored point saves nothing here.
                    insertLocationToDB(loc, order);
                }
            }
        }
    }


    /**
     * Static, and also called with a null order; then orderId, orderType and isNeedUpload keep
     * LocationInfo's defaults. Only subStatus 3 marks the point as needing upload.
     */
    public static void insertLocationToDB(Location loc, DynamicOrder order) {
        LocationInfo locationInfo = new LocationInfo();

        locationInfo.driverID = mApp.getDriverId();
        locationInfo.latitude = loc.getLatitude();
        locationInfo.longitude = loc.getLongitude();
        locationInfo.speed = loc.getSpeed();
        locationInfo.radius = loc.getAccuracy();
        locationInfo.direction = loc.getBearing();
        // The Location's provider string is what is stored as locType.
        locationInfo.locType = loc.getProvider();
        locationInfo.locDate = loc.getTime();
        locationInfo.isUploaded = false;
        if (order != null) {
            locationInfo.orderId = order.orderId;
            locationInfo.orderType = order.orderType;
            if (order.subStatus == 3) {
                locationInfo.isNeedUpload = true;
            } else {
                locationInfo.isNeedUpload = false;
            }
        }
        locationInfo.save();
    }

    /**
     * Cancels any previous timer and runs tokenRefresh at once, then every half of
     * refreshTokenTime minutes; for example, 30 gives 30*60*1000/2 = 900000 ms. If no DriverInfo
     * row exists, no new timer is made and any old one keeps running.
     */
    private void startJishi() {
        DriverInfo driverInfo = DriverInfo.findByID(DriverApp.getInstance().getDriverId());
        if (driverInfo != null) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The token is read once when the timer is built, so every tick sends that
                    // same token until startJishi runs again.
                    tokenRefresh(driverInfo.employToken);
                }
            };
            timer.schedule(timerTask, 0, driverInfo.refreshTokenTime * 60 * 1000 / 2);
        }

    }

    /**
     * Sends the token asynchronously. A non-200 reply goes to the empty onFailure, so null
     * arguments there are harmless. Codes -2 or -3 stop the timer, broadcast ACTION_TOKEN_OUT_DATE
     * and stop the service; other codes are ignored.
     */
    public void tokenRefresh(final String token) {
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        api.refresh(token).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    NormalBody body = response.body();
                    if (body.code != 0 && (body.code == -2 || body.code == -3)) {
                        if (timer != null && timerTask != null) {
                            timer.cancel();
                            timerTask.cancel();
                        }
                        Intent intent = new Intent();
                        intent.setAction(ACTION_TOKEN_OUT_DATE);
                        LocService.this.sendBroadcast(intent);
                        LocService.this.stopSelf();
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {

            }
        });
    }

    /**
     * Reacts to connectivity changes by switching the foreground icon, warning about lost network
     * and resyncing once the network is back.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Reloads the driver on each change, and does nothing when no driver information
                // exists.
                driver = mApp.getDriverInfo();
                //没有司机信息时不做处理
                if (driver != null) {
                    if (cm != null) {
                        NetworkInfo info = cm.getActiveNetworkInfo();
                        // Offline: in the background a vibrating notification is posted; in the
                        // foreground RECONNECTED_NET is broadcast without a flag. Either way the
                        // foreground icon turns dark.
                        if (info == null || !info.isConnected()) {//判断网络连接情况
                            lostedNet = true;
                            if (Utils.isRunningInBackground(context)) {
                                newShowNotify(context, getString(R.string.no_net), getString(R.string.app_name) + getString(R.string.hint), getString(R.string.no_net), R.mipmap.dark_launcher, vir);
                            } else {
                                Intent i = new Intent();
                                i.setPackage(getPackageName());
                                i.setAction(BaseActivity.RECONNECTED_NET);
                                context.sendBroadcast(i);
                            }
                            showNotify(LocService.this, R.mipmap.dark_launcher);

                        } else {
                            // Push is turned back on only when running orders exist and push is
                            // currently off.
                            if (DynamicOrder.finAllRunningOrders().size() != 0 && !PushManager.getInstance().isPushTurnedOn(context)) {
                                PushManager.getInstance().turnOnPush(context);
                            }
                            //有网络，开始时,同步一次
                            Intent mIntent = new Intent();
                            // On reconnect, UploadService is asked to sync the driver status once.
                            mIntent.setAction(UploadService.ACTION_UPLOAD_DRIVER_STATUS);
                            mIntent.setClass(LocService.this, UploadService.class);
                            mIntent.setPackage(LocService.this.getPackageName());
                            startService(mIntent);

                            showNotify(LocService.this, R.mipmap.lg_launcher);

                            // mNotificationManager is set only in newShowNotify, so this cancel of
                            // the offline notification (id 0) happens only after one has been
                            // posted.
                            if (notifications != null && mNotificationManager != null) {
                                mNotificationManager.cancel(0);
                            }
                            // Flag 1 tells listeners the network came back after an outage this
                            // receiver saw.
                            if (lostedNet) {
                                Intent reConnNetIntent = new Intent();
                                reConnNetIntent.setPackage(getPackageName());
                                reConnNetIntent.setAction(BaseActivity.RECONNECTED_NET);
                                reConnNetIntent.putExtra("flag", 1);
                                context.sendBroadcast(reConnNetIntent);
                                lostedNet = false;
                            }
                        }
                    } else {
                        // Without a ConnectivityManager it acts as offline, but sends flag 0 and
                        // leaves lostedNet unset, so no reconnect broadcast follows.
                        if (Utils.isRunningInBackground(context)) {
                            newShowNotify(context, getString(R.string.no_net), getResources().getString(R.string.app_name) + getString(R.string.hint), getString(R.string.no_net), R.mipmap.dark_launcher, vir);
                        } else {
                            Intent i = new Intent();
                            i.setPackage(getPackageName());
                            i.setAction(BaseActivity.RECONNECTED_NET);
                            i.putExtra("flag", 0);
                            context.sendBroadcast(i);
                        }
                        showNotify(LocService.this, R.mipmap.dark_launcher);
                    }
                }

            }
        }
    };

    /**
     * Posts an auto-cancelling notification under id 0, separate from the foreground id, so each
     * post replaces the last; tapping it opens WorkActivity with CLEAR_TOP. The tick argument
     * becomes the ticker text.
     */
    private void newShowNotify(Context context, String tick, String title, String desc, int resId, long[] vir) {
        String ns = Context.NOTIFICATION_SERVICE;
        mNotificationManager = (NotificationManager) DriverApp.getInstance().getSystemService(ns);

        Intent notificationIntent = new Intent(context, WorkActivity.class);
        notificationIntent
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(
                DriverApp.getInstance(), 0, notificationIntent, 0);

        NotificationCompat.Builder mBuilder;
        mBuilder = new NotificationCompat.Builder(DriverApp.getInstance());
        mBuilder.setSmallIcon(R.mipmap.bar_icon);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId));
        mBuilder.setColor(getResources().getColor(R.color.colorPrimary));
        mBuilder.setTicker(tick);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(desc);
        mBuilder.setVibrate(vir);
        mBuilder.setContentIntent(contentIntent);
        Notification notification = mBuilder.build();
        // 点击自动消失
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(0, notification);
        notifications.add(notification);
    }


    /**
     * Shared by the main foreground notification and GrayInnerService's startForeground.
     */
    public static final int Notification_ID = 0x666666;


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * Request code of the wake alarm's PendingIntent; keeping it fixed is what lets each alarm
     * replace the previous one.
     */
    public static final int WAKE_REQUEST_CODE = 6666;
    /**
     * One minute, in milliseconds, until the wake alarm fires.
     */
    private final static int ALARM_INTERVAL = 1 * 60 * 1000;

    /**
     * A started-only service: it enters the foreground under Notification_ID with an empty
     * Notification and stops itself at once; binding throws.
     */
    public static class GrayInnerService extends Service {

        String TAG = "Tag";

        @Override
        public void onCreate() {
            super.onCreate();
            LogUtil.i(TAG, "InnerService -> onCreate");
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            LogUtil.i(TAG, "InnerService -> onStartCommand");
            startForeground(Notification_ID, new Notification());
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            throw new UnsupportedOperationException("Not yet implemented");
        }

        @Override
        public void onDestroy() {
            LogUtil.i(TAG, "InnerService -> onDestroy");
            super.onDestroy();
        }
    }

}
