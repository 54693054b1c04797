package com.gartenix.letar.utils;

import android.text.TextUtils;

import com.gartenix.letar.base.Api;

/**
 * Turns an image path from the server into a loadable URL: absolute URLs (and local files) stay
 * as they are, other paths are taken as relative to the server's upload folder (Api.IMAGE_URL).
 */
public class ImagePathUtil {

    public static String getAbsoluteImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String lower = path.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("file:")
                || lower.startsWith("content:") || path.startsWith("/storage") || path.startsWith("/sdcard")
                || path.startsWith("/data")) {
            return path;
        }
        String base = Api.INSTANCE.getIMAGE_URL();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.startsWith("uploadfiles/")) {
            path = path.substring("uploadfiles/".length());
        }
        return base.endsWith("/") ? base + path : base + "/" + path;
    }
}
