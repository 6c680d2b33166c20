/*
 * Reads the orders stored in dynamic_order and writes back the mileage of one of them. findAll
 * returns every row, finAllRunningOrders returns only rows with subStatus 3, and updateMileage
 * finds its row by orderId and orderType together.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.bean;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * An order the driver has in progress; subStatus 3 is driving, 5 is waiting.
 */
public class DynamicOrder {

    public long orderId;
    public String orderType;
    public int subStatus;
    public double mileage;

    public static List<DynamicOrder> findAll() {
        return find("SELECT orderId, orderType, subStatus, mileage FROM dynamic_order", null);
    }

    public static List<DynamicOrder> finAllRunningOrders() {
        return find("SELECT orderId, orderType, subStatus, mileage FROM dynamic_order WHERE subStatus = ?",
                new String[]{"3"});
    }

    public void updateMileage() {
        ContentValues values = new ContentValues();
        values.put("mileage", mileage);
        // The row is matched on orderId and orderType together. If none matches, nothing is
        // written and no error is raised.
        DbHelper.db().update("dynamic_order", values, "orderId = ? AND orderType = ?",
                new String[]{String.valueOf(orderId), orderType});
    }

    private static List<DynamicOrder> find(String sql, String[] args) {
        List<DynamicOrder> orders = new ArrayList<DynamicOrder>();
        Cursor c = DbHelper.db().rawQuery(sql, args);
        try {
            // An empty table gives an empty list, never null.
            while (c.moveToNext()) {
                DynamicOrder order = new DynamicOrder();
                order.orderId = c.getLong(0);
                order.orderType = c.getString(1);
                order.subStatus = c.getInt(2);
                order.mileage = c.getDouble(3);
                orders.add(order);
            }
        } finally {
            c.close();
        }
        return orders;
    }
}
