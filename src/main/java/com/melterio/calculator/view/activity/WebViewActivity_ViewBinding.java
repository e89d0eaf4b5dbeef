/*
 * Assigns WebViewActivity's three annotated view fields from the layout. Each lookup throws if an
 * id is missing or has the wrong type. It has no click wiring, so unbind only clears references.
 */
package com.melterio.calculator.view.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melterio.calculator.R;
import com.melterio.calculator.view.widgets.TitleNavBar;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WebViewActivity_ViewBinding(WebViewActivity target, View view) {
        this.target = target;
        target.mTitleBar = Utils.findRequiredViewAsType(view, R.id.titleBar, "field 'mTitleBar'", TitleNavBar.class);
        target.mWebview = Utils.findRequiredViewAsType(view, R.id.webView, "field 'mWebview'", WebView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(view, R.id.pb_web_activity, "field 'mProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        // Because target is nulled on the first call, a second unbind throws IllegalStateException
        // instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBar = null;
        target.mWebview = null;
        target.mProgressBar = null;
    }
}
