/*
 * Binds views of the home screen layout to fields of HomeActivity and routes clicks on twelve
 * views to its single onClick method, then undoes both on unbind. The constructor looks up each
 * view under a source root and casts it to the field's type. For each clickable view it keeps the
 * view in a field of this class and attaches a debouncing listener that forwards to
 * target.onClick(v). unbind may run only once after construction; it nulls the activity's fields
 * and detaches every listener the constructor attached.
 */
package com.melterio.calculator.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.CustomViewPager;
import com.melterio.calculator.view.widgets.SearchEditView;
import com.melterio.calculator.view.widgets.nestedscrollview.JudgeNestedScrollView;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; it is null after unbind, which is how a second unbind call is
   * detected.
   */
  private HomeActivity target;

  /**
   * Each field of this form holds a view that was given a click listener, so unbind can remove
   * that listener later; views bound only to activity fields have no such holder.
   */
  private View view7f0802ea;

  private View view7f080136;

  private View view7f0802e4;

  private View view7f0802e5;

  private View view7f08012c;

  private View view7f0802bc;

  private View view7f0802bd;

  private View view7f08028b;

  private View view7f08028c;

  private View view7f080120;

  private View view7f080121;

  private View view7f0802e1;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the lookup root, so every id is searched across the whole
    // activity window; the layout must already be set on the window, or the required lookups
    // throw.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once, optionally cast into an activity field,
    // stored in its holder field, then given a listener.
    View view;
    // Each required lookup throws an exception naming the quoted field if the id is absent or the
    // view has another type, so a layout missing any of these ids cannot be bound.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'toolbar'", LinearLayout.class);
    target.searchEditView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchEditView'", SearchEditView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", SlidingScaleTabLayout.class);
    target.mTabLayoutTitle = Utils.findRequiredViewAsType(source, R.id.tabLayout_title, "field 'mTabLayoutTitle'", SlidingScaleTabLayout.class);
    target.mTabLayoutTitleLayout = Utils.findRequiredViewAsType(source, R.id.ll_tabLayout_title, "field 'mTabLayoutTitleLayout'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", JudgeNestedScrollView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", CustomViewPager.class);
    target.mBanner = Utils.findRequiredViewAsType(source, R.id.home_banner, "field 'mBanner'", Banner.class);
    target.mLlNewTask = Utils.findRequiredViewAsType(source, R.id.ll_new_task, "field 'mLlNewTask'", LinearLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvName'", TextView.class);
    target.mTvUnRead = Utils.findRequiredViewAsType(source, R.id.tv_msg_num, "field 'mTvUnRead'", TextView.class);
    // The description names both the field and the onClick method, so a failed lookup points at
    // both uses of this view.
    view = Utils.findRequiredView(source, R.id.tv_register, "field 'mTvRegister' and method 'onClick'");
    target.mTvRegister = Utils.castView(view, R.id.tv_register, "field 'mTvRegister'", TextView.class);
    view7f0802ea = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after a
    // handled click, so a quick double tap reaches onClick once. The activity tells the clickable
    // views apart by the v passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user, "field 'mIvUser' and method 'onClick'");
    target.mIvUser = Utils.castView(view, R.id.iv_user, "field 'mIvUser'", ImageView.class);
    view7f080136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rate_1, "field 'mTvRate1' and method 'onClick'");
    target.mTvRate1 = Utils.castView(view, R.id.tv_rate_1, "field 'mTvRate1'", TextView.class);
    view7f0802e4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rate_2, "field 'mTvRate2' and method 'onClick'");
    target.mTvRate2 = Utils.castView(view, R.id.tv_rate_2, "field 'mTvRate2'", TextView.class);
    view7f0802e5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTvRateDesc1 = Utils.findRequiredViewAsType(source, R.id.tv_rate_desc_1, "field 'mTvRateDesc1'", TextView.class);
    target.mTvRateDesc2 = Utils.findRequiredViewAsType(source, R.id.tv_rate_desc_2, "field 'mTvRateDesc2'", TextView.class);
    // From here on the views only trigger onClick and are not stored in activity fields, so the
    // holder field is the only reference this binding keeps.
    view = Utils.findRequiredView(source, R.id.iv_msg, "method 'onClick'");
    view7f08012c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_offer, "method 'onClick'");
    view7f0802bc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_new_piece, "method 'onClick'");
    view7f0802bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_offer, "method 'onClick'");
    view7f08028b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_piece, "method 'onClick'");
    view7f08028c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_1, "method 'onClick'");
    view7f080120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_change_2, "method 'onClick'");
    view7f080121 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_quick, "method 'onClick'");
    view7f0802e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads target into a local before clearing the field, so the rest of the method can still use
    // it while a later call sees null and throws.
    HomeActivity target = this.target;
    // Calling unbind twice is treated as a usage error, not as a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every activity field set in the constructor, so the activity stops pointing at views
    // of a layout that is being discarded.
    target.toolbar = null;
    target.searchEditView = null;
    target.mTabLayout = null;
    target.mTabLayoutTitle = null;
    target.mTabLayoutTitleLayout = null;
    target.refreshLayout = null;
    target.scrollView = null;
    target.mViewPager = null;
    target.mBanner = null;
    target.mLlNewTask = null;
    target.mTvName = null;
    target.mTvUnRead = null;
    target.mTvRegister = null;
    target.mIvUser = null;
    target.mTvRate1 = null;
    target.mTvRate2 = null;
    target.mTvRateDesc1 = null;
    target.mTvRateDesc2 = null;

    // Removing each listener matters because the anonymous listeners capture target; a view that
    // outlives unbind would otherwise keep the activity reachable. Each holder is then nulled so
    // this binding drops its own reference too.
    view7f0802ea.setOnClickListener(null);
    view7f0802ea = null;
    view7f080136.setOnClickListener(null);
    view7f080136 = null;
    view7f0802e4.setOnClickListener(null);
    view7f0802e4 = null;
    view7f0802e5.setOnClickListener(null);
    view7f0802e5 = null;
    view7f08012c.setOnClickListener(null);
    view7f08012c = null;
    view7f0802bc.setOnClickListener(null);
    view7f0802bc = null;
    view7f0802bd.setOnClickListener(null);
    view7f0802bd = null;
    view7f08028b.setOnClickListener(null);
    view7f08028b = null;
    view7f08028c.setOnClickListener(null);
    view7f08028c = null;
    view7f080120.setOnClickListener(null);
    view7f080120 = null;
    view7f080121.setOnClickListener(null);
    view7f080121 = null;
    view7f0802e1.setOnClickListener(null);
    view7f0802e1 = null;
  }
}
