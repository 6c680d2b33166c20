/*
 * Copies the fields of a location fix that a filter script reads into a plain object, turning the
 * fix's time text into epoch milliseconds.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.bean;

import com.baidu.location.BDLocation;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.TimeUtil;

/**
 * A fix as location.lua's filter reads it.
 */
public class LuaPos {

    public double latitude;
    public double longitude;
    /** Milliseconds. */
    public long time;
    public double speed;
    public double radius;

    public static LuaPos fromLocation(BDLocation location) {
        LuaPos pos = new LuaPos();
        pos.latitude = location.getLatitude();
        pos.longitude = location.getLongitude();
        // Text that does not match the pattern gives 0.
        pos.time = TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", location.getTime());
        pos.speed = location.getSpeed();
        pos.radius = location.getRadius();
        return pos;
    }
}
