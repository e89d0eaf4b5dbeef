/*
 * Shows a web page in an embedded WebView, with a title bar and a load progress bar, and can
 * optionally share the page. The caller passes everything through Intent extras: "title", "url",
 * "shareTiTle", "shareDesc" and "isShowShare". initView configures the WebView settings. initData
 * reads the extras, installs the progress-reporting chrome client, loads the URL and wires the
 * share icon to ShareDialog.
 */
package com.melterio.calculator.view.activity;

import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.melterio.calculator.R;
import com.melterio.calculator.view.base.BaseActivity;
import com.melterio.calculator.view.widgets.TitleNavBar;
import com.melterio.calculator.view.widgets.dialog.ShareDialog;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.titleBar)
    TitleNavBar mTitleBar;
    @BindView(R.id.webView)
    WebView mWebview;
    @BindView(R.id.pb_web_activity)
    ProgressBar mProgressBar;

    String shareUrl;
    String shareTitle;
    String shareDesc;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    public void initView() {
        // LOAD_NO_CACHE makes each load skip the cache and fetch from the network.
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.getSettings().setSupportZoom(false);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setAllowFileAccess(true); //设置允许访问文件数据
        mWebview.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebview.getSettings().setAllowContentAccess(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.setWebChromeClient(new WebChromeClient());
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // setMixedContentMode exists only from API 21, so the call is guarded. On those versions,
        // HTTP resources inside an HTTPS page are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
    }

    @Override
    public void initData() {
        mTitleBar.setLeftListener(v -> finish());

        mTitleBar.setTitle(getIntent().getStringExtra("title"));
        // The key is spelled "shareTiTle" here, and a caller must use exactly that spelling or
        // shareTitle stays null.
        shareTitle = getIntent().getStringExtra("shareTiTle");
        shareDesc = getIntent().getStringExtra("shareDesc");
        shareUrl = getIntent().getStringExtra("url");
        if (getIntent().getBooleanExtra("isShowShare", false)) {
            mTitleBar.getRightIv().setVisibility(View.VISIBLE);
            mTitleBar.getRightIv().setImageResource(R.mipmap.ic_share);
        }
        // A WebView keeps only its latest chrome client, so this one, not the plain client from
        // initView, is the one that receives progress.
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(newProgress);
                // Progress runs from 0 to 100. For example, 40 shows the bar at 40, and 100 hides
                // it until the next progress call makes it visible again.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebview.loadUrl(shareUrl);

        // The two share options differ only in the first argument of BaseActivity's shareWeb:
        // false for onFriendClick and true for onZoneClick. Both share the URL that was loaded.
        mTitleBar.getRightIv().setOnClickListener(view -> new ShareDialog.Builder(this).setCallBack(new ShareDialog.Builder.ItemClickListener() {
            @Override
            public void onFriendClick() {
                shareWeb(false, shareUrl, shareTitle, shareDesc);
            }

            @Override
            public void onZoneClick() {
                shareWeb(true, shareUrl, shareTitle, shareDesc);
            }
        }).show());
    }
}
