/*
 * Screen where a driver requests a withdrawal from their balance. onCreate shows the cached
 * DriverInfo balance, a text watcher caps the typed amount at that balance, and the button checks
 * the amount and warns when the remainder would drop below the SettingInfo lowestWorkVirtual
 * setting. apply() then needs a memo, sends applyEnchashment with the driver's employToken and, on
 * success, starts getEmploy to refresh the stored driver record before closing the screen.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.taltanix.daijia.driver.szyouyoudaijia.DriverApp;
import com.taltanix.daijia.driver.szyouyoudaijia.R;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.DriverInfo;
import com.taltanix.daijia.driver.szyouyoudaijia.bean.SettingInfo;
import com.taltanix.daijia.driver.szyouyoudaijia.http.ApiService;
import com.taltanix.daijia.driver.szyouyoudaijia.http.NormalBody;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.RetrofitUtils;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.StringUtils;
import com.taltanix.daijia.driver.szyouyoudaijia.utils.ToastUtil;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApplyTixian extends BaseActivity {

    @Bind(R.id.pay_balance)
    TextView payBalance;
    @Bind(R.id.edit_money)
    EditText editMoney;
    @Bind(R.id.btn_tixian)
    Button btnTixian;
    @Bind(R.id.edit_memo)
    EditText editMemo;

    /**
     * Snapshot taken once in onCreate; both the watcher and the button read its virtual balance
     * string, so later changes to the app's driver info are not seen here.
     */
    DriverInfo driverInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_tixian);
        setStateBar();
        // Binding has to follow setContentView because the binder looks views up in the inflated
        // layout; until then every bound field is null.
        ButterKnife.bind(this);
        driverInfo = DriverApp.getInstance().getDriverInfo();

        payBalance.setText(driverInfo.virtual);

        editMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: balance "50.5" and input "60" becomes "50.5". setText fires this
                // watcher again, but 50.5 is not greater than 50.5, so it stops. Input that does
                // not parse, such as ".", is left alone.
                String input = s.toString();
                if (StringUtils.isNotBlank(input)) {
                    Double money;
                    try {
                        money = Double.parseDouble(input);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // A blank or unparsable balance stays 0, so any positive amount is then
                    // replaced by "0.0".
                    double virtural = 0;
                    if (StringUtils.isNotBlank(driverInfo.virtual)) {
                        try {
                            virtural = Double.parseDouble(driverInfo.virtual);
                        }catch (Exception e){}
                    }
                    // cap the amount at the available balance
                    if (money > virtural) {
                        editMoney.setText(String.valueOf(virtural));
                    }
                }
            }
        });

        btnTixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input does nothing; text that fails to parse counts as 0.0 and gets the
                // apply_hint_0 message like any amount of zero or less.
                String input = editMoney.getText().toString();
                if (StringUtils.isNotBlank(input)) {
                    Double parsed;
                    try {
                        parsed = Double.parseDouble(input);
                    } catch (NumberFormatException e) {
                        parsed = 0.0;
                    }
                    // The anonymous dialog listener can only capture a final variable, hence this
                    // copy.
                    final Double money = parsed;
                    if (money <= 0) {
                        ToastUtil.showMessage(ApplyTixian.this, getResources().getString(R.string.apply_hint_0));
                    } else {
                        // Remaining balance after the withdrawal. Unlike the watcher, this parse
                        // is not guarded, so a blank or non-numeric balance throws here. Example:
                        // balance 100, lowestWorkVirtual 50, amount 60 leaves 40, which is below
                        // 50, so the confirm dialog appears and OK still calls apply.
                        double loseMoney = Double.parseDouble(driverInfo.virtual) - money;
                        if (loseMoney < SettingInfo.findOne().lowestWorkVirtual) {
                            final AlertDialog dialog = new AlertDialog.Builder(ApplyTixian.this)
                                    .setTitle(getString(R.string.hint)).setMessage(getString(R.string.lowest_money))
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            apply(money);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialog.show();
                        } else {
                            apply(money);
                        }
                    }
                }
            }
        });
    }

    /**
     * Needs a non-blank memo and shows a non-cancelable loading HUD before the asynchronous
     * request. A non-200 status goes through onFailure(null, null), which hides the HUD and shows
     * the message for code -100. With status 200, body code 0 shows success, starts getEmploy and
     * finishes the screen; any other code shows the text RetrofitUtils.codeString maps it to.
     */
    private void apply(Double money) {
        if (StringUtils.isBlank(editMemo.getText().toString())) {
            ToastUtil.showMessage(ApplyTixian.this, getString(R.string.please_tixian_reason));
            return;
        }
        showLoading(false);

        String memo = editMemo.getText().toString();

        RetrofitUtils.createApi(ApiService.class).applyEnchashment(DriverApp.getInstance().getDriverInfo().employToken,
                money, memo).enqueue(new Callback<NormalBody>() {
            @Override
            public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                if (response.code() != 200) {
                    onFailure(null, null);
                } else {
                    hideLoading();
                    NormalBody body = response.body();
                    if (body.code == 0) {
                        ToastUtil.showMessage(ApplyTixian.this, getResources().getString(R.string.apply_success));
                        getEmploy();
                        finish();
                    } else {
                        ToastUtil.showMessage(ApplyTixian.this, RetrofitUtils.codeString(ApplyTixian.this, body.code));
                    }
                }
            }

            @Override
            public void onFailure(Call<NormalBody> call, Throwable t) {
                hideLoading();
                ToastUtil.showMessage(ApplyTixian.this, RetrofitUtils.codeString(ApplyTixian.this, -100));
            }
        });
    }

    /**
     * Fetches the driver record again, parses body.data into DriverInfo with Gson, stamps
     * updateTime with the current millis and stores it through updateBasic. Failures and non-zero
     * codes are ignored. It does not touch this screen's views, so it can finish after the
     * activity is gone.
     */
    public void getEmploy() {
        ApiService api = RetrofitUtils.createApi(ApiService.class);
        api.getEmploy(DriverApp.getInstance().getDriverInfo().employToken)
                .enqueue(new Callback<NormalBody>() {
                    @Override
                    public void onResponse(Call<NormalBody> call, Response<NormalBody> response) {
                        if (response.code() != 200) {
                            onFailure(null, null);
                        } else {
                            NormalBody body = response.body();
                            if (body.code == 0) {
                                Gson gson = new Gson();
                                DriverInfo driverInfo = gson.fromJson(body.data, DriverInfo.class);
                                driverInfo.updateTime = System.currentTimeMillis();
                                driverInfo.updateBasic();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<NormalBody> call, Throwable t) {

                    }
                });
    }

}
