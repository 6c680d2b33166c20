/*
 * Wires a RegisterActivity instance to its inflated layout. bind looks up each view by resource
 * id, casts it to the matching field's type and stores it on the target, then attaches click
 * handlers for the appointment link and the submit button. unbind clears the same fields so the
 * activity no longer holds its views; the click listeners stay on the views. The description
 * strings passed to each lookup only name the field or method for the error that a missing view
 * produces.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.taltanix.daijia.driver.szyouyoudaijia.R;

/**
 * T is bounded by RegisterActivity so the binder can assign the activity's package-private fields
 * and call its package-private toAppoint and submit directly.
 */
public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the finder searches, so the same calls can look up views from an activity
   * or another view root. findRequiredView fails, rather than returning null, when an id is
   * absent, so a layout missing any of these 22 ids stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.register_pic, "field 'userPic'");
    target.userPic = finder.castView(view, R.id.register_pic, "field 'userPic'");
    view = finder.findRequiredView(source, R.id.register_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.register_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.register_phone, "field 'userPhone'");
    target.userPhone = finder.castView(view, R.id.register_phone, "field 'userPhone'");
    // The field name daiJa does not match its id register_daijia, so renaming either side means
    // editing both the lookup and the description string together.
    view = finder.findRequiredView(source, R.id.register_daijia, "field 'daiJa'");
    target.daiJa = finder.castView(view, R.id.register_daijia, "field 'daiJa'");
    view = finder.findRequiredView(source, R.id.register_zhuanche, "field 'zhuanChe'");
    target.zhuanChe = finder.castView(view, R.id.register_zhuanche, "field 'zhuanChe'");
    view = finder.findRequiredView(source, R.id.register_paotui, "field 'paoTui'");
    target.paoTui = finder.castView(view, R.id.register_paotui, "field 'paoTui'");
    view = finder.findRequiredView(source, R.id.register_freight, "field 'freight'");
    target.freight = finder.castView(view, R.id.register_freight, "field 'freight'");
    view = finder.findRequiredView(source, R.id.register_zhuanxian, "field 'zhuanxian'");
    target.zhuanxian = finder.castView(view, R.id.register_zhuanxian, "field 'zhuanxian'");
    view = finder.findRequiredView(source, R.id.id_card, "field 'idCard'");
    target.idCard = finder.castView(view, R.id.id_card, "field 'idCard'");
    view = finder.findRequiredView(source, R.id.id_card_tv, "field 'idCardTv'");
    target.idCardTv = finder.castView(view, R.id.id_card_tv, "field 'idCardTv'");
    view = finder.findRequiredView(source, R.id.driving_layout, "field 'drivingLayout'");
    target.drivingLayout = finder.castView(view, R.id.driving_layout, "field 'drivingLayout'");
    view = finder.findRequiredView(source, R.id.driving_license, "field 'drivingLicense'");
    target.drivingLicense = finder.castView(view, R.id.driving_license, "field 'drivingLicense'");
    view = finder.findRequiredView(source, R.id.driving_license_tv, "field 'driving_tv'");
    target.driving_tv = finder.castView(view, R.id.driving_license_tv, "field 'driving_tv'");
    view = finder.findRequiredView(source, R.id.register_linear, "field 'rl'");
    target.rl = finder.castView(view, R.id.register_linear, "field 'rl'");
    view = finder.findRequiredView(source, R.id.car, "field 'carIv'");
    target.carIv = finder.castView(view, R.id.car, "field 'carIv'");
    view = finder.findRequiredView(source, R.id.car_tv, "field 'carTv'");
    target.carTv = finder.castView(view, R.id.car_tv, "field 'carTv'");
    view = finder.findRequiredView(source, R.id.register_agreement, "field 'boxAgreement'");
    target.boxAgreement = finder.castView(view, R.id.register_agreement, "field 'boxAgreement'");
    view = finder.findRequiredView(source, R.id.register_number, "field 'etNum'");
    target.etNum = finder.castView(view, R.id.register_number, "field 'etNum'");
    view = finder.findRequiredView(source, R.id.space_0, "field 'space0'");
    target.space0 = finder.castView(view, R.id.space_0, "field 'space0'");
    view = finder.findRequiredView(source, R.id.space_1, "field 'space1'");
    target.space1 = finder.castView(view, R.id.space_1, "field 'space1'");
    view = finder.findRequiredView(source, R.id.space_2, "field 'space2'");
    target.space2 = finder.castView(view, R.id.space_2, "field 'space2'");
    view = finder.findRequiredView(source, R.id.space_3, "field 'space3'");
    target.space3 = finder.castView(view, R.id.space_3, "field 'space3'");
    // The 'method' prefix in the description marks a view used only for its click handler; it is
    // not stored in any field.
    view = finder.findRequiredView(source, R.id.to_appointment, "method 'toAppoint'");
    // DebouncingOnClickListener ignores a second click that arrives while an earlier one is still
    // being handled, so a fast double tap on submit triggers a single registration call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.toAppoint();
      }
    });
    view = finder.findRequiredView(source, R.id.register_submit, "method 'submit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
  }

  /**
   * Nulls exactly the 22 fields set in bind. The two click listeners are not removed, so the views
   * still reference the target until they are discarded.
   */
  @Override public void unbind(T target) {
    target.userPic = null;
    target.userName = null;
    target.userPhone = null;
    target.daiJa = null;
    target.zhuanChe = null;
    target.paoTui = null;
    target.freight = null;
    target.zhuanxian = null;
    target.idCard = null;
    target.idCardTv = null;
    target.drivingLayout = null;
    target.drivingLicense = null;
    target.driving_tv = null;
    target.rl = null;
    target.carIv = null;
    target.carTv = null;
    target.boxAgreement = null;
    target.etNum = null;
    target.space0 = null;
    target.space1 = null;
    target.space2 = null;
    target.space3 = null;
  }
}
