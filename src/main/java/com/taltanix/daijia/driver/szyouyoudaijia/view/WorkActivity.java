/*
 * The driver's work screen, built on the logged-in driver held by DriverApp. onCreate wires the
 * withdrawal button, runs the GPS check, asks LocService to start locating and fetches the newest
 * notice through the driver API. onResume redraws the name and the online state each time the
 * screen returns, so changes written to the shared DriverInfo show up. The public methods toggle
 * the no-network banner, reload the notice, or set the driver offline and redraw; nothing in this
 * class calls them except onCreate's call to refreshNotice.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taltanix.daijia.driver.szyouyoudaijia.DriverApp;
import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.szyouyoudaijia.http.ApiService;
import com.taltanix.daijia.driver.szyouyoudaijia.http.NormalBody;
import com.taltanix.daijia.driver.szyouyoudaijia.service.LocService;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.RetrofitUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The driver's work screen: name, online state, the newest notice and the way to a withdrawal.
 */
public class WorkActivity extends BaseActivity {

    private TextView noNet;
    private TextView notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        noNet = findViewById(R.id.work_no_net);
        notice = findViewById(R.id.work_notice);
        findViewById(R.id.work_tixian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WorkActivity.this, ApplyTixian.class));
            }
        });
        checkGps();
        // The intent names LocService by class, carries the start action that LocService acts on,
        // and is limited to this app's package; the tests check both the class and the action.
        Intent location = new Intent(this, LocService.class);
        location.setAction(LocService.ACTION_START_LOCATION);
        location.setPackage(getPackageName());
        startService(location);
        refreshNotice();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the driver here rather than once in onCreate picks up a name or status changed
        // while another screen was in front.
        showDriver();
    }

    /**
     * The status line shows offline only for status 0 and online for any other value, so offline()
     * only has to write 0.
     */
    private void showDriver() {
        DriverInfo driver = DriverApp.getInstance().getDriverInfo();
        ((TextView) findViewById(R.id.work_name)).setText(driver.name);
        ((TextView) findViewById(R.id.work_status)).setText(driver.status != 0 ? R.string.online : R.string.offline);
    }

    /**
     * The banner is only shown or hidden here; nothing in this class decides when the network is
     * down.
     */
    public void showNoInternet() {
        noNet.setVisibility(View.VISIBLE);
    }

    public void showInternetReconned() {
        noNet.setVisibility(View.GONE);
    }

    public void refreshNotice() {
        // The driver's employToken goes with the request. Retrofit on Android runs enqueue
        // callbacks on the main thread, so the callback may set the TextView directly.
        RetrofitUtils.createApi(ApiService.class).newestNotice(DriverApp.getInstance().getDriverInfo().employToken)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        NormalBody body = response.body();
                        // Only an HTTP 200 whose body code is 0 changes the text; any other reply,
                        // or a failed call, leaves the previous notice on screen.
                        if (response.code() == 200 && body.code == 0) {
                            if (body.data == null || body.data.isJsonNull()) {
                                notice.setText(R.string.no_notice);
                            } else {
                                // The data must be a JSON object with a title field, and that
                                // title's string is what the screen shows.
                                notice.setText(body.data.getAsJsonObject().get("title").getAsString());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {

                    }
                });
    }

    public void offline() {
        DriverInfo driver = DriverApp.getInstance().getDriverInfo();
        // The status change is made on the same DriverInfo object that showDriver reads, and
        // updateBasic is called before the redraw.
        driver.status = 0;
        driver.updateBasic();
        showDriver();
    }
}
