/*
 * Connects OfferCreateActivity's layout views to the activity's fields and routes clicks on six of
 * them to target.onClick, then undoes both in unbind. The constructor looks up every view under
 * one root and assigns the fields that the activity reads. It also keeps its own reference to each
 * clickable view so that unbind can later detach the listener it installed. Construct it only
 * after the layout is in the window, and call unbind only once: a second call throws because
 * target is already null.
 */
package com.melterio.calculator.view.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.SaveOfferLayout;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.hrecyclerview.OfferRecyclerView;

public class OfferCreateActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first in unbind; a null here means the bindings are gone.
   */
  private OfferCreateActivity target;

  /**
   * Each of these six fields holds a view that got a click listener and is kept only so unbind can
   * remove that listener; views bound only as fields, such as tv_formula_desc, need no entry here.
   */
  private View tvOfferNameView;
  private View tvOfferNameDescView;
  private View tvAddNameView;
  private View tvFormulaNameView;
  private View tvParitiesNameView;
  private View ivSaveView;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be
   * set; findRequiredView throws IllegalStateException for any id not found under it.
   */
  public OfferCreateActivity_ViewBinding(OfferCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OfferCreateActivity_ViewBinding(final OfferCreateActivity target, View source) {
    this.target = target;

    // Every lookup here is required: a missing id or a view of the wrong class stops binding with
    // an exception that names the field in the quoted description.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
    View view;
    // The view is found once and used both for the field and for the listener, so the field and
    // the clickable view are the same object.
    view = Utils.findRequiredView(source, R.id.tv_offer_name, "field 'mTvOfferName' and method 'onClick'");
    target.mTvOfferName = Utils.castView(view, R.id.tv_offer_name, "field 'mTvOfferName'", TextView.class);
    tvOfferNameView = view;
    // DebouncingOnClickListener drops a second click that comes before its posted re-enable runs,
    // so a fast double tap calls onClick once; the same onClick handles all six views and must
    // tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_offer_name_desc, "field 'mTvOfferNameDesc' and method 'onClick'");
    target.mTvOfferNameDesc = Utils.castView(view, R.id.tv_offer_name_desc, "field 'mTvOfferNameDesc'", TextView.class);
    tvOfferNameDescView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_name, "field 'mTvAddName' and method 'onClick'");
    target.mTvAddName = Utils.castView(view, R.id.tv_add_name, "field 'mTvAddName'", TextView.class);
    tvAddNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    // The iv_save view is cast to TextView, so the layout must declare a TextView or a subclass
    // with this id, or castView throws.
    view = Utils.findRequiredView(source, R.id.iv_save, "field 'mTvSave' and method 'onClick'");
    target.mTvSave = Utils.castView(view, R.id.iv_save, "field 'mTvSave'", TextView.class);
    ivSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreate'", TextView.class);
    target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mEtRemark'", EditText.class);
    target.mSaveLayout = Utils.findRequiredViewAsType(source, R.id.layout_save, "field 'mSaveLayout'", SaveOfferLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", OfferRecyclerView.class);
  }

  @Override
  public void unbind() {
    OfferCreateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so that any later call reaches the check above and fails
    // instead of clearing the fields a second time.
    this.target = null;

    // Drops the activity's references to its views; any activity code that uses these fields after
    // unbind sees null.
    target.mTitleBar = null;
    target.mTvOfferName = null;
    target.mTvOfferNameDesc = null;
    target.mTvAddName = null;
    target.mTvFormulaName = null;
    target.mTvFormulaDesc = null;
    target.mTVRateName = null;
    target.mTVRate = null;
    target.mTvSave = null;
    target.mTvCreate = null;
    target.mEtRemark = null;
    target.mSaveLayout = null;
    target.mRecyclerView = null;

    // Each anonymous listener captures target, so removing it breaks the link from the view back
    // to the activity; nulling the field then drops this binding's own hold on the view.
    tvOfferNameView.setOnClickListener(null);
    tvOfferNameView = null;
    tvOfferNameDescView.setOnClickListener(null);
    tvOfferNameDescView = null;
    tvAddNameView.setOnClickListener(null);
    tvAddNameView = null;
    tvFormulaNameView.setOnClickListener(null);
    tvFormulaNameView = null;
    tvParitiesNameView.setOnClickListener(null);
    tvParitiesNameView = null;
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
  }
}
