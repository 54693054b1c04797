package com.gartenix.hgapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.letar.R;

/**
 * Web viewer for an exam paper or a listening lesson page (extras "weburl", optional "tile").
 */
public class Huanggang_mijuanActivity2 extends Activity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mijuan2);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Bundle extras = getIntent().getExtras();
        String weburl = extras == null ? null : extras.getString("weburl");
        String tile = extras == null ? null : extras.getString("tile");
        ((TextView) findViewById(R.id.tile_tx)).setText(tile == null ? "" : tile);
        if (TextUtils.isEmpty(weburl)) {
            ToastUtils.showToast(this, "页面地址为空");
            finish();
            return;
        }
        webView = (WebView) findViewById(R.id.web_mijuan);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(weburl.trim());
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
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
