/*
 * Drives the login screen, with the phone number already filled in, against the TestSupport
 * server. A refused login, whether from a missing password, an error code or a failed call, toasts
 * the matching message and stays on the screen. A good login calls login and then getEmploy with
 * the returned token. It then stores the driver, marks the session in shared preferences and moves
 * to the work screen.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.EditText;

import com.taltanix.daijia.driver.szyouyoudaijia.App;
import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.TestSupport;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DriverInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private TestSupport api;
    private LoginActivity screen;

    @Before
    public void open() throws Exception {
        api = new TestSupport();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_phone)).setText("13800000000");
    }

    private void submit() {
        screen.findViewById(R.id.login_submit).performClick();
    }

    @Test
    public void refusedLoginsStayOnTheScreen() throws Exception {
        // With the password still empty, the prompt asks for both phone and password.
        submit();
        assertEquals(screen.getString(R.string.input_phone_password), ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.login_password)).setText("bad");
        api.reply("login", "{\"code\":-4}");
        submit();
        assertEquals("bad", api.await("login").getRequestUrl().queryParameter("password"));
        // -4 has no string of its own, so the generic text quoting the code appears.
        assertEquals("请求失败（错误码：-4）", ShadowToast.getTextOfLatestToast());
        api.fail("login");
        submit();
        api.await("login");
        // A failed call is reported with the no-network text.
        assertEquals(screen.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void knownDriverLandsOnWork() throws Exception {
        ((EditText) screen.findViewById(R.id.login_password)).setText("123456");
        // Both replies are queued before the click because a successful login goes straight on to
        // fetch the driver with the new token t1.
        api.reply("login", "{\"code\":0,\"data\":{\"name\":\"张三\",\"employToken\":\"t1\"}}");
        api.reply("getEmploy", "{\"code\":0,\"data\":{\"id\":9,\"name\":\"张三\",\"employToken\":\"t1\",\"status\":1,"
                + "\"virtual\":\"200.0\",\"refreshTokenTime\":30}}");
        submit();
        api.await("login");
        assertEquals("t1", api.await("getEmploy").getRequestUrl().queryParameter("employToken"));
        assertEquals("200.0", DriverInfo.findByID(9).virtual);
        SharedPreferences sp = App.me().getSharedPreferences();
        // driverId comes from the getEmploy reply (9), since the login reply carries no id.
        assertEquals(9, sp.getLong("driverId", 0));
        assertTrue(sp.getBoolean("isLogin", false));
        assertEquals(WorkActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
