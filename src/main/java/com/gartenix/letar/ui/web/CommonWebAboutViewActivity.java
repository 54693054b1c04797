/*
 * Shows HTML text from the launching intent in a WebView, under the "title" extra or a fixed
 * fallback title when that extra is null or empty. The markup is loaded as data with no base URL,
 * and the WebView is destroyed with the screen.
 */
package com.gartenix.letar.ui.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtActivity;

/**
 * "About us": shows the HTML article the settings screen fetched (extras "title", "content").
 */
@ContentView(R.layout.activity_common_web)
public class CommonWebAboutViewActivity extends BaseKtActivity {

    private WebView webView;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        String title = getIntent().getStringExtra("title");
        setColumnTitle(TextUtils.isEmpty(title) ? "关于我们" : title);
        // The progress bar is hidden at once because no WebChromeClient is set to report progress
        // and hide it later.
        findViewById(R.id.pb_common_web).setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.web_common);
        webView.setWebViewClient(new WebViewClient());
        String content = getIntent().getStringExtra("content");
        // A missing "content" extra loads an empty string, so the screen shows a blank page.
        webView.loadDataWithBaseURL(null, content == null ? "" : content, "text/html", "utf-8", null);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
