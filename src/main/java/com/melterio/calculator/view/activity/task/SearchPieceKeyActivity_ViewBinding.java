/*
 * Connects SearchPieceKeyActivity's bound fields and its onClick handler to views in its layout.
 * The constructor finds each required view by id and casts it to the field's type. Taps on the
 * check-all icon, the choose label and the history-clear icon are routed to the activity's onClick
 * through debouncing listeners. The three clickable views are kept so unbind can detach their
 * listeners and null every bound field; unbind works once, and a second call throws.
 */
package com.melterio.calculator.view.activity.task;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.PieceSearchEditView;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.zhy.view.flowlayout.TagFlowLayout;

public class SearchPieceKeyActivity_ViewBinding implements Unbinder {
    private SearchPieceKeyActivity target;

    /**
     * Held only so unbind can remove the listeners set in the constructor.
     */
    private View view2131231013;
    private View view2131231378;
    private View view2131231023;

    public SearchPieceKeyActivity_ViewBinding(SearchPieceKeyActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // content.
        this(target, target.getWindow().getDecorView());
    }

    public SearchPieceKeyActivity_ViewBinding(final SearchPieceKeyActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.mSearchView, "field 'mSearchView'", PieceSearchEditView.class);
        target.mRvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'mRvSearch'", RecyclerView.class);
        target.mLlChoose = Utils.findRequiredViewAsType(source, R.id.layout_choose, "field 'mLlChoose'", LinearLayout.class);
        // iv_check_all is both a bound field and a click target, so it is found once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.iv_check_all, "field 'mIvCheckAll' and method 'onClick'");
        target.mIvCheckAll = Utils.castView(view, R.id.iv_check_all, "field 'mIvCheckAll'", ImageView.class);
        view2131231013 = view;
        // DebouncingOnClickListener ignores a tap that closely follows another, so a rapid double
        // tap does not toggle check-all twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mRlHistory = Utils.findRequiredViewAsType(source, R.id.rl_history, "field 'mRlHistory'", RelativeLayout.class);
        target.mTagFlowLayout = Utils.findRequiredViewAsType(source, R.id.mTagFlowLayout, "field 'mTagFlowLayout'", TagFlowLayout.class);
        // tv_choose and iv_search_history_clear have no fields; they are looked up only to attach
        // the click handler.
        view = Utils.findRequiredView(source, R.id.tv_choose, "method 'onClick'");
        view2131231378 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_search_history_clear, "method 'onClick'");
        view2131231023 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SearchPieceKeyActivity target = this.target;
        // Clearing target first makes a repeated unbind fail at once instead of nulling the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mSearchView = null;
        target.mRvSearch = null;
        target.mLlChoose = null;
        target.mIvCheckAll = null;
        target.mRlHistory = null;
        target.mTagFlowLayout = null;

        // Removing the listeners stops these views from holding a reference back to the activity.
        view2131231013.setOnClickListener(null);
        view2131231013 = null;
        view2131231378.setOnClickListener(null);
        view2131231378 = null;
        view2131231023.setOnClickListener(null);
        view2131231023 = null;
    }
}
