/*
 * Reads the one row of setting_info into booleans and a number; each integer flag is true when it
 * is non-zero.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.bean;

import android.database.Cursor;

/**
 * The company's settings: the business types offered, whether photos are required, and the lowest
 * balance a driver needs to take work.
 */
public class SettingInfo {

    public boolean daijia;
    public boolean zhuanche;
    public boolean paotui;
    public boolean freight;
    public boolean zhuanxian;
    public boolean employApplyImgNessesary;
    public double lowestWorkVirtual;

    public static SettingInfo findOne() {
        Cursor c = DbHelper.db().rawQuery("SELECT daijia, zhuanche, paotui, freight, zhuanxian, employApplyImgNessesary,"
                + " lowestWorkVirtual FROM setting_info LIMIT 1", null);
        try {
            // The row inserted when the database is created gives, by default, every flag true and
            // lowestWorkVirtual 0.
            c.moveToFirst();
            SettingInfo info = new SettingInfo();
            info.daijia = c.getInt(0) != 0;
            info.zhuanche = c.getInt(1) != 0;
            info.paotui = c.getInt(2) != 0;
            info.freight = c.getInt(3) != 0;
            info.zhuanxian = c.getInt(4) != 0;
            info.employApplyImgNessesary = c.getInt(5) != 0;
            info.lowestWorkVirtual = c.getDouble(6);
            return info;
        } finally {
            c.close();
        }
    }
}
