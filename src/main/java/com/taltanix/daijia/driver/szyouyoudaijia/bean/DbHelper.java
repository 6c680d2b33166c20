/*
 * Opens the single SQLite database that the bean classes share and creates its four tables on
 * first open. Every query goes through db(), which returns a writable handle from a helper bound
 * to the current application object.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltanix.daijia.driver.szyouyoudaijia.App;

/**
 * The app's one local database: the driver, the settings, the orders in progress and track points.
 */
public class DbHelper extends SQLiteOpenHelper {

    private static DbHelper helper;
    private final Context context;

    private DbHelper(Context context) {
        super(context, "driver.db", null, 1);
        this.context = context;
    }

    public static synchronized SQLiteDatabase db() {
        // Rebuilt when App.me() no longer matches the context the helper was made with, so the
        // helper never keeps an earlier application object.
        if (helper == null || helper.context != App.me()) {
            helper = new DbHelper(App.me());
        }
        return helper.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE driver_info (id INTEGER PRIMARY KEY, name TEXT, employToken TEXT, status INTEGER,"
                + " virtual TEXT, refreshTokenTime INTEGER, updateTime INTEGER)");
        // setting_info gets one row, seeded just below, which SettingInfo.findOne reads back with
        // LIMIT 1.
        db.execSQL("CREATE TABLE setting_info (daijia INTEGER, zhuanche INTEGER, paotui INTEGER, freight INTEGER,"
                + " zhuanxian INTEGER, employApplyImgNessesary INTEGER, lowestWorkVirtual REAL)");
        // every business type offered, photos required, no lowest balance
        db.execSQL("INSERT INTO setting_info VALUES (1, 1, 1, 1, 1, 1, 0)");
        db.execSQL("CREATE TABLE dynamic_order (orderId INTEGER, orderType TEXT, subStatus INTEGER, mileage REAL)");
        // AUTOINCREMENT ids only grow, so ordering by id gives insertion order, which the
        // latest-point and waiting-upload queries in LocationInfo rely on.
        db.execSQL("CREATE TABLE location_info (id INTEGER PRIMARY KEY AUTOINCREMENT, driverID INTEGER, orderId INTEGER,"
                + " orderType TEXT, latitude REAL, longitude REAL, speed REAL, radius REAL, direction REAL, locType TEXT,"
                + " locDate INTEGER, isUploaded INTEGER, isNeedUpload INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
