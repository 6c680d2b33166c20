/*
 * Read-only holder for a name and an employToken; with no setters or constructor, only reflection
 * can fill its private fields.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.http;

public class Data {
    public String getName() {
        return name;
    }

    private String name;

    public String getEmployToken() {
        return employToken;
    }

    private String employToken;

    @Override
    public String toString() {
        return "Data{" +
                "name='" + name + '\'' +
                ", employToken='" + employToken + '\'' +
                '}';
    }
}
