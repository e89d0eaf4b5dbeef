/*
 * Connects NewPieceOneActivity's annotated fields and its onClicked handler to the views in its
 * layout. The constructor looks up each view by id under source, assigns it to the activity's
 * field, and for clickable views installs a debouncing listener that calls target.onClicked. It
 * keeps each clickable view in a field so unbind can detach the listeners later. unbind works
 * once: it clears the activity's fields and listeners, and a second call throws.
 */
package com.melterio.calculator.view.activity.task;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.makeramen.roundedimageview.RoundedImageView;

public class NewPieceOneActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private NewPieceOneActivity target;

    /**
     * Held only so unbind can remove the click listeners; the views without a matching activity
     * field are referenced nowhere else.
     */
    private View view7f080116;
    private View view7f0802d1;
    private View view7f0802d2;
    private View view7f0802cc;
    private View view7f080117;
    private View view7f0802d0;
    private View view7f0802b5;

    public NewPieceOneActivity_ViewBinding(NewPieceOneActivity target) {
        // Uses the window's decor view as the search root, so the content view must already be set
        // or the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    public NewPieceOneActivity_ViewBinding(final NewPieceOneActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_piece_name, "field 'mEtName'", EditText.class);
        // iv_ad is both a field and a click target, so it is found once, cast to RoundedImageView,
        // and then gets the listener.
        view = Utils.findRequiredView(source, R.id.iv_ad, "field 'mIvAd' and method 'onClicked'");
        target.mIvAd = Utils.castView(view, R.id.iv_ad, "field 'mIvAd'", RoundedImageView.class);
        view7f080116 = view;
        // The debouncing listener drops rapid repeat taps before they reach onClicked, so a double
        // tap does not launch a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        target.mLayoutAd = Utils.findRequiredViewAsType(source, R.id.layout_ad, "field 'mLayoutAd'", RelativeLayout.class);
        target.mTvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'mTvVip'", TextView.class);
        target.mLlVip = Utils.findRequiredViewAsType(source, R.id.ll_vip_time, "field 'mLlVip'", LinearLayout.class);
        // This view and the five after it are only click targets; the activity holds no field for
        // them.
        view = Utils.findRequiredView(source, R.id.tv_piece_type_1, "method 'onClicked'");
        view7f0802d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_piece_type_2, "method 'onClicked'");
        view7f0802d2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_piece_help, "method 'onClicked'");
        view7f0802cc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_ad_close, "method 'onClicked'");
        view7f080117 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_piece_search, "method 'onClicked'");
        view7f0802d0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_member, "method 'onClicked'");
        view7f0802b5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        NewPieceOneActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call throw instead of running a second
        // time.
        this.target = null;

        // Nulling the fields stops the activity from holding on to views after unbinding.
        target.mTitleBar = null;
        target.mEtName = null;
        target.mIvAd = null;
        target.mLayoutAd = null;
        target.mTvVip = null;
        target.mLlVip = null;

        // Removing the listeners matters because each anonymous listener captures target and would
        // otherwise keep the activity reachable from the views.
        view7f080116.setOnClickListener(null);
        view7f080116 = null;
        view7f0802d1.setOnClickListener(null);
        view7f0802d1 = null;
        view7f0802d2.setOnClickListener(null);
        view7f0802d2 = null;
        view7f0802cc.setOnClickListener(null);
        view7f0802cc = null;
        view7f080117.setOnClickListener(null);
        view7f080117 = null;
        view7f0802d0.setOnClickListener(null);
        view7f0802d0 = null;
        view7f0802b5.setOnClickListener(null);
        view7f0802b5 = null;
    }
}
