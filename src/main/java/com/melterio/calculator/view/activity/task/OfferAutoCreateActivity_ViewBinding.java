/*
 * Connects OfferAutoCreateActivity's fields and its onClick handler to the views in its layout.
 * The constructor finds every required view by id under source, assigns fourteen fields, and gives
 * seven of those views a debouncing listener that forwards to target.onClick. Those seven views
 * are also kept in this object so unbind can detach their listeners. unbind must be called only
 * once; it clears all fourteen fields, removes the listeners, and throws if the bindings were
 * already cleared.
 */
package com.melterio.calculator.view.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.SaveAutoOfferLayout;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.hrecyclerview.OfferAutoRecyclerView;

public class OfferAutoCreateActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only while bound; unbind checks it to reject a second call.
     */
    private OfferAutoCreateActivity target;

    /**
     * Kept solely so unbind can remove the listeners set in the constructor.
     */
    private View view7f0802c1;
    private View view7f0802c2;
    private View view7f08028a;
    private View view7f080137;
    private View view7f0802a8;
    private View view7f0802c7;
    private View view7f08012e;

    public OfferAutoCreateActivity_ViewBinding(OfferAutoCreateActivity target) {
        // Binds against the window's decor view, which only works after the activity's content
        // view is in place.
        this(target, target.getWindow().getDecorView());
    }

    public OfferAutoCreateActivity_ViewBinding(final OfferAutoCreateActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
        // Each clickable field follows the same three steps: find the required view, cast it to
        // the field's type, then attach a listener that calls onClick.
        view = Utils.findRequiredView(source, R.id.tv_offer_name, "field 'mTvOfferName' and method 'onClick'");
        target.mTvOfferName = Utils.castView(view, R.id.tv_offer_name, "field 'mTvOfferName'", TextView.class);
        view7f0802c1 = view;
        // The debouncing listener suppresses quick repeat taps, so onClick sees one tap instead of
        // two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_offer_name_desc, "field 'mTvOfferNameDesc' and method 'onClick'");
        target.mTvOfferNameDesc = Utils.castView(view, R.id.tv_offer_name_desc, "field 'mTvOfferNameDesc'", TextView.class);
        view7f0802c2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add_name, "field 'mTvAddName' and method 'onClick'");
        target.mTvAddName = Utils.castView(view, R.id.tv_add_name, "field 'mTvAddName'", TextView.class);
        view7f08028a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_watch, "field 'mIvWatch' and method 'onClick'");
        target.mIvWatch = Utils.castView(view, R.id.iv_watch, "field 'mIvWatch'", ImageView.class);
        view7f080137 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_formula_name, "field 'mTvFormulaName' and method 'onClick'");
        target.mTvFormulaName = Utils.castView(view, R.id.tv_formula_name, "field 'mTvFormulaName'", TextView.class);
        view7f0802a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The formula description and, further down, the rate value are bound as plain fields with
        // no listener, so tapping them does nothing.
        target.mTvFormulaDesc = Utils.findRequiredViewAsType(source, R.id.tv_formula_desc, "field 'mTvFormulaDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_parities_name, "field 'mTVRateName' and method 'onClick'");
        target.mTVRateName = Utils.castView(view, R.id.tv_parities_name, "field 'mTVRateName'", TextView.class);
        view7f0802c7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTVRate = Utils.findRequiredViewAsType(source, R.id.tv_parities, "field 'mTVRate'", TextView.class);
        // castView checks that the view with id iv_save really is a TextView; if the layout's
        // widget type differs, binding fails at runtime.
        view = Utils.findRequiredView(source, R.id.iv_save, "field 'mTvSave' and method 'onClick'");
        target.mTvSave = Utils.castView(view, R.id.iv_save, "field 'mTvSave'", TextView.class);
        view7f08012e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These last four fields, including the custom SaveAutoOfferLayout and
        // OfferAutoRecyclerView, are required lookups, so removing any of their ids from the
        // layout makes the constructor fail.
        target.mTvCreate = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mTvCreate'", TextView.class);
        target.mEtRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'mEtRemark'", EditText.class);
        target.mSaveLayout = Utils.findRequiredViewAsType(source, R.id.layout_save, "field 'mSaveLayout'", SaveAutoOfferLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", OfferAutoRecyclerView.class);
    }

    @Override
    public void unbind() {
        // The local copy lets the fields below be cleared after target itself has been reset to
        // null.
        OfferAutoCreateActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling every field means code in the activity that runs after unbind sees null views.
        target.mTitleBar = null;
        target.mTvOfferName = null;
        target.mTvOfferNameDesc = null;
        target.mTvAddName = null;
        target.mIvWatch = null;
        target.mTvFormulaName = null;
        target.mTvFormulaDesc = null;
        target.mTVRateName = null;
        target.mTVRate = null;
        target.mTvSave = null;
        target.mTvCreate = null;
        target.mEtRemark = null;
        target.mSaveLayout = null;
        target.mRecyclerView = null;

        // Each listener holds target, so removing it keeps the views from keeping the activity
        // alive.
        view7f0802c1.setOnClickListener(null);
        view7f0802c1 = null;
        view7f0802c2.setOnClickListener(null);
        view7f0802c2 = null;
        view7f08028a.setOnClickListener(null);
        view7f08028a = null;
        view7f080137.setOnClickListener(null);
        view7f080137 = null;
        view7f0802a8.setOnClickListener(null);
        view7f0802a8 = null;
        view7f0802c7.setOnClickListener(null);
        view7f0802c7 = null;
        view7f08012e.setOnClickListener(null);
        view7f08012e = null;
    }
}
