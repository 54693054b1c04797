/*
 * Measures and empties the app's internal and external cache folders. Sizes are summed recursively
 * and formatted by formatSize, which FileUtils also uses. Clearing deletes what is inside each
 * folder but keeps the cache folders themselves.
 */
package com.gartenix.letar.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/** Size and clean-up of the app's temporary caches (internal and external cache folders). */
public class ClearCacheUtil {

    public static String getTempCacheSize(Context context) {
        // A missing external cache folder (null) counts as 0 bytes.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearTempCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null when a folder cannot be read; it then adds nothing.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Children are deleted depth-first, because File.delete fails on a folder that
                // still has contents.
                deleteContents(child);
            }
            child.delete();
        }
    }

    /** 0 gives "0KB", then KB, MB and GB with up to two decimals. */
    static String formatSize(long bytes) {
        double kb = bytes / 1024.0;
        if (kb < 1) {
            // Below 1KB the exact byte count is shown, e.g. 512 gives "512B".
            return bytes == 0 ? "0KB" : bytes + "B";
        }
        double mb = kb / 1024.0;
        if (mb < 1) {
            // Example: 1536 bytes gives kb = 1.5, below 1024, so the result is "1.5KB".
            return trim(kb) + "KB";
        }
        double gb = mb / 1024.0;
        if (gb < 1) {
            return trim(mb) + "MB";
        }
        return trim(gb) + "GB";
    }

    private static String trim(double value) {
        String s = String.format(Locale.US, "%.2f", value);
        if (s.contains(".")) {
            // Trailing zeros and then a bare dot are stripped, so 1.50 becomes "1.5" and 1.00
            // becomes "1"; the US locale keeps the dot as separator.
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }
}
