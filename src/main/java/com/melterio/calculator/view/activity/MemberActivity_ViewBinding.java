/*
 * Connects MemberActivity's bound fields and its onClick handler to views in the activity's
 * layout, and detaches them again. The constructor looks up each required view by id and casts it,
 * failing at bind time if a view is missing or has the wrong type. The five clickable views (three
 * plan tiles, back and pay) each get a DebouncingOnClickListener that forwards to target.onClick.
 * unbind nulls every bound field, removes each listener and may run only once.
 */
package com.melterio.calculator.view.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;

public class MemberActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity; it is set to null by unbind, which is how a second unbind is detected.
   */
  private MemberActivity target;

  /**
   * Kept only so unbind can remove the listener from the ll_0 tile; the next four fields do the
   * same for ll_1, ll_2, title_callback and tv_pay.
   */
  private View view7f08014f;

  private View view7f080150;

  private View view7f080151;

  private View view7f08024e;

  private View view7f0802c9;

  public MemberActivity_ViewBinding(MemberActivity target) {
    // Uses the window's decor view as the search root, so ids anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public MemberActivity_ViewBinding(final MemberActivity target, View source) {
    this.target = target;

    View view;
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvTime'", TextView.class);
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error. The same View is then cast for the field, stored for unbind and given
    // the listener.
    view = Utils.findRequiredView(source, R.id.ll_0, "field 'll_0' and method 'onClick'");
    target.ll_0 = Utils.castView(view, R.id.ll_0, "field 'll_0'", LinearLayout.class);
    view7f08014f = view;
    // DebouncingOnClickListener ignores further clicks until its reset is posted back on the main
    // thread, so a quick double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_1, "field 'll_1' and method 'onClick'");
    target.ll_1 = Utils.castView(view, R.id.ll_1, "field 'll_1'", LinearLayout.class);
    view7f080150 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_2, "field 'll_2' and method 'onClick'");
    target.ll_2 = Utils.castView(view, R.id.ll_2, "field 'll_2'", LinearLayout.class);
    view7f080151 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvName0 = Utils.findRequiredViewAsType(source, R.id.tv_name_0, "field 'mTvName0'", TextView.class);
    target.mTvMoney0 = Utils.findRequiredViewAsType(source, R.id.tv_price_0, "field 'mTvMoney0'", TextView.class);
    target.mTvName1 = Utils.findRequiredViewAsType(source, R.id.tv_name_1, "field 'mTvName1'", TextView.class);
    target.mTvMoney1 = Utils.findRequiredViewAsType(source, R.id.tv_price_1, "field 'mTvMoney1'", TextView.class);
    target.mTvName2 = Utils.findRequiredViewAsType(source, R.id.tv_name_2, "field 'mTvName2'", TextView.class);
    target.mTvMoney2 = Utils.findRequiredViewAsType(source, R.id.tv_price_2, "field 'mTvMoney2'", TextView.class);
    target.mTvRule = Utils.findRequiredViewAsType(source, R.id.tv_rule, "field 'mTvRule'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    // title_callback and tv_pay bind only the method, so no field is set and the view is kept just
    // for unbind.
    view = Utils.findRequiredView(source, R.id.title_callback, "method 'onClick'");
    view7f08024e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onClick'");
    view7f0802c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MemberActivity target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.mTvName = null;
    target.mTvTime = null;
    target.ll_0 = null;
    target.ll_1 = null;
    target.ll_2 = null;
    target.mTvName0 = null;
    target.mTvMoney0 = null;
    target.mTvName1 = null;
    target.mTvMoney1 = null;
    target.mTvName2 = null;
    target.mTvMoney2 = null;
    target.mTvRule = null;
    target.mRecyclerView = null;

    // Removing the listeners breaks the link each anonymous listener holds back to target.
    view7f08014f.setOnClickListener(null);
    view7f08014f = null;
    view7f080150.setOnClickListener(null);
    view7f080150 = null;
    view7f080151.setOnClickListener(null);
    view7f080151 = null;
    view7f08024e.setOnClickListener(null);
    view7f08024e = null;
    view7f0802c9.setOnClickListener(null);
    view7f0802c9 = null;
  }
}
