/*
 * Opens the page given in the "weburl" extra and chooses how to show it from the end of its path.
 * A PDF is downloaded on a background thread into one cache file. Each page is drawn into a bitmap
 * as wide as the screen, and the ImageViews are added on the UI thread; a message view shows if no
 * page was drawn. Any other address loads in the WebView with JavaScript on. webView is set only
 * on that path, so back handling and onDestroy check it for null.
 */
package com.gartenix.hgapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.letar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Viewer for an exam paper or a listening lesson page (extras "weburl", optional "tile"): a .pdf is
 * fetched and its pages drawn one under another, with a message when it can't be read; any other
 * page opens in the web view.
 */
public class Huanggang_mijuanActivity2 extends Activity {

    /**
     * Stays null on the PDF path and when the screen finishes early.
     */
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
        // With no address the screen closes at once, before any view is set up.
        if (TextUtils.isEmpty(weburl)) {
            ToastUtils.showToast(this, "页面地址为空");
            finish();
            return;
        }
        // The path before any ? or # must end in .pdf, checked without regard to case.
        // "a/b.PDF?v=1" matches; "view?f=b.pdf" and "b.pdf.html" don't.
        if (weburl.trim().toLowerCase().matches("[^?#]*\\.pdf([?#].*)?")) {
            showPdf(weburl.trim());
            return;
        }
        webView = (WebView) findViewById(R.id.web_mijuan);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(weburl.trim());
    }

    /** Fetches the PDF into the cache and draws each page, screen-wide, into the page list. */
    private void showPdf(final String url) {
        // Every paper is written to this same cache file, so each download overwrites the one
        // before.
        final File file = new File(getCacheDir(), "mijuan.pdf");
        // This width is in pixels, and every page bitmap is scaled to it.
        final int width = getResources().getDisplayMetrics().widthPixels;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> pages = new ArrayList<>();
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                     OutputStream out = new FileOutputStream(file)) {
                    // The whole body is read into memory and written out. The stream is closed
                    // here so all bytes are on disk before PdfRenderer opens the file, and the
                    // close from try-with-resources afterwards does nothing more.
                    out.write(response.body().bytes());
                    out.close();
                    try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                         PdfRenderer renderer = new PdfRenderer(fd)) {
                        for (int i = 0; i < renderer.getPageCount(); i++) {
                            // PdfRenderer lets only one page be open at a time, so each page is
                            // closed by its try block before the next one opens.
                            try (PdfRenderer.Page page = renderer.openPage(i)) {
                                // The height keeps the page's shape. For example, a 612×792 page
                                // at a width of 1080 gives 1080*792/612 = 1397 after integer
                                // division.
                                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                                // The page is drawn over the bitmap's existing pixels, so filling
                                // it white first makes any clear areas of the page show as white
                                // rather than transparent.
                                bitmap.eraseColor(Color.WHITE);
                                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                                pages.add(bitmap);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the network, the file or the PDF throws away pages already
                    // drawn, so the message shows instead of part of a paper.
                    pages.clear();
                }
                // Views may only be changed on the UI thread, so the bitmaps are handed back to it
                // here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout list = (LinearLayout) findViewById(R.id.pages_mijuan);
                        for (Bitmap bitmap : pages) {
                            ImageView image = new ImageView(Huanggang_mijuanActivity2.this);
                            image.setAdjustViewBounds(true);
                            image.setImageBitmap(bitmap);
                            list.addView(image);
                        }
                        // The message shows only when no page could be drawn.
                        findViewById(R.id.msg_mijuan).setVisibility(pages.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history. It closes the screen only when there is
        // no history, or on the PDF path, where webView is null.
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
