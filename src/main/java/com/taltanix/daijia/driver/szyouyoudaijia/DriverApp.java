/*
 * Extends the application with the driver session. It reads the logged-in driver's id from
 * preferences and that driver's row from the local database, keeps the latest location fix in
 * memory, and pushes status, fix and queued track points to the server. UploadService calls
 * uploadPosition, and setmLastBDLocation must have run first or the upload is skipped.
 */
package com.taltanix.daijia.driver.szyouyoudaijia;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.LocationInfo;
import com.taltanix.daijia.driver.szyouyoudaijia.http.ApiService;
import com.taltanix.daijia.driver.szyouyoudaijia.http.NormalBody;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.RetrofitUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DriverApp extends App {

    /**
     * Kept only in memory, so it stays null after the process starts until a fix is set.
     */
    private BDLocation mLastBDLocation;

    public static DriverApp getInstance() {
        return (DriverApp) me();
    }

    /**
     * The logged-in driver's id, kept by login under "driverId"; 0 when none.
     */
    public long getDriverId() {
        return getSharedPreferences().getLong("driverId", 0);
    }

    public DriverInfo getDriverInfo() {
        return DriverInfo.findByID(getDriverId());
    }

    public BDLocation getmLastBDLocation() {
        return mLastBDLocation;
    }

    public void setmLastBDLocation(BDLocation location) {
        mLastBDLocation = location;
    }

    /**
     * Sends the driver's status, the last fix and the points waiting for upload in one call; on
     * code 0 those points are marked uploaded.
     */
    public void uploadPosition() {
        DriverInfo driver = getDriverInfo();
        if (driver == null || mLastBDLocation == null) {
            return;
        }
        // Captured before the call so only these rows are marked uploaded, even if new points are
        // stored while the request is in flight.
        final List<LocationInfo> points = LocationInfo.findWaitingUpload(driver.id);
        // The points travel as one JSON array in the query, so an empty list still sends the
        // status and the fix.
        RetrofitUtils.createApi(ApiService.class).uploadPosition(driver.employToken, driver.status,
                mLastBDLocation.getLatitude(), mLastBDLocation.getLongitude(), new Gson().toJson(points))
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        // On any other reply, or on failure, the points stay unmarked and go out
                        // again with the next call.
                        if (response.code() == 200 && response.body().code == 0) {
                            LocationInfo.markUploaded(points);
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {

                    }
                });
    }

    /**
     * Asks this package's home-screen widget to redraw the driver's state.
     */
    public void sendAppWidgetBroadcast() {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
