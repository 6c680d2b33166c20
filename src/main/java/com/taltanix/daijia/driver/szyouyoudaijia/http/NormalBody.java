/*
 * Public-field holder of a code, a message and a data payload kept as an untyped Gson JsonElement.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.http;

import com.google.gson.JsonElement;

public class NormalBody {
    public int code;
    public String message;
    public JsonElement data;
}
