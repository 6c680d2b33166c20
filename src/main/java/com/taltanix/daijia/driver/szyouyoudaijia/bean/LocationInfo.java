/*
 * Stores GPS track points in location_info and reads them back for the upload path. save inserts a
 * point and keeps the row id the database assigns. findWaitingUpload picks the driver's points
 * that have isNeedUpload set and isUploaded clear, oldest first. markUploaded sets isUploaded on
 * those points once the server accepts them. Every read goes through one query builder that
 * selects the columns in a fixed order.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored track point.
 */
public class LocationInfo {

    /**
     * This order fixes the cursor indexes used in find; for example, latitude is column 4 and
     * isNeedUpload is column 12.
     */
    private static final String COLUMNS = "id, driverID, orderId, orderType, latitude, longitude, speed, radius,"
            + " direction, locType, locDate, isUploaded, isNeedUpload";

    public long id;
    public long driverID;
    public long orderId;
    public String orderType;
    public double latitude;
    public double longitude;
    public double speed;
    public double radius;
    public double direction;
    public String locType;
    public long locDate;
    public boolean isUploaded;
    public boolean isNeedUpload;

    public void save() {
        ContentValues values = new ContentValues();
        values.put("driverID", driverID);
        values.put("orderId", orderId);
        values.put("orderType", orderType);
        values.put("latitude", latitude);
        values.put("longitude", longitude);
        values.put("speed", speed);
        values.put("radius", radius);
        values.put("direction", direction);
        values.put("locType", locType);
        values.put("locDate", locDate);
        // The booleans are stored by SQLite as 1 and 0, which matches the = 1 and = 0 tests in
        // findWaitingUpload.
        values.put("isUploaded", isUploaded);
        values.put("isNeedUpload", isNeedUpload);
        // insert returns -1 when the row cannot be written, and that value then becomes the id.
        id = DbHelper.db().insert("location_info", null, values);
    }

    public static LocationInfo findOneByDriverId(long driverId) {
        List<LocationInfo> found = find("WHERE driverID = ? LIMIT 1", String.valueOf(driverId));
        return found.isEmpty() ? null : found.get(0);
    }

    public static LocationInfo findLastByDriverIdAndOrderIdAndOrderType(long driverId, long orderId, String orderType) {
        // ORDER BY id DESC returns the newest point of that order, since ids grow with each
        // insert.
        List<LocationInfo> found = find("WHERE driverID = ? AND orderId = ? AND orderType = ? ORDER BY id DESC LIMIT 1",
                String.valueOf(driverId), String.valueOf(orderId), orderType);
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The driver's points flagged for upload and not uploaded yet.
     */
    public static List<LocationInfo> findWaitingUpload(long driverId) {
        return find("WHERE driverID = ? AND isNeedUpload = 1 AND isUploaded = 0 ORDER BY id", String.valueOf(driverId));
    }

    public static void markUploaded(List<LocationInfo> points) {
        ContentValues values = new ContentValues();
        // Runs one update per point by id, so an empty list does nothing.
        values.put("isUploaded", true);
        for (LocationInfo point : points) {
            DbHelper.db().update("location_info", values, "id = ?", new String[]{String.valueOf(point.id)});
        }
    }

    private static List<LocationInfo> find(String where, String... args) {
        List<LocationInfo> points = new ArrayList<LocationInfo>();
        // The where text is appended as given, and its ? marks take args in order; for example,
        // three marks take driver id, order id and order type.
        Cursor c = DbHelper.db().rawQuery("SELECT " + COLUMNS + " FROM location_info " + where, args);
        try {
            while (c.moveToNext()) {
                LocationInfo info = new LocationInfo();
                info.id = c.getLong(0);
                info.driverID = c.getLong(1);
                info.orderId = c.getLong(2);
                info.orderType = c.getString(3);
                info.latitude = c.getDouble(4);
                info.longitude = c.getDouble(5);
                info.speed = c.getDouble(6);
                info.radius = c.getDouble(7);
                info.direction = c.getDouble(8);
                info.locType = c.getString(9);
                info.locDate = c.getLong(10);
                info.isUploaded = c.getInt(11) != 0;
                info.isNeedUpload = c.getInt(12) != 0;
                points.add(info);
            }
        } finally {
            c.close();
        }
        return points;
    }
}
