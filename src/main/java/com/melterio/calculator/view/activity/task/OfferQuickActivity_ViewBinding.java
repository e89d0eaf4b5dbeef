/*
 * Binds OfferQuickActivity's title bar, banner, formula and rate rows and list into the activity's
 * fields, and routes clicks on six views to target.onClick. Four of the clickable views
 * (tv_record, tv_exit, tv_clear and iv_banner_close) are looked up only for their listener and are
 * never stored on the activity. unbind clears the fields and detaches each listener it installed,
 * and it throws if called again.
 */
package com.melterio.calculator.view.activity.task;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.youth.banner.Banner;

public class OfferQuickActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses this to refuse a second call.
   */
  private OfferQuickActivity target;

  /**
   * Keeps each view that received a listener so unbind can detach it, including the four that have
   * no field on the activity.
   */
  private View tvFormulaNameView;
  private View tvParitiesNameView;
  private View tvRecordView;
  private View tvExitView;
  private View tvClearView;
  private View ivBannerCloseView;

  public OfferQuickActivity_ViewBinding(OfferQuickActivity target) {
    // Searches from the window's decor view, so the content view must be set first or the required
    // lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public OfferQuickActivity_ViewBinding(final OfferQuickActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mRlBanner = Utils.findRequiredViewAsType(source, R.id.rl_banner, "field 'mRlBanner'", RelativeLayout.class);
    // The Banner comes from the com.youth.banner library and is bound here as a plain field with
    // no listener.
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.quick_banner, "field 'mBanner'", Banner.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_formula_name, "field 'mTvFormulaName' and method 'onClick'");
    target.mTvFormulaName = Utils.castView(view, R.id.tv_formula_name, "field 'mTvFormulaName'", TextView.class);
    tvFormulaNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvFormulaDesc = Utils.findRequiredViewAsType(source, R.id.tv_formula_desc, "field 'mTvFormulaDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_parities_name, "field 'mTVRateName' and method 'onClick'");
    target.mTVRateName = Utils.castView(view, R.id.tv_parities_name, "field 'mTVRateName'", TextView.class);
    tvParitiesNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTVRate = Utils.findRequiredViewAsType(source, R.id.tv_parities, "field 'mTVRate'", TextView.class);
    target.mTvRateDesc = Utils.findRequiredViewAsType(source, R.id.tv_rate_desc, "field 'mTvRateDesc'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // The description names only the method: this view is needed for its click alone, and the
    // activity holds no field for it, so the local reference below is the only handle unbind has.
    view = Utils.findRequiredView(source, R.id.tv_record, "method 'onClick'");
    tvRecordView = view;
    // All six listeners lead to the same onClick, which must tell the views apart; the debouncing
    // wrapper drops a repeated click that arrives before it re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_exit, "method 'onClick'");
    tvExitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'onClick'");
    tvClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_banner_close, "method 'onClick'");
    ivBannerCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OfferQuickActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind fail at the check above.
    this.target = null;

    target.mTitleBar = null;
    target.mRlBanner = null;
    target.mBanner = null;
    target.mTvFormulaName = null;
    target.mTvFormulaDesc = null;
    target.mTVRateName = null;
    target.mTVRate = null;
    target.mTvRateDesc = null;
    target.mRecyclerView = null;

    // Detaching the listeners releases the references that the anonymous listeners hold to target;
    // nulling the local fields drops this binding's hold on the views.
    tvFormulaNameView.setOnClickListener(null);
    tvFormulaNameView = null;
    tvParitiesNameView.setOnClickListener(null);
    tvParitiesNameView = null;
    tvRecordView.setOnClickListener(null);
    tvRecordView = null;
    tvExitView.setOnClickListener(null);
    tvExitView = null;
    tvClearView.setOnClickListener(null);
    tvClearView = null;
    ivBannerCloseView.setOnClickListener(null);
    ivBannerCloseView = null;
  }
}
