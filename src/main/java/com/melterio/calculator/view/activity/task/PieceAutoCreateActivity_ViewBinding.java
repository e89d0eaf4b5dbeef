/*
 * Fills twenty PieceAutoCreateActivity fields from the layout, among them title, totals, step
 * buttons and two list views of types HRecyclerView and HRecyclerView2. It also forwards clicks
 * from iv_watch, tv_lsat_step, tv_next_step, tv_watch_img and tv_piece_name_quick. Each view with
 * a listener is stored in a private field so unbind can detach it after clearing the activity's
 * fields.
 */
package com.melterio.calculator.view.activity.task;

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
import com.melterio.calculator.view.widgets.hrecyclerview.HRecyclerView;
import com.melterio.calculator.view.widgets.hrecyclerview.HRecyclerView2;

/**
 * Binds PieceAutoCreateActivity's views into its fields and sends five views' clicks to
 * target.onClick. unbind() reverses this and may run only once.
 */
public class PieceAutoCreateActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check at the top of unbind relies on this.
   */
  private PieceAutoCreateActivity target;

  /**
   * Views holding listeners, one per clickable id, kept so unbind can detach them.
   */
  private View ivWatchView;
  private View tvLastStepView;
  private View tvNextStepView;
  private View tvWatchImgView;
  /**
   * Refers to the same view as the activity's mTvQuickChoose, because both lookups use
   * tv_piece_name_quick.
   */
  private View tvQuickChooseView;

  /**
   * Searches the decor view, so the layout must already be set on the window.
   */
  public PieceAutoCreateActivity_ViewBinding(PieceAutoCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PieceAutoCreateActivity_ViewBinding(final PieceAutoCreateActivity target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    // Bound here as a field and found again below for its listener; both lookups return the same
    // view, and it is the only clickable view whose field is set with findRequiredViewAsType
    // instead of castView.
    target.mTvQuickChoose = Utils.findRequiredViewAsType(source, R.id.tv_piece_name_quick, "field 'mTvQuickChoose'", TextView.class);
    target.mLayoutDesc = Utils.findRequiredViewAsType(source, R.id.layout_desc, "field 'mLayoutDesc'", LinearLayout.class);
    target.mLayoutRemark = Utils.findRequiredViewAsType(source, R.id.ll_remark, "field 'mLayoutRemark'", LinearLayout.class);
    target.mTvTotalWeight = Utils.findRequiredViewAsType(source, R.id.tv_total_weight, "field 'mTvTotalWeight'", TextView.class);
    target.mTvTotalMoney = Utils.findRequiredViewAsType(source, R.id.tv_total_money, "field 'mTvTotalMoney'", TextView.class);
    target.mTvMeanPrice = Utils.findRequiredViewAsType(source, R.id.tv_mean_price, "field 'mTvMeanPrice'", TextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    View view;
    // Second lookup of tv_piece_name_quick; its description names only the method, so a failure
    // here is reported against the listener rather than the field.
    view = Utils.findRequiredView(source, R.id.tv_piece_name_quick, "method 'onClick'");
    tvQuickChooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Using findRequiredView and then castView lets one lookup feed both the field and the
    // listener, and reports a wrong view class against the field's name.
    view = Utils.findRequiredView(source, R.id.iv_watch, "field 'mIvWatch' and method 'onClick'");
    target.mIvWatch = Utils.castView(view, R.id.iv_watch, "field 'mIvWatch'", ImageView.class);
    ivWatchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'mTvChoose'", TextView.class);
    target.mTvChooseDesc = Utils.findRequiredViewAsType(source, R.id.tv_choose_desc, "field 'mTvChooseDesc'", TextView.class);
    target.mTvEditDesc = Utils.findRequiredViewAsType(source, R.id.tv_edit_desc, "field 'mTvEditDesc'", TextView.class);
    // The id is written tv_lsat_step; renaming that R.id constant without changing this line
    // breaks the build.
    view = Utils.findRequiredView(source, R.id.tv_lsat_step, "field 'mTvLastStep' and method 'onClick'");
    target.mTvLastStep = Utils.castView(view, R.id.tv_lsat_step, "field 'mTvLastStep'", TextView.class);
    tvLastStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'mTvNextStep' and method 'onClick'");
    target.mTvNextStep = Utils.castView(view, R.id.tv_next_step, "field 'mTvNextStep'", TextView.class);
    tvNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list ids here are mRecyclerView and mRecyclerView_2, not the recyclerView id that the
    // other bindings use.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", HRecyclerView.class);
    target.mRecyclerView2 = Utils.findRequiredViewAsType(source, R.id.mRecyclerView_2, "field 'mRecyclerView2'", HRecyclerView2.class);
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mEtRemark'", EditText.class);
    target.mTvTotalMoney2 = Utils.findRequiredViewAsType(source, R.id.tv_total_money_2, "field 'mTvTotalMoney2'", TextView.class);
    target.mTvMeanPrice2 = Utils.findRequiredViewAsType(source, R.id.tv_mean_price_2, "field 'mTvMeanPrice2'", TextView.class);
    target.mLlTotal2 = Utils.findRequiredViewAsType(source, R.id.ll_total_2, "field 'mLlTotal2'", LinearLayout.class);
    // tv_watch_img has no field on the activity, so this reference is the only one unbind can use.
    view = Utils.findRequiredView(source, R.id.tv_watch_img, "method 'onClick'");
    tvWatchImgView = view;
    // Five listeners all call the same onClick, which must branch on the view's id; the debouncing
    // wrapper drops a repeat tap that comes before clicks are re-enabled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PieceAutoCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a second call stops at the check above.
    this.target = null;

    // All twenty fields the constructor set are cleared here, including mTvQuickChoose, whose
    // listener is removed separately below.
    target.mTitleBar = null;
    target.mTvQuickChoose = null;
    target.mLayoutDesc = null;
    target.mLayoutRemark = null;
    target.mTvTotalWeight = null;
    target.mTvTotalMoney = null;
    target.mTvMeanPrice = null;
    target.mTvTotal = null;
    target.mIvWatch = null;
    target.mTvChoose = null;
    target.mTvChooseDesc = null;
    target.mTvEditDesc = null;
    target.mTvLastStep = null;
    target.mTvNextStep = null;
    target.mRecyclerView = null;
    target.mRecyclerView2 = null;
    target.mEtRemark = null;
    target.mTvTotalMoney2 = null;
    target.mTvMeanPrice2 = null;
    target.mLlTotal2 = null;

    // The order of removal does not matter: each anonymous listener captures target, so detaching
    // it stops the view from referencing the activity.
    ivWatchView.setOnClickListener(null);
    ivWatchView = null;
    tvLastStepView.setOnClickListener(null);
    tvLastStepView = null;
    tvNextStepView.setOnClickListener(null);
    tvNextStepView = null;
    tvWatchImgView.setOnClickListener(null);
    tvWatchImgView = null;
    tvQuickChooseView.setOnClickListener(null);
    tvQuickChooseView = null;
  }
}
