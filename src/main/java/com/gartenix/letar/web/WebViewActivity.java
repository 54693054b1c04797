/*
 * Sets up a WebView with JavaScript and DOM storage on, mirrors its load progress in a bar that
 * disappears at 100, and swaps the column title for each non-empty page title. Back walks the
 * WebView's history before leaving, and the WebView is destroyed with the activity.
 */
package com.gartenix.letar.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtActivity;

/**
 * Campaign page (the home screen's red-envelope link): loads ARG_URL and takes its title from the
 * page.
 */
@ContentView(R.layout.activity_common_web)
public class WebViewActivity extends BaseKtActivity {

    public static final String ARG_URL = "url";

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("活动");
        final ProgressBar progress = (ProgressBar) findViewById(R.id.pb_common_web);
        webView = (WebView) findViewById(R.id.web_common);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than opening them
        // elsewhere.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Pages without a title keep the title set at the start of init.
                if (!TextUtils.isEmpty(title)) {
                    setColumnTitle(title);
                }
            }
        });
        String url = getIntent().getStringExtra(ARG_URL);
        // A null or empty extra ends the screen after a toast; the WebView is already assigned by
        // then, so onDestroy still releases it.
        if (TextUtils.isEmpty(url)) {
            toast(this, "活动地址为空");
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            // Each back press goes one page back while history remains; after that the activity
            // closes normally.
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
