/*
 * A ContentProvider registered under MediaStore's authority answers every query with the images
 * that of() wrote, newest first. of() grants storage read permission, writes a small PNG file for
 * each name into the cache directory, records the paths in a static list, and then builds and
 * registers the provider. query reads that list and ignores the projection, selection and sort
 * order. The write methods change nothing.
 */
package com.gartenix.letar.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The device's picture gallery: the images that the media store lists, newest first. */
public class Gallery extends ContentProvider {
    /**
     * This list is static because of() fills it while the provider instance that Robolectric
     * builds reads it; each call to of() clears it first.
     */
    private static final List<String> paths = new ArrayList<>();

    /** Pictures taken on the device under the given names, readable by the app. */
    public static void of(String... names) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        paths.clear();
        for (String name : names) {
            File file = new File(app.getCacheDir(), name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file is a real 8x8 PNG, so code that decodes a listed path gets an image.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths.add(file.getAbsolutePath());
        }
        // Creating the provider under MediaStore.AUTHORITY routes content-resolver queries for
        // media URIs to this class.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED});
        // The list is walked backward while DATE_ADDED grows with the index, so the last name
        // given is both first and newest: of("a.png", "b.png") yields b.png with 1_700_000_001,
        // then a.png with 1_700_000_000.
        for (int i = paths.size() - 1; i >= 0; i--) {
            cursor.addRow(new Object[] {paths.get(i), 1_700_000_000L + i});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Nothing is stored and no URI is returned, so an insert leaves the listed images
        // unchanged.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
