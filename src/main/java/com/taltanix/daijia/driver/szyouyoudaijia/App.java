package com.taltanix.daijia.driver.szyouyoudaijia;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The application; its one preferences file holds the login state, the city and the API host.
 */
public class App extends Application {

    private static App instance;

    public static App me() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public SharedPreferences getSharedPreferences() {
        return getSharedPreferences("driver", Context.MODE_PRIVATE);
    }
}
