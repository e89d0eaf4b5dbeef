/*
 * Connects UserCenterActivity's annotated fields and its single onClick handler to the views of
 * the inflated layout. The constructor looks up each id and assigns the typed fields. It also
 * gives every clickable view a debouncing listener that forwards the view to target.onClick, where
 * a switch on the view id decides the action. The constructor keeps each clickable view in a
 * private field so that unbind can detach its listener later. unbind clears the target's fields
 * and those views, and it can succeed only once.
 */
package com.melterio.calculator.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.R;

public class UserCenterActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * released.
     */
    private UserCenterActivity target;

    /**
     * Uses the window's decor view as the search root, which covers the whole activity layout once
     * setContentView has run.
     */
    public UserCenterActivity_ViewBinding(UserCenterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup goes through ButterKnife's required-view helpers, which throw instead of
     * returning null when an id is missing or has the wrong type. The description string names the
     * field or method so that the failure can be traced.
     */
    public UserCenterActivity_ViewBinding(final UserCenterActivity target, View source) {
        this.target = target;
        View view;
        // iv_avatar is both a field and a click source, so it is found once as a plain View and
        // then cast. This lets the same instance receive the listener.
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'mAvatar' and method 'onClick'");
        target.mAvatar = Utils.castView(view, R.id.iv_avatar, "field 'mAvatar'", ImageView.class);
        // The view is kept so that unbind can remove its listener; the other clickable views are
        // stored the same way.
        avatarView = view;
        // DebouncingOnClickListener drops further clicks until the next frame, and the activity
        // applies its own isFastClick check on top of this.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // These text views are display-only, so they are fetched and typed in one step and get no
        // listener.
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
        target.mTvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mTvPhone'", TextView.class);
        target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
        target.mTvLabel = Utils.findRequiredViewAsType(source, R.id.tv_label, "field 'mTvLabel'", TextView.class);
        target.mTvVip = Utils.findRequiredViewAsType(source, R.id.tv_vip, "field 'mTvVip'", TextView.class);
        target.mTvVipTime = Utils.findRequiredViewAsType(source, R.id.tv_vip_time, "field 'mTvVipTime'", TextView.class);
        // Like the avatar, the VIP row is both a field and a click source, so it is found, cast
        // and then given its listener.
        view = Utils.findRequiredView(source, R.id.ll_vip, "field 'mLlVip' and method 'onClick'");
        target.mLlVip = Utils.castView(view, R.id.ll_vip, "field 'mLlVip'", LinearLayout.class);
        vipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        // From here on, each view is only a click source. It is not stored on the activity, only
        // in this binding, so that unbind can detach it.
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_help, "method 'onClick'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
        protocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_protocol2, "method 'onClick'");
        protocol2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_phone, "method 'onClick'");
        changePhoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_psd, "method 'onClick'");
        changePsdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_update, "method 'onClick'");
        updateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_share, "method 'onClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_cancel_user, "method 'onClick'");
        cancelUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_logout, "method 'onClick'");
        logoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    /**
     * The views are detached in the same set that the constructor bound. A second call finds
     * target null and throws IllegalStateException instead of silently doing nothing.
     */
    @Override
    public void unbind() {
        UserCenterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mAvatar = null;
            target.mTvName = null;
            target.mTvPhone = null;
            target.mTvVersion = null;
            target.mTvLabel = null;
            target.mTvVip = null;
            target.mTvVipTime = null;
            target.mLlVip = null;
            // Removing each listener drops the anonymous listener's reference to the activity, so
            // these views no longer route clicks to a finished screen.
            this.avatarView.setOnClickListener(null);
            this.avatarView = null;
            this.vipView.setOnClickListener(null);
            this.vipView = null;
            this.backView.setOnClickListener(null);
            this.backView = null;
            this.helpView.setOnClickListener(null);
            this.helpView = null;
            this.protocolView.setOnClickListener(null);
            this.protocolView = null;
            this.protocol2View.setOnClickListener(null);
            this.protocol2View = null;
            this.changePhoneView.setOnClickListener(null);
            this.changePhoneView = null;
            this.changePsdView.setOnClickListener(null);
            this.changePsdView = null;
            this.updateView.setOnClickListener(null);
            this.updateView = null;
            this.shareView.setOnClickListener(null);
            this.shareView = null;
            this.cancelUserView.setOnClickListener(null);
            this.cancelUserView = null;
            this.logoutView.setOnClickListener(null);
            this.logoutView = null;
        }
    }

    /**
     * These fields are written only in the constructor and read only in unbind; declaring them
     * after the methods does not change that.
     */
    private View avatarView;
    private View vipView;
    private View backView;
    private View helpView;
    private View protocolView;
    private View protocol2View;
    private View changePhoneView;
    private View changePsdView;
    private View updateView;
    private View shareView;
    private View cancelUserView;
    private View logoutView;
}
