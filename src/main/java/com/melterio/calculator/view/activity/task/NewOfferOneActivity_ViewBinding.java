/*
 * Wires NewOfferOneActivity's annotated fields and its onClicked handler to the views in a given
 * root. The constructor looks up each view by id and assigns the five fields on the target. It
 * gives seven clickable views a debouncing listener that forwards to target.onClicked, and keeps a
 * reference to each of those seven views. unbind uses those references to detach the listeners and
 * clear the fields, and it may be called only once.
 */
package com.melterio.calculator.view.activity.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.makeramen.roundedimageview.RoundedImageView;

public class NewOfferOneActivity_ViewBinding implements Unbinder{
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * released.
     */
    private NewOfferOneActivity target;
    private View view7f080116;
    private View view7f0802c3;
    private View view7f0802c4;
    private View view7f0802c5;
    private View view7f0802c0;
    private View view7f080117;
    private View view7f0802b5;

    public NewOfferOneActivity_ViewBinding(NewOfferOneActivity activity) {
        // Using the window's decor view as the root means ids are looked up across the whole
        // activity window.
        this(activity, activity.getWindow().getDecorView());
    }

    public NewOfferOneActivity_ViewBinding(final NewOfferOneActivity target, View source) {
        this.target = target;
        // The findRequired lookups fail when an id is missing from the layout, and the description
        // string names the field or method in that error.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
        target.mLayoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'mLayoutAd'", RelativeLayout.class);
        // iv_ad is both a bound field and a click source, so it is looked up once, cast for the
        // field, and kept for unbind.
        View view = Utils.findRequiredView(source, R.id.iv_ad, "field 'mIvAd' and method 'onClicked'");
        target.mIvAd = Utils.castView(view, R.id.iv_ad, "field 'mIvAd'", RoundedImageView.class);
        this.view7f080116 = view;
        // The debouncing listener guards against rapid repeated clicks, then hands the view to
        // onClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        target.mTvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'mTvVip'", TextView.class);
        target.mLlVip = Utils.findRequiredViewAsType(source, R.id.ll_vip_time, "field 'mLlVip'", LinearLayout.class);
        // The local view variable is reused for each click-only view; its reference lives on in
        // the matching field.
        view = Utils.findRequiredView(source, R.id.tv_offer_type_1, "method 'onClicked'");
        this.view7f0802c3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_offer_type_2, "method 'onClicked'");
        this.view7f0802c4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_offer_type_3, "method 'onClicked'");
        this.view7f0802c5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_offer_help, "method 'onClicked'");
        this.view7f0802c0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_ad_close, "method 'onClicked'");
        this.view7f080117 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_member, "method 'onClicked'");
        this.view7f0802b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is read into a local variable first so that the fields can still be cleared
        // after this.target is set to null.
        NewOfferOneActivity target = this.target;
        if (target == null) {
            // A second unbind hits this check and throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mTitleBar = null;
        target.mLayoutAd = null;
        target.mIvAd = null;
        target.mTvVip = null;
        target.mLlVip = null;
        // Removing each listener stops the views from holding the activity through the anonymous
        // listeners, which capture target.
        view7f080116.setOnClickListener(null);
        view7f080116 = null;
        view7f0802c3.setOnClickListener(null);
        view7f0802c3 = null;
        view7f0802c4.setOnClickListener(null);
        view7f0802c4 = null;
        view7f0802c5.setOnClickListener(null);
        view7f0802c5 = null;
        view7f0802c0.setOnClickListener(null);
        view7f0802c0 = null;
        view7f080117.setOnClickListener(null);
        view7f080117 = null;
        view7f0802b5.setOnClickListener(null);
        view7f0802b5 = null;
    }

}
