/*
 * Connects ChangePhoneActivity's annotated fields to views found under a source view and sends
 * clicks from both send-code buttons and the finish view to its onClick. The one-argument
 * constructor uses the activity window's decor view as the source. A lookup throws if its id is
 * missing or has the wrong type. unbind nulls the activity's fields and removes the three
 * listeners; it may run only once.
 */
package com.melterio.calculator.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.TitleNavBar;

public class ChangePhoneActivity_ViewBinding implements Unbinder {
  private ChangePhoneActivity target;

  /**
   * These three fields hold the views that get click listeners; they are kept only so unbind can
   * detach them.
   */
  private View view7f0802f2;

  private View view7f0802f3;

  private View view7f0800e2;

  public ChangePhoneActivity_ViewBinding(ChangePhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangePhoneActivity_ViewBinding(final ChangePhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.change_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.change_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send_code, "field 'mTvSend'", TextView.class);
    view7f0802f2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtPhone2 = Utils.findRequiredViewAsType(source, R.id.change_phone2, "field 'mEtPhone2'", EditText.class);
    target.mEtCode2 = Utils.findRequiredViewAsType(source, R.id.change_code2, "field 'mEtCode2'", EditText.class);
    // The second send-code button is both stored as mTvSend2 and given a listener from this single
    // lookup.
    view = Utils.findRequiredView(source, R.id.tv_send_code2, "field 'mTvSend2' and method 'onClick'");
    target.mTvSend2 = Utils.castView(view, R.id.tv_send_code2, "field 'mTvSend2'", TextView.class);
    view7f0802f3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // finish has no field on the activity; it is looked up only to attach the submit click.
    view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
    view7f0800e2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePhoneActivity target = this.target;
    // this.target is cleared below, so calling unbind twice throws here instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mTvSend = null;
    target.mEtPhone2 = null;
    target.mEtCode2 = null;
    target.mTvSend2 = null;

    // Removing the listeners drops the references these views hold to the activity through
    // onClick.
    view7f0802f2.setOnClickListener(null);
    view7f0802f2 = null;
    view7f0802f3.setOnClickListener(null);
    view7f0802f3 = null;
    view7f0800e2.setOnClickListener(null);
    view7f0800e2 = null;
  }
}
