/*
 * Opens either a remote address or an inline HTML string in a WebView, with JavaScript and DOM
 * storage on and pages scaled to fit the screen width. A WebChromeClient drives the progress bar
 * and can take over the title, and the WebViewClient keeps link navigation inside this WebView.
 * The nullable webView field links init to the back-key and destroy handlers.
 */
package com.gartenix.letar.ui.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import com.gartenix.letar.R
import com.gartenix.letar.annotation.ContentView
import com.gartenix.letar.base.BaseKtActivity

/**
 * Shows a web page (ARG_URL) or an HTML fragment (ARG_CONTENT) with an optional "title" extra.
 * Links inside the page stay in this screen; back walks the page history first.
 */
@ContentView(R.layout.activity_common_web)
class CommonWebViewActivity : BaseKtActivity() {

    companion object {
        val ARG_URL = "url"
        val ARG_CONTENT = "content"
        val ARG_TITLE = "title"
    }

    /**
     * Set in init; null until then, which is why onBackPressed and onDestroy check it.
     */
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun init(savedInstanceState: Bundle?) {
        addBaseStatusBarView()
        val extras = intent.extras ?: Bundle()
        val title = extras.getString(ARG_TITLE)
        // The !! cannot fail here because the empty check has already ruled out null.
        setColumnTitle(if (TextUtils.isEmpty(title)) "详情" else title!!)
        val progress = findViewById<ProgressBar>(R.id.pb_common_web)
        val web = findViewById<WebView>(R.id.web_common)
        webView = web
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        web.settings.useWideViewPort = true
        web.settings.loadWithOverviewMode = true
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.progress = newProgress
                // The bar stays visible while loading and is hidden once progress reaches 100.
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }

            override fun onReceivedTitle(view: WebView, pageTitle: String?) {
                // The page's own title replaces the heading only when the caller gave no "title"
                // extra, so an explicit title always wins.
                if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) setColumnTitle(pageTitle!!)
            }
        }
        val url = extras.getString(ARG_URL)
        val content = extras.getString(ARG_CONTENT)
        // A URL takes precedence: when both extras are set, the content extra is ignored.
        if (!TextUtils.isEmpty(url)) {
            web.loadUrl(url)
        } else if (!TextUtils.isEmpty(content)) {
            web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null)
        } else {
            // With neither a URL nor content, the screen shows a toast and closes instead of
            // staying blank.
            toast(this, "页面地址为空")
            finish()
        }
    }

    override fun onBackPressed() {
        val web = webView
        // Back first steps through the pages visited in this WebView, and only leaves the screen
        // when there is no earlier page.
        if (web != null && web.canGoBack()) web.goBack() else super.onBackPressed()
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }
}
