/*
 * Wires OfferTextDiscernActivity's title bar and input field into its fields and routes taps on
 * the cancel, confirm and description views to onClicked, which tells them apart by id. unbind
 * reverses this once and throws if called again.
 */
package com.melterio.calculator.view.activity.task;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.TitleNavBar;

public class OfferTextDiscernActivity_ViewBinding implements Unbinder {
  private OfferTextDiscernActivity target;

  private View tvCancelView;
  private View tvConfirmView;
  private View tvDescView;

  /**
   * Takes the decor view as the root, so setContentView must already have run or the required
   * lookups throw.
   */
  public OfferTextDiscernActivity_ViewBinding(OfferTextDiscernActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OfferTextDiscernActivity_ViewBinding(final OfferTextDiscernActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'mEtContent'", EditText.class);
    View view;
    // Held only for its listener; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onClicked'");
    tvConfirmView = view;
    // The debouncing wrapper drops a second tap on confirm that lands before clicks are
    // re-enabled, so one quick double tap sends the text to the presenter only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_desc, "method 'onClicked'");
    tvDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OfferTextDiscernActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first so that a second unbind hits the check and throws.
    this.target = null;

    target.mTitleBar = null;
    target.mEtContent = null;

    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    tvDescView.setOnClickListener(null);
    tvDescView = null;
  }
}
