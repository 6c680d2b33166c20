/*
 * Drives the driver sign-up screen, opened with a latitude and a longitude. Helpers click views
 * and drain the looper, tick checkboxes, type text and check visibility. pickPhoto walks through
 * the source dialog, the pick result and the crop request, writing a 4×4 PNG where the crop output
 * points. The cases cover which fields each business type and setting shows, the order of the
 * submit checks, the multipart body of employApply, the result dialogs, and the agreement link
 * with and without a login token.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import static com.taltanix.daijia.driver.szyouyoudaijia.R.id.*;
import static com.taltanix.daijia.driver.szyouyoudaijia.R.string.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import com.soundcloud.android.crop.Crop;
import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.TestSupport;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.RetrofitUtils;

import java.io.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private RegisterActivity screen;

    /**
     * These extras reappear in the agreement URL as latitude=30.5 and longitude=120.25.
     */
    private void open() {
        screen = Robolectric.buildActivity(RegisterActivity.class,
                new Intent().putExtra("lat", 30.5).putExtra("lng", 120.25)).setup().get();
    }

    private View view(int id) {
        return screen.findViewById(id);
    }

    private void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private void tick(int id) {
        ((CheckBox) view(id)).toggle();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void seen(int state, int... ids) {
        for (int id : ids) assertEquals(state, view(id).getVisibility());
    }

    /**
     * Taps submit and expects the message of the first failing check, so each call tests one step
     * of the order.
     */
    private void toasts(int text) {
        tap(view(register_submit));
        assertEquals(screen.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * With employApplyImgNessesary at 0 the photo checks are skipped, as the submit test shows by
     * posting with no photo picked.
     */
    private void noPhotos() {
        TestSupport.sql("UPDATE setting_info SET employApplyImgNessesary = 0");
    }

    /**
     * The chooser's positive button starts the gallery pick. The picked URI leads to a crop whose
     * output must be a file named name under TEMP_PATH. That file is filled with a real PNG before
     * the crop result is delivered, so the screen has an image to show and send.
     */
    private void pickPhoto(int id, String name) throws Exception {
        tap(view(id));
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Intent picked = new Intent().setData(Uri.parse("content://p/1"));
        shadowOf(screen).receiveResult(started(Crop.REQUEST_PICK), Activity.RESULT_OK, picked);
        Intent crop = started(Crop.REQUEST_CROP);
        File out = new File(RegisterActivity.TEMP_PATH, name);
        assertEquals(Uri.fromFile(out), Crop.getOutput(crop));
        try (OutputStream png = new FileOutputStream(out)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /**
     * Checks the request code of the next started-for-result intent, so a pick and a crop are not
     * mixed up.
     */
    private Intent started(int code) {
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(code, next.requestCode);
        return next.intent;
    }

    private void fill() {
        type(register_name, "李四");
        // A short phone like 138 passes the format check, while 138-0 fails it in checksInOrder.
        type(register_phone, "138");
        tick(register_agreement);
        tick(register_paotui);
    }

    @Test
    public void businessTypes() {
        open();
        tick(register_daijia);
        seen(View.VISIBLE, driving_layout);
        seen(View.GONE, register_linear);
        // Ticking zhuanche adds register_linear, and unticking it hides that view again while the
        // driving layout stays.
        tick(register_zhuanche);
        seen(View.VISIBLE, driving_layout, register_linear);
        tick(register_zhuanche);
        seen(View.VISIBLE, driving_layout);
        seen(View.GONE, register_linear);
        // With daijia and zhuanxian off in settings, their boxes and space_0 are hidden on reopen,
        // while space_3 is not.
        TestSupport.sql("UPDATE setting_info SET daijia = 0, zhuanxian = 0");
        open();
        seen(View.GONE, register_daijia, space_0, register_zhuanxian);
        assertNotEquals(View.GONE, view(space_3).getVisibility());
    }

    @Test
    public void photo() throws Exception {
        TestSupport api = new TestSupport();
        open();
        pickPhoto(register_pic, "user.png");
        assertNotNull(((ImageView) view(register_pic)).getDrawable());
        noPhotos();
        fill();
        view(register_submit).performClick();
        // The cropped user photo is sent as the photoFile part of the upload.
        assertTrue(api.await("employApply").getBody().readUtf8().contains("name=\"photoFile\""));
    }

    @Test
    public void checksInOrder() throws Exception {
        open();
        // The order runs user photo, name, phone, phone format, business type, ID card, licence
        // and then agreement; each message appears only once the earlier fields are fixed.
        toasts(no_pic);
        pickPhoto(register_pic, "user.png");
        toasts(no_name);
        type(register_name, "李四");
        toasts(no_phone);
        type(register_phone, "138-0");
        toasts(input_legal_phone);
        type(register_phone, "138");
        toasts(no_business_type);
        tick(register_paotui);
        toasts(no_card);
        pickPhoto(R.id.id_card, "idCard.png");
        // Ticking daijia adds the licence check once the ID card is in.
        tick(register_daijia);
        toasts(no_license);
        noPhotos();
        toasts(not_agree_agreement);
    }

    @Test
    public void submit() throws Exception {
        TestSupport api = new TestSupport();
        api.reply("employApply", "{\"code\":-6}");
        noPhotos();
        open();
        fill();
        type(register_number, "88");
        tick(register_zhuanche);
        view(register_submit).performClick();
        String body = api.await("employApply").getBody().readUtf8();
        // Each pair must appear as a multipart part: the quoted field name, one more header line,
        // a blank line, then the value. The ticked types are joined as zhuanche,paotui.
        for (String p : "realName=李四;phone=138;introducer=88;jobType=zhuanche,paotui".split(";")) {
            assertTrue(p, body.matches("(?s).*\"" + p.replace("=", "\"\r\n[^\r]*\r\n\r\n") + "\r\n.*"));
        }
        assertEquals(RetrofitUtils.codeString(screen, -6), ShadowToast.getTextOfLatestToast());
        // Code -6 brings up the fail dialog and leaves the screen open for another try.
        close(register_fail);
        assertFalse(screen.isFinishing());
        api.reply("employApply", "{\"code\":0}");
        view(register_submit).performClick();
        api.await("employApply");
        close(register_success);
        assertTrue(screen.isFinishing());
    }

    private void close(int text) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        View close = d.findViewById(register_close);
        // The dialog's message is the first child of the close button's parent.
        assertEquals(screen.getString(text), ((TextView) ((ViewGroup) close.getParent()).getChildAt(0)).getText());
        tap(close);
        assertFalse(d.isShowing());
    }

    @Test
    public void agreementUrl() {
        String url = "https://agreement-host.example/driver/api/rest/v4/agreement?longitude=120.25&latitude=30.5";
        open();
        tap(view(to_appointment));
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebBrowserActivity.class, shadowOf(web).getIntentClass());
        assertEquals(url, web.getStringExtra("url"));
        TestSupport.login(1, "100");
        tap(view(to_appointment));
        // Once logged in, employToken is appended to the same URL.
        assertEquals(url + "&employToken=tok", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }
}
