/*
 * Binds SearchPieceActivity to its layout. The constructor looks up each required view by id,
 * assigns it to the matching field, and attaches debounced click listeners that forward to the
 * activity's onClick for the start, end, reset and search views. References to those clicked views
 * are kept so that unbind can detach their listeners. unbind works once: it nulls the target's
 * fields and the stored views, and a second call throws IllegalStateException.
 */
package com.melterio.calculator.view.activity.task;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.SearchEnabledView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.hrecyclerview.SearchPieceRecyclerView;

public class SearchPieceActivity_ViewBinding implements Unbinder {
  private SearchPieceActivity target;

  private View view2131231478;

  private View view2131231395;

  private View view2131231469;

  private View view2131231471;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * when this is constructed.
   */
  public SearchPieceActivity_ViewBinding(SearchPieceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchPieceActivity_ViewBinding(final SearchPieceActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call fails if the id is absent or, for the typed variants, if the view has
    // another class; the quoted text names the field in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", SearchEnabledView.class);
    target.mSearchView2 = Utils.findRequiredViewAsType(source, R.id.mSearchView2, "field 'mSearchView2'", SearchEnabledView.class);
    target.mTvHistory = Utils.findRequiredViewAsType(source, R.id.tv_history, "field 'mTvHistory'", TextView.class);
    target.mTvHistory2 = Utils.findRequiredViewAsType(source, R.id.tv_history2, "field 'mTvHistory2'", TextView.class);
    target.mRvResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'mRvResult'", SearchPieceRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'mTvStart' and method 'onClick'");
    target.mTvStart = Utils.castView(view, R.id.tv_start_time, "field 'mTvStart'", TextView.class);
    view2131231478 = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap does not open two calendar dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'mTvEnd' and method 'onClick'");
    target.mTvEnd = Utils.castView(view, R.id.tv_end_time, "field 'mTvEnd'", TextView.class);
    view2131231395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reset and search have no field, so only the view reference is kept, for removing the
    // listener on unbind.
    view = Utils.findRequiredView(source, R.id.tv_reset, "method 'onClick'");
    view2131231469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onClick'");
    view2131231471 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SearchPieceActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mSearchView = null;
    target.mSearchView2 = null;
    target.mTvHistory = null;
    target.mTvHistory2 = null;
    target.mRvResult = null;
    target.mTvStart = null;
    target.mTvEnd = null;

    // Removing the listeners stops the views from calling into the activity after unbinding.
    view2131231478.setOnClickListener(null);
    view2131231478 = null;
    view2131231395.setOnClickListener(null);
    view2131231395 = null;
    view2131231469.setOnClickListener(null);
    view2131231469 = null;
    view2131231471.setOnClickListener(null);
    view2131231471 = null;
  }
}
