package com.gartenix.letar.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Helpers for the downloaded course materials. */
public class FileUtils {

    /** Authority of the app's FileProvider (AndroidManifest.xml). */
    private static final String AUTHORITY = "com.gartenix.letar.android7.fileprovider";

    /** Paths of the files inside dir and its folders (none when it does not exist). */
    public static List<String> getFilesAllPath(String dir) {
        List<String> paths = new ArrayList<>();
        if (TextUtils.isEmpty(dir)) {
            return paths;
        }
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    paths.add(file.getAbsolutePath());
                } else if (file.isDirectory()) {
                    paths.addAll(getFilesAllPath(file.getAbsolutePath()));
                }
            }
        }
        return paths;
    }

    /** The last path segment, e.g. "/a/b/notes.pdf" gives "notes.pdf". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The text after the last dot, e.g. "notes.pdf" gives "pdf"; the whole name when it has none. */
    public static String getExtensionName(String fileName) {
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 && dot < fileName.length() - 1 ? fileName.substring(dot + 1) : fileName;
    }

    /** Size of the file (or folder) at path, formatted as B/KB/MB/GB. */
    public static String getAutoFileOrFilesSize(String path) {
        return ClearCacheUtil.formatSize(ClearCacheUtil.sizeOf(path == null ? null : new File(path)));
    }

    /** Opens the file with an app that handles its type; shows a toast when none does. */
    public static void openFiles(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            BaseUtil.showToast("文件不存在");
            return;
        }
        String ext = getExtensionName(file.getName()).toLowerCase(Locale.US);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (mime == null) {
            mime = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            } catch (IllegalArgumentException e) {
                // The file lies outside the folders the FileProvider shares.
                BaseUtil.showToast("无法打开该文件");
                return;
            }
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, mime);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BaseUtil.showToast("没有可以打开该文件的应用");
        }
    }
}
