/*
 * Butter Knife binder for ApplyTixian: bind looks up its four view fields from the layout ids and
 * unbind clears them again.
 */
package com.taltanix.daijia.driver.szyouyoudaijia.view;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.taltanix.daijia.driver.szyouyoudaijia.R;

// Generated code from Butter Knife. Do not modify!
public class ApplyTixian$$ViewBinder<T extends com.taltanix.daijia.driver.szyouyoudaijia.view.ApplyTixian> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if the id is missing from the inflated layout, and castView casts to
   * the field's declared type, so the ids and field types here must match ApplyTixian.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pay_balance, "field 'payBalance'");
    target.payBalance = finder.castView(view, R.id.pay_balance, "field 'payBalance'");
    view = finder.findRequiredView(source, R.id.edit_money, "field 'editMoney'");
    target.editMoney = finder.castView(view, R.id.edit_money, "field 'editMoney'");
    view = finder.findRequiredView(source, R.id.btn_tixian, "field 'btnTixian'");
    target.btnTixian = finder.castView(view, R.id.btn_tixian, "field 'btnTixian'");
    view = finder.findRequiredView(source, R.id.edit_memo, "field 'editMemo'");
    target.editMemo = finder.castView(view, R.id.edit_memo, "field 'editMemo'");
  }

  /**
   * Nulling the fields drops the screen's references to its views.
   */
  @Override public void unbind(T target) {
    target.payBalance = null;
    target.editMoney = null;
    target.btnTixian = null;
    target.editMemo = null;
  }
}
