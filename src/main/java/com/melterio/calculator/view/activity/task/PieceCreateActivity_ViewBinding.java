/*
 * Binds PieceCreateActivity's fields to views found under a root view, and sends clicks on the
 * piece-name, description, quick-name, add-name and save views to the activity's onClick. The
 * constructor looks up each view by id and stores it on the activity. For the five clickable views
 * it also keeps its own reference, so unbind can detach their listeners later. unbind must run
 * once after binding: it nulls every activity field it set and clears the five listeners, and a
 * second call throws.
 */
package com.melterio.calculator.view.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.SavePieceLayout;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.hrecyclerview.PieceRecyclerView;

/**
 * A non-null target means the bindings are live; unbind clears it to mark them as released.
 */
public class PieceCreateActivity_ViewBinding implements Unbinder {
  private PieceCreateActivity target;

  /**
   * Kept apart from the activity's field so unbind can still reach this view to remove its
   * listener after the activity's references have been nulled.
   */
  private View mPieceNameClickView;

  private View mPieceNameDescClickView;

  private View mPieceNameQuickClickView;

  private View mAddNameClickView;

  private View mSaveClickView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set or the required lookups fail.
   */
  public PieceCreateActivity_ViewBinding(PieceCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PieceCreateActivity_ViewBinding(final PieceCreateActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an IllegalStateException that names the field if the id is
    // missing from the layout or the view has another type; the quoted text only feeds that
    // message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    view = Utils.findRequiredView(source, R.id.tv_piece_name, "field 'mTvPieceName' and method 'onClick'");
    target.mTvPieceName = Utils.castView(view, R.id.tv_piece_name, "field 'mTvPieceName'", TextView.class);
    mPieceNameClickView = view;
    // The debouncing listener ignores rapid repeat clicks and hands the clicked view to the
    // activity's single onClick handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_piece_name_desc, "field 'mTvPieceNameDesc' and method 'onClick'");
    target.mTvPieceNameDesc = Utils.castView(view, R.id.tv_piece_name_desc, "field 'mTvPieceNameDesc'", TextView.class);
    mPieceNameDescClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_piece_name_quick, "field 'mTvPieceNameQuick' and method 'onClick'");
    target.mTvPieceNameQuick = Utils.castView(view, R.id.tv_piece_name_quick, "field 'mTvPieceNameQuick'", TextView.class);
    mPieceNameQuickClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_name, "field 'mTvAddName' and method 'onClick'");
    target.mTvAddName = Utils.castView(view, R.id.tv_add_name, "field 'mTvAddName'", TextView.class);
    mAddNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTotalWeight = Utils.findRequiredViewAsType(source, R.id.tv_total_weight, "field 'mTvTotalWeight'", TextView.class);
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    target.mTvMeanPrice = Utils.findRequiredViewAsType(source, R.id.tv_mean_price, "field 'mTvMeanPrice'", TextView.class);
    target.mTvTotalMoney2 = Utils.findRequiredViewAsType(source, R.id.tv_total_money_2, "field 'mTvTotalMoney2'", TextView.class);
    target.mTvMeanPrice2 = Utils.findRequiredViewAsType(source, R.id.tv_mean_price_2, "field 'mTvMeanPrice2'", TextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mLayoutSave = Utils.findRequiredViewAsType(source, R.id.layout_save, "field 'mLayoutSave'", SavePieceLayout.class);
    // The iv_save view is cast to TextView, so the layout element with that id must be a TextView
    // or a subclass, or the cast throws.
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = Utils.castView(view, R.id.iv_save, "field 'mTvSave'", TextView.class);
    mSaveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreate'", TextView.class);
    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'mTvNotice'", TextView.class);
    target.mLlTotal2 = Utils.findRequiredViewAsType(source, R.id.ll_total_2, "field 'mLlTotal2'", LinearLayout.class);
    // The tv_remark id is bound as an EditText, so the layout view with that id must be editable
    // or the cast fails.
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mEtRemark'", EditText.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", PieceRecyclerView.class);
  }

  @Override
  public void unbind() {
    final PieceCreateActivity target = this.target;
    // A second call finds target already null and throws, instead of nulling fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mTvPieceName = null;
    target.mTvPieceNameDesc = null;
    target.mTvPieceNameQuick = null;
    target.mTvAddName = null;
    target.mTvTotalWeight = null;
    target.mTvTotalMoney = null;
    target.mTvMeanPrice = null;
    target.mTvTotalMoney2 = null;
    target.mTvMeanPrice2 = null;
    target.mTvTotal = null;
    target.mLayoutSave = null;
    target.mTvSave = null;
    target.mTvCreate = null;
    target.mTvNotice = null;
    target.mLlTotal2 = null;
    target.mEtRemark = null;
    target.mRecyclerView = null;

    // Each anonymous listener captures the activity, so removing them stops the views from keeping
    // the activity reachable.
    mPieceNameClickView.setOnClickListener(null);
    mPieceNameClickView = null;
    mPieceNameDescClickView.setOnClickListener(null);
    mPieceNameDescClickView = null;
    mPieceNameQuickClickView.setOnClickListener(null);
    mPieceNameQuickClickView = null;
    mAddNameClickView.setOnClickListener(null);
    mAddNameClickView = null;
    mSaveClickView.setOnClickListener(null);
    mSaveClickView = null;
  }
}
