package com.taltanix.daijia.driver.szyouyoudaijia.utils;

import android.location.Location;

import com.baidu.location.BDLocation;

public class EMCoordinateConvert {

    /**
     * The fix as an android Location, its provider the fix's locType and its speed in m/s.
     */
    public static Location formatToLocation(BDLocation bdLocation) {
        Location location = new Location(String.valueOf(bdLocation.getLocType()));
        location.setLatitude(bdLocation.getLatitude());
        location.setLongitude(bdLocation.getLongitude());
        location.setSpeed(bdLocation.getSpeed() / 3.6f);
        location.setAccuracy(bdLocation.getRadius());
        location.setBearing(bdLocation.getDirection());
        location.setTime(TimeUtil.parseTime("yyyy-MM-dd HH:mm:ss", bdLocation.getTime()));
        return location;
    }
}
