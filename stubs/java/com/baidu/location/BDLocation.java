// Stand-in for the Baidu location SDK's fix: one location reading.
package com.baidu.location;

import java.io.Serializable;

/**
 * Keeps only these nine fields with plain setters, whereas the Baidu SDK's fix also carries
 * further readings such as the address and the altitude.
 */
public class BDLocation implements Serializable {
    private double latitude;
    private double longitude;
    private String time; // "yyyy-MM-dd HH:mm:ss"
    private String city;
    private String province;
    private float speed; // km/h
    private float radius;
    private float direction;
    private int locType;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }
}
