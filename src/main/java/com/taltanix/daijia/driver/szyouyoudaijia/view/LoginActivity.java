/*
 * Logs a driver in with two chained calls: login returns an employ token, then getEmploy fetches
 * the driver record. That record is saved locally before the session flags are written and the
 * work screen opens. A shared callback base sends code 0 to onSuccess and turns a non-200 status,
 * any other code or a network failure into a hidden spinner and a toast. The spinner shown before
 * the first call stays up until the second call ends.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.taltanix.daijia.driver.szyouyoudaijia.App;
import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.szyouyoudaijia.http.ApiService;
import com.taltanix.daijia.driver.szyouyoudaijia.http.Data;
import com.taltanix.daijia.driver.szyouyoudaijia.http.NormalBody;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.StringUtils;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    private EditText phone;
    private EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phone = findViewById(R.id.login_phone);
        password = findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.login_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    private void login() {
        // Blank means empty or whitespace only, and the check runs before any network call.
        if (StringUtils.isBlank(phone.getText().toString()) || StringUtils.isBlank(password.getText().toString())) {
            ToastUtil.showMessage(this, getString(R.string.input_phone_password));
            return;
        }
        showLoading(false);
        RetrofitUtils.createApi(ApiService.class).login(phone.getText().toString(), password.getText().toString())
                .enqueue(new LoginCallback() {
                    @Override
                    void onSuccess(NormalBody body) {
                        // body.data holds the login payload; only its employ token is used, as the
                        // key for getEmploy.
                        Data data = new Gson().fromJson(body.data, Data.class);
                        RetrofitUtils.createApi(ApiService.class).getEmploy(data.getEmployToken()).enqueue(employCallback);
                    }
                });
    }

    private final LoginCallback employCallback = new LoginCallback() {
        @Override
        void onSuccess(NormalBody body) {
            hideLoading();
            DriverInfo driverInfo = new Gson().fromJson(body.data, DriverInfo.class);
            // updateTime is set locally to the time of saving.
            driverInfo.updateTime = System.currentTimeMillis();
            // The row must exist before driverId is stored, because DriverApp.getDriverInfo looks
            // it up by that id.
            driverInfo.save();
            // isLogin is what MainActivity checks on the next start; apply writes in the
            // background.
            App.me().getSharedPreferences().edit().putLong("driverId", driverInfo.id).putBoolean("isLogin", true).apply();
            startActivity(new Intent(LoginActivity.this, WorkActivity.class));
            finish();
        }
    };

    /**
     * Hands a reply with code 0 on; any other code or a failed call ends the login with its message.
     */
    private abstract class LoginCallback implements Callback<NormalBody> {

        abstract void onSuccess(NormalBody body);

        @Override
        public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
            if (response.code() != 200) {
                // A non-200 status is treated like a network failure and shows the no-network
                // message.
                onFailure(null, null);
            } else if (response.body().code != 0) {
                // A refused login, for example code -2, shows its message and stays on this
                // screen.
                hideLoading();
                ToastUtil.showMessage(LoginActivity.this, RetrofitUtils.codeString(LoginActivity.this, response.body().code));
            } else {
                onSuccess(response.body());
            }
        }

        @Override
        public void onFailure(Call<NormalBody> call, Throwable t) {
            hideLoading();
            ToastUtil.showMessage(LoginActivity.this, RetrofitUtils.codeString(LoginActivity.this, -100));
        }
    }
}
