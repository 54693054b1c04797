/*
 * Wraps an HTML fragment in a complete UTF-8 page whose viewport and style rules keep images and
 * videos within the WebView's width, then loads it.
 */
package com.gartenix.letar.utils;

import android.webkit.WebSettings;
import android.webkit.WebView;

/** Shows server HTML (article and course texts) in a WebView, scaled to the screen width. */
public class WebViewUtils {

    public static void setHtmlContent(WebView webView, String html) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(true);
        String page = "<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,user-scalable=no\">"
                + "<style>img,video{max-width:100%;height:auto;}body{margin:0;padding:8px;word-wrap:break-word;}</style>"
                + "</head><body>" + (html == null ? "" : html) + "</body></html>";
        // With a null base URL, relative links and image paths in the fragment have no host to
        // resolve against; a null fragment gives an empty body.
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }
}
