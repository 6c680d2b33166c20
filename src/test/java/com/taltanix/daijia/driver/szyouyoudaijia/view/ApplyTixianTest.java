/*
 * Drives the withdrawal screen against the TestSupport server after a login with balance 100. Each
 * submission fills in money and memo, taps the button and drains the main looper so that toasts
 * and dialogs exist. The first test covers the form checks, the lowest-balance confirmation and
 * the toasts for a rejected or failed request. The second covers the posted query, the screen
 * finishing and the refreshed driver record.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.TestSupport;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.RetrofitUtils;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApplyTixianTest {

    private TestSupport api;
    private ApplyTixian screen;

    @Before
    public void setUp() throws Exception {
        api = new TestSupport();
        // The second argument is what the balance view shows, as the first assertion of the checks
        // test reads back.
        TestSupport.login(1, "100");
        screen = Robolectric.buildActivity(ApplyTixian.class).setup().get();
    }

    private void submit(String money, String memo) {
        ((EditText) screen.findViewById(R.id.edit_money)).setText(money);
        ((EditText) screen.findViewById(R.id.edit_memo)).setText(memo);
        screen.findViewById(R.id.btn_tixian).performClick();
        // Idling the main looper runs the posted work, so the toast or dialog is in place before
        // any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void toasts(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * posted is the number of requests the server has seen when the dialog is up, which proves no
     * withdrawal goes out until the positive button is pressed.
     */
    private void confirmLowest(int posted) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.lowest_money),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertEquals(posted, api.server.getRequestCount());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checksTheFormAndReportsRejectedWithdrawals() throws Exception {
        assertEquals("100", ((TextView) screen.findViewById(R.id.pay_balance)).getText().toString());
        submit(".", "急用");
        toasts(screen.getString(R.string.apply_hint_0));
        submit("0", "急用");
        toasts(screen.getString(R.string.apply_hint_0));
        submit("150", "");
        // An amount of 150, above the balance of 100, is rewritten in the field to the full
        // balance as 100.0 before the missing memo is reported.
        assertEquals("100.0", ((EditText) screen.findViewById(R.id.edit_money)).getText().toString());
        toasts(screen.getString(R.string.please_tixian_reason));

        // With lowestWorkVirtual at 50, a 60 withdrawal from 100 brings up the lowest_money dialog
        // before any request is sent.
        TestSupport.sql("UPDATE setting_info SET lowestWorkVirtual = ?", 50);
        api.reply("applyEnchashment", "{\"code\":-5}");
        submit("60", "急用");
        confirmLowest(0);
        api.await("applyEnchashment");
        toasts(RetrofitUtils.codeString(screen, -5));
        // After fail, the call errors out, and the screen shows the -100 text, the same one
        // codeString gives for no network.
        api.fail("applyEnchashment");
        submit("60", "急用");
        confirmLowest(1);
        api.await("applyEnchashment");
        toasts(RetrofitUtils.codeString(screen, -100));
    }

    @Test
    public void goodWithdrawalPostsRefreshesDriverAndFinishes() throws Exception {
        // getEmploy is answered before submitting because a successful withdrawal goes on to
        // refresh the driver, and this reply sets driver 7's virtual to 60.0.
        api.reply("getEmploy", "{\"code\":0,\"data\":{\"id\":7,\"name\":\"张三\",\"employToken\":\"tok\","
                + "\"status\":1,\"virtual\":\"60.0\",\"refreshTokenTime\":30}}");
        submit("40", "急用");
        HttpUrl url = api.await("applyEnchashment").getRequestUrl();
        assertEquals("tok", url.queryParameter("employToken"));
        // The typed 40 is posted as 40.0, so the amount is parsed to a double before sending.
        assertEquals("40.0", url.queryParameter("money"));
        assertEquals("急用", url.queryParameter("memo"));
        toasts(screen.getString(R.string.apply_success));
        assertTrue(screen.isFinishing());
        api.await("getEmploy");
        assertEquals("60.0", DriverInfo.findByID(7).virtual);
    }
}
