/*
 * Binds QuickOfferRecordActivity's eight view fields under a root view and sends clicks from five
 * views (delete, check icon, confirm-delete, check text and cancel) to its onClick. Views that are
 * both fields and click targets are found once and cast. tv_check and tv_cancel are only click
 * targets and get no field. Each click view is also kept here so unbind can remove its listener
 * after nulling the activity's fields; unbind throws if it is called twice.
 */
package com.melterio.calculator.view.activity.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.ChooseDateView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.hrecyclerview.QuickOfferRecordRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class QuickOfferRecordActivity_ViewBinding implements Unbinder {
  private QuickOfferRecordActivity target;

  private View mDeleteClickView;

  private View mCheckClickView;

  private View mConfirmDelClickView;

  private View mTvCheckClickView;

  private View mTvCancelClickView;

  /**
   * Uses the decor view as the root, so it must run after the layout has been inflated into the
   * window.
   */
  public QuickOfferRecordActivity_ViewBinding(QuickOfferRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public QuickOfferRecordActivity_ViewBinding(final QuickOfferRecordActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mChooseDateView = Utils.findRequiredViewAsType(source, R.id.cdv_quick_record, "field 'mChooseDateView'", ChooseDateView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", QuickOfferRecordRecyclerView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.mSmartRefreshLayout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    // One found view serves as both the field and the click source, so the field and the listener
    // refer to the same instance.
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'mTvDel' and method 'onClick'");
    target.mTvDel = Utils.castView(view, R.id.tv_delete, "field 'mTvDel'", TextView.class);
    mDeleteClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLlDel = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'mLlDel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_check, "field 'mIvCheck' and method 'onClick'");
    target.mIvCheck = Utils.castView(view, R.id.iv_check, "field 'mIvCheck'", ImageView.class);
    mCheckClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_del, "field 'mTvConfirmDel' and method 'onClick'");
    target.mTvConfirmDel = Utils.castView(view, R.id.tv_confirm_del, "field 'mTvConfirmDel'", TextView.class);
    mConfirmDelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Looked up only for its click, so the message names just the method; the lookup still throws
    // if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.tv_check, "method 'onClick'");
    mTvCheckClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    mTvCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    final QuickOfferRecordActivity target = this.target;
    // target doubles as the bound flag: it is cleared here, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mChooseDateView = null;
    target.mRecyclerView = null;
    target.mSmartRefreshLayout = null;
    target.mTvDel = null;
    target.mLlDel = null;
    target.mIvCheck = null;
    target.mTvConfirmDel = null;

    // Listeners are removed through this class's own references, which are the only ones held for
    // tv_check and tv_cancel.
    mDeleteClickView.setOnClickListener(null);
    mDeleteClickView = null;
    mCheckClickView.setOnClickListener(null);
    mCheckClickView = null;
    mConfirmDelClickView.setOnClickListener(null);
    mConfirmDelClickView = null;
    mTvCheckClickView.setOnClickListener(null);
    mTvCheckClickView = null;
    mTvCancelClickView.setOnClickListener(null);
    mTvCancelClickView = null;
  }
}
