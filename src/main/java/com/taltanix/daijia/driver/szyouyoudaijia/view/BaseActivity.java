/*
 * Base for the app's screens. Each one joins AppManager when created, registers eight broadcast
 * receivers in onStart and removes them in onStop, so only started screens react to app-wide
 * events, and it passes resume and pause on to JPushInterface. The receivers show a restart
 * prompt, show a single no-network dialog, log the driver out when the token expires, refresh
 * notices, handle forced offline, hand screen closing to AppManager and report location failures.
 * Subclasses also get a loading HUD, a translucent status bar and a GPS check.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.taltanix.daijia.driver.szyouyoudaijia.App;
import com.taltanix.daijia.driver.szyouyoudaijia.AppManager;
import com.taltanix.daijia.driver.szyouyoudaijia.DriverApp;
import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.service.LocService;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.PhoneFunc;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.StringUtils;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.ToastUtil;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.Utils;
import com.taltanix.daijia.driver.szyouyoudaijia.widget.ProgressHUD;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Action strings matched by the receivers below; a sender must use the same string and hold
     * BROADCAST_PERMISSION. The token receiver listens for LocService.ACTION_TOKEN_OUT_DATE
     * instead.
     */
    public static final String RECONNECTED_GETUI = "com.taltanix.daijia.driver.szyouyoudaijia.view.RECONNECTED_GETUI";
    public static final String RECONNECTED_NET = "com.taltanix.daijia.driver.szyouyoudaijia.view.RECONNECTED_NET";
    public static final String FORCE_OFFLINE = "com.taltanix.daijia.driver.szyouyoudaijia.view.FORCE_OFFLINE";
    public static final String HAVE_ORDER_PAY = "com.taltanix.daijia.driver.szyouyoudaijia.view.HAVE_ORDER_PAY";
    public static final String NEW_NOTICE = "com.taltanix.daijia.driver.szyouyoudaijia.view.NEW_NOTICE";
    public static final String GET_WORKCAR = "com.taltanix.daijia.driver.szyouyoudaijia.view.GET_WORKCAR";
    public static final String LOSE_WORKCAR = "com.taltanix.daijia.driver.szyouyoudaijia.view.LOSE_WORKCAR";
    public static final String LOC_FAILED = "com.taltanix.daijia.driver.szyouyoudaijia.view.LOC_FAILED";
    /**
     * Signature permission a sender must hold, so only this app's own broadcasts reach the screens.
     */
    public static final String BROADCAST_PERMISSION = "com.taltanix.daijia.driver.szyouyoudaijia.permission.BROADCAST";

    /**
     * Holds the HUD from the most recent showLoading; each call replaces the reference, so
     * hideLoading can only dismiss the latest one.
     */
    protected ProgressHUD progressHUD;

    /**
     * New instances are made in every onStart and unregistered in onStop, so the two calls must
     * stay paired: unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    protected GetuiBroadcastReceiver getuiBroadcastReceiver;
    protected NetBroadcastReceiver netBroadcastReceiver;
    protected TokenOutDateReceiver tokenOutDateReceiver;
    protected ForceOfflineReceiver offlineReceiver;
    protected NewNoticeReceiver noticeReceiver;
    protected GetWorkReceiver getWorkReceiver;
    protected LoseWorkcarReceiver loseWorkcarReceiver;
    protected LocFailReceiver locFailReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets AppManager reach this screen later, for example when finishAllActivity runs on
        // token expiry.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        getuiBroadcastReceiver = new GetuiBroadcastReceiver();
        IntentFilter getuiFilter = new IntentFilter(RECONNECTED_GETUI);
        // With a permission argument, only senders holding it are delivered. The null scheduler
        // makes onReceive run on the main thread, which is why the receivers can show dialogs and
        // toasts directly.
        registerReceiver(getuiBroadcastReceiver, getuiFilter, BROADCAST_PERMISSION, null);

        netBroadcastReceiver = new NetBroadcastReceiver();
        IntentFilter netFilter = new IntentFilter(RECONNECTED_NET);
        registerReceiver(netBroadcastReceiver, netFilter, BROADCAST_PERMISSION, null);

        tokenOutDateReceiver = new TokenOutDateReceiver();
        IntentFilter tokenFilter = new IntentFilter(LocService.ACTION_TOKEN_OUT_DATE);
        registerReceiver(tokenOutDateReceiver, tokenFilter, BROADCAST_PERMISSION, null);

        noticeReceiver = new NewNoticeReceiver();
        IntentFilter noticeFilter = new IntentFilter(NEW_NOTICE);
        registerReceiver(noticeReceiver, noticeFilter, BROADCAST_PERMISSION, null);

        offlineReceiver = new ForceOfflineReceiver();
        IntentFilter offlineFilter = new IntentFilter(FORCE_OFFLINE);
        registerReceiver(offlineReceiver, offlineFilter, BROADCAST_PERMISSION, null);

        loseWorkcarReceiver = new LoseWorkcarReceiver();
        IntentFilter loseWorkFilter = new IntentFilter(LOSE_WORKCAR);
        registerReceiver(loseWorkcarReceiver, loseWorkFilter, BROADCAST_PERMISSION, null);


        getWorkReceiver = new GetWorkReceiver();
        IntentFilter getWorkFilter = new IntentFilter(GET_WORKCAR);
        registerReceiver(getWorkReceiver, getWorkFilter, BROADCAST_PERMISSION, null);

        locFailReceiver = new LocFailReceiver();
        IntentFilter locFailedFilter = new IntentFilter(LOC_FAILED);
        registerReceiver(locFailReceiver, locFailedFilter, BROADCAST_PERMISSION, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPushInterface.onResume and onPause must stay paired with the activity's own resume and
        // pause.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onStop() {
        // Receivers are removed before super.onStop, and the HUD is then hidden so it does not
        // stay attached to a window that is no longer visible.
        unregisterReceiver(getuiBroadcastReceiver);
        unregisterReceiver(netBroadcastReceiver);
        unregisterReceiver(tokenOutDateReceiver);
        unregisterReceiver(noticeReceiver);
        unregisterReceiver(offlineReceiver);
        unregisterReceiver(loseWorkcarReceiver);
        unregisterReceiver(getWorkReceiver);
        unregisterReceiver(locFailReceiver);
        super.onStop();
        hideLoading();
    }

    public void showLoading(boolean cancelable) {
        // When cancelable is true the user can dismiss the HUD themselves; the message is always
        // R.string.wait.
        progressHUD = ProgressHUD.show(this, StringUtils.getString(this, R.string.wait), false, cancelable, null);
    }

    public void hideLoading() {
        if (progressHUD != null && progressHUD.isShowing())
            progressHUD.dismiss();
    }

    /**
     * On API 21 and above, this makes the status bar translucent and sets fitsSystemWindows on the
     * content frame's first child so the layout is padded below the status bar. Call it after
     * setContentView, or the child is null and only the flag is applied.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStateBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }
    }

    /**
     * No GPS hardware or Wi-Fi turned off only produce toasts and leave the result true. The
     * result is false only when GPS is disabled, and then the prompt dialog is shown. The method
     * returns before the user answers, so callers must act on the false result themselves.
     */
    protected boolean checkGps() {
        boolean result = true;
        if (!PhoneFunc.hasGps(BaseActivity.this)) {
            ToastUtil.showMessage(BaseActivity.this, getResources().getString(R.string.no_gps), Toast.LENGTH_LONG);
        }

        if (!PhoneFunc.checkWifi(BaseActivity.this)) {
            ToastUtil.showMessage(BaseActivity.this, getResources().getString(R.string.closed_wifi), Toast.LENGTH_LONG);
        }
        if (!PhoneFunc.isGPSEnable(this)) {//提示用户打开gps
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.hint));
            builder.setMessage(getResources().getString(R.string.please_open_gps));
            builder.setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The button checks again. If GPS is still off, it opens location settings,
                    // except on the one manufacturer matched by Build.MANUFACTURER, which gets a
                    // toast instead. Any exception from startActivity, such as no activity for
                    // that settings action, also falls back to the toast.
                    if (!PhoneFunc.isGPSEnable(BaseActivity.this)) {
                        try {
                            if ("ZTE".equalsIgnoreCase(Build.MANUFACTURER)) {
                                ToastUtil.showMessage(BaseActivity.this, getResources().getString(R.string.please_open_gps));
                            } else {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            ToastUtil.showMessage(BaseActivity.this, getResources().getString(R.string.please_open_gps));
                        }
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
            result = false;
        }
        return result;
    }

    public void backAction(View v) {
        finish();
    }

    /**
     * Every RECONNECTED_GETUI broadcast opens a new dialog, with no guard like the network one
     * has. OK restarts the app through Utils.restartApplication and Cancel just closes it.
     */
    class GetuiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(BaseActivity.this);
            builder1.setTitle(StringUtils.getString(BaseActivity.this, R.string.hint));
            builder1.setMessage(StringUtils.getString(BaseActivity.this, R.string.yi_chang));
            builder1.setPositiveButton(StringUtils.getString(BaseActivity.this, R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Utils.restartApplication(BaseActivity.this);
                    dialog.dismiss();
                }
            });
            builder1.setNegativeButton(StringUtils.getString(BaseActivity.this, R.string.cancel), null);
            builder1.show();
        }
    }

    class NetBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "flag" extra defaults to 0, which is treated as the network being lost.
            int flag = intent.getIntExtra("flag", 0);
            // The show field keeps this screen to one no-network dialog at a time; OK or a cancel
            // such as back resets it so a later loss can prompt again.
            if(!show){
                if (flag == 0) {
                    show = true;
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(BaseActivity.this);
                    builder1.setTitle(StringUtils.getString(BaseActivity.this, R.string.hint));
                    builder1.setMessage(StringUtils.getString(BaseActivity.this, R.string.no_net));
                    builder1.setPositiveButton(StringUtils.getString(BaseActivity.this, R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            show = false;
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            show = false;
                        }
                    }).show();
                }

            }

            // WorkActivity is told about every change, whether or not a dialog was shown: flag 0
            // calls showNoInternet and any other value calls showInternetReconned.
            if(BaseActivity.this instanceof WorkActivity){
                WorkActivity workActivity = (WorkActivity)BaseActivity.this;
                if(flag == 0){
                    workActivity.showNoInternet();
                }else {
                    workActivity.showInternetReconned();
                }
            }
        }
    }

    //保证弹出一个
    private boolean show = false;

    class TokenOutDateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Token expiry: toast, mark isLogin false with an asynchronous apply(), close every
            // screen AppManager holds, then open LoginActivity from this context.
            ToastUtil.showMessage(context, getResources().getString(R.string.login_out_date));
            App app = App.me();
            SharedPreferences.Editor editor = app.getSharedPreferences().edit();
            editor.putBoolean("isLogin", false);
            editor.apply();
            AppManager.getAppManager().finishAllActivity();
            Intent toLogin = new Intent();
            toLogin.setClass(BaseActivity.this, LoginActivity.class);
            startActivity(toLogin);
        }
    }

    class NewNoticeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // Only WorkActivity refreshes its notices; other screens ignore this broadcast.
            if(BaseActivity.this instanceof WorkActivity){
                WorkActivity workActivity =(WorkActivity)BaseActivity.this;
                workActivity.refreshNotice();
            }
        }
    }

    class ForceOfflineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // WorkActivity goes offline itself, but the app widget broadcast is sent from
            // whichever screen receives this.
            if(BaseActivity.this instanceof WorkActivity){
                WorkActivity workActivity =(WorkActivity)BaseActivity.this;
                workActivity.offline();
            }
            DriverApp.getInstance().sendAppWidgetBroadcast();
        }
    }

    class LoseWorkcarReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            // The intent's contents are not read; the work is handed to AppManager.finishWaiting.
            AppManager appManager = AppManager.getAppManager();
            appManager.finishWaiting();
        }
    }

    class GetWorkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            // The intent's contents are not read; the work is handed to
            // AppManager.finishWorkCarLineBookingWork.
            AppManager appManager = AppManager.getAppManager();
            appManager.finishWorkCarLineBookingWork();
        }
    }

    class LocFailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context c, Intent intent) {
            // Uses the receiver's context for both the string lookup and the toast.
            ToastUtil.showMessage(c, c.getString(R.string.lc_failed));
        }
    }

}
