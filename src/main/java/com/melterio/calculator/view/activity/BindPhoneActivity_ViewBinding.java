/*
 * Connects BindPhoneActivity's annotated fields to views found under a source view and sends
 * clicks from four of those views to its onClick. Building it from the activity alone uses the
 * window's decor view as the source. Each ButterKnife lookup throws if its id is missing or has
 * the wrong type. The clicked views are kept so unbind can remove their listeners. unbind also
 * nulls the activity's view fields, and it may run only once: a second call throws
 * IllegalStateException.
 */
package com.melterio.calculator.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.TitleNavBar;

public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity target;

  /**
   * These four fields hold the views that get click listeners; they are kept only so unbind can
   * detach them.
   */
  private View view7f0802f2;

  private View view7f0802ae;

  private View view7f0802af;

  private View view7f0801d4;

  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.register_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.register_code, "field 'mEtCode'", EditText.class);
    // One lookup serves both the mTvSend field and the click listener, so the cast and the
    // listener apply to the same view.
    view = Utils.findRequiredView(source, R.id.tv_send_code, "field 'mTvSend' and method 'onClick'");
    target.mTvSend = Utils.castView(view, R.id.tv_send_code, "field 'mTvSend'", TextView.class);
    view7f0802f2 = view;
    // Each listener is ButterKnife's DebouncingOnClickListener, so a click passes ButterKnife's
    // debounce before onClick applies its own Utils.isFastClick check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtPsd = Utils.findRequiredViewAsType(source, R.id.et_login_psd, "field 'mEtPsd'", EditText.class);
    target.mEtPsd2 = Utils.findRequiredViewAsType(source, R.id.et_login_psd_again, "field 'mEtPsd2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login_psd_visibility, "field 'mIvSee' and method 'onClick'");
    target.mIvSee = Utils.castView(view, R.id.tv_login_psd_visibility, "field 'mIvSee'", ImageView.class);
    view7f0802ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_psd_visibility_again, "field 'mIvSee2' and method 'onClick'");
    target.mIvSee2 = Utils.castView(view, R.id.tv_login_psd_visibility_again, "field 'mIvSee2'", ImageView.class);
    view7f0802af = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutUser = Utils.findRequiredViewAsType(source, R.id.ll_username, "field 'mLayoutUser'", LinearLayout.class);
    target.mLayoutPsd = Utils.findRequiredViewAsType(source, R.id.ll_psd, "field 'mLayoutPsd'", LinearLayout.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.register_username, "field 'mEtName'", EditText.class);
    // register_user has no field on the activity; it is looked up only to attach the next-step
    // click.
    view = Utils.findRequiredView(source, R.id.register_user, "method 'onClick'");
    view7f0801d4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // this.target is cleared below, so a second unbind reaches this check and throws instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mTvSend = null;
    target.mEtPsd = null;
    target.mEtPsd2 = null;
    target.mIvSee = null;
    target.mIvSee2 = null;
    target.mLayoutUser = null;
    target.mLayoutPsd = null;
    target.mEtName = null;

    // Removing the listeners drops their references to the activity, which onClick would otherwise
    // keep alive through these views.
    view7f0802f2.setOnClickListener(null);
    view7f0802f2 = null;
    view7f0802ae.setOnClickListener(null);
    view7f0802ae = null;
    view7f0802af.setOnClickListener(null);
    view7f0802af = null;
    view7f0801d4.setOnClickListener(null);
    view7f0801d4 = null;
  }
}
