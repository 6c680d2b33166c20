/*
 * Maps the driver that the server returns, parsed by Gson at login, to a row of driver_info keyed
 * by id. findByID reads a row back, save writes the whole record and replaces any row with that
 * id, and updateBasic rewrites every column except id and employToken.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The logged-in driver as the server describes it; field names match its JSON.
 */
public class DriverInfo {

    public long id;
    public String name;
    public String employToken;
    /** 0 is offline. */
    public int status;
    /** The balance. */
    public String virtual;
    /** Minutes a token lives. */
    public int refreshTokenTime;
    public long updateTime;

    public static DriverInfo findByID(long id) {
        Cursor c = DbHelper.db().rawQuery("SELECT id, name, employToken, status, virtual, refreshTokenTime, updateTime"
                + " FROM driver_info WHERE id = ?", new String[]{String.valueOf(id)});
        try {
            if (!c.moveToFirst()) {
                // With no stored row for the id, as with the 0 that DriverApp.getDriverId gives
                // when nobody is logged in, the result is null.
                return null;
            }
            DriverInfo info = new DriverInfo();
            info.id = c.getLong(0);
            info.name = c.getString(1);
            info.employToken = c.getString(2);
            info.status = c.getInt(3);
            info.virtual = c.getString(4);
            info.refreshTokenTime = c.getInt(5);
            info.updateTime = c.getLong(6);
            return info;
        } finally {
            c.close();
        }
    }

    public void save() {
        ContentValues values = basicValues();
        values.put("id", id);
        values.put("employToken", employToken);
        // CONFLICT_REPLACE lets a second login of the same driver overwrite the old row instead of
        // failing on the primary key.
        DbHelper.db().insertWithOnConflict("driver_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateBasic() {
        // Leaves employToken untouched, so the stored token survives. A driver with no row yet is
        // not inserted here.
        DbHelper.db().update("driver_info", basicValues(), "id = ?", new String[]{String.valueOf(id)});
    }

    private ContentValues basicValues() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("status", status);
        values.put("virtual", virtual);
        values.put("refreshTokenTime", refreshTokenTime);
        values.put("updateTime", updateTime);
        return values;
    }
}
