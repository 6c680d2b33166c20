/*
 * Routes start-up by the "isLogin" preference, which the login screen sets: a logged-in driver
 * goes to the work screen and anyone else to login. Finishing at once keeps this screen out of the
 * back stack.
 */
package com.taltanix.daijia.driver.szyouyoudaijia;

import android.content.Intent;
import android.os.Bundle;

import com.taltanix.daijia.driver.szyouyoudaijia.view.BaseActivity;
import com.taltanix.daijia.driver.szyouyoudaijia.view.LoginActivity;
import com.taltanix.daijia.driver.szyouyoudaijia.view.WorkActivity;

/**
 * The launcher: opens the work screen for a logged-in driver, else the login screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isLogin = App.me().getSharedPreferences().getBoolean("isLogin", false);
        startActivity(new Intent(this, isLogin ? WorkActivity.class : LoginActivity.class));
        finish();
    }
}
