/*
 * Robolectric tests for where MainActivity sends the user at launch. launch() takes MainActivity
 * through its whole start-up lifecycle and returns the next activity intent it started. With no
 * stored login that intent is LoginActivity. After TestSupport.login it is WorkActivity, and the
 * second test builds that screen from the same intent to check the location service start, the
 * driver's name and online status, the notice from the mock API, and the withdrawal button.
 */
package com.taltanix.daijia.driver.szyouyoudaijia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.taltanix.daijia.driver.szyouyoudaijia.service.LocService;
import com.taltanix.daijia.driver.szyouyoudaijia.view.ApplyTixian;
import com.taltanix.daijia.driver.szyouyoudaijia.view.LoginActivity;
import com.taltanix.daijia.driver.szyouyoudaijia.view.WorkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Intent launch() {
        return shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity();
    }

    @Test
    public void loggedOutLandsOnLogin() {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void loggedInLandsOnWorkWithLocationStarted() throws Exception {
        // The mock API is built before launch so the host preference already points at it when
        // WorkActivity asks for the notice.
        TestSupport api = new TestSupport();
        api.reply("newestNotice", "{\"code\":0,\"data\":{\"title\":\"今晚加班\"}}");
        // Status 1 is the value the online assertion below relies on.
        TestSupport.login(1, "100");
        Intent work = launch();
        assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
        WorkActivity screen = Robolectric.buildActivity(WorkActivity.class, work).setup().get();
        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(LocService.ACTION_START_LOCATION, service.getAction());
        assertEquals(LocService.class.getName(), service.getComponent().getClassName());
        // await lets the held newestNotice reply go and drains the main looper, so the notice text
        // is set before it is asserted.
        api.await("newestNotice");
        assertEquals("张三", ((TextView) screen.findViewById(R.id.work_name)).getText().toString());
        assertEquals(screen.getString(R.string.online), ((TextView) screen.findViewById(R.id.work_status)).getText());
        assertEquals("今晚加班", ((TextView) screen.findViewById(R.id.work_notice)).getText());
        screen.findViewById(R.id.work_tixian).performClick();
        assertEquals(ApplyTixian.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
