/*
 * Lists pictures from the media store in a three-column grid and turns taps into Callback calls on
 * the hosting context. Arguments are read in onCreateView, and storage permission is checked once
 * the activity exists. loadImages fills the shared images list from a background thread, while
 * ImageGridAdapter and the click handler read that list on the main thread. In multi mode the
 * selected list holds paths and drives the check marks; in single mode taps are only reported. A
 * camera shot writes to cameraFile through a FileProvider URI, and the path is saved across
 * recreation so onActivityResult can report the file or delete it.
 */
package com.gartenix.widgets.multiImageSelector;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the device's pictures, newest first, optionally led by a camera cell. Single mode
 * reports the tapped picture at once; multi mode toggles pictures up to the maximum count and
 * reports every change. The hosting activity must implement Callback. Arguments (the keys
 * ImageSelectActivity uses): "max_select_count", "select_count_mode" (0 single, 1 multi),
 * "show_camera", "default_result" (paths selected at the start).
 */
public class MultiImageSelectorFragment extends Fragment {

    /**
     * onSingleImageSelected fires only in MODE_SINGLE, and onImageSelected and onImageUnselected
     * only in MODE_MULTI. onCameraShot fires in either mode after a shot that left a non-empty
     * file.
     */
    public interface Callback {
        void onSingleImageSelected(String path);

        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onCameraShot(File imageFile);
    }

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /**
     * Request codes that tell the camera result and the storage permission answer apart from other
     * results routed to this fragment.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_STORAGE = 110;
    /**
     * FileProvider.getUriForFile needs this to match the authority of a provider declared in the
     * manifest whose paths cover the picture directory; otherwise it throws.
     */
    private static final String FILE_PROVIDER = "com.gartenix.letar.android7.fileprovider";
    private static final String KEY_CAMERA_FILE = "camera_file";

    /**
     * Set in onAttach only when the host implements Callback. Every call site checks for null, so
     * without it taps still toggle the selection but nothing is reported.
     */
    private Callback callback;
    /**
     * Picture paths in grid order after the camera cell; the list is replaced only on the main
     * thread when a load finishes.
     */
    private final List<String> images = new ArrayList<>();
    /**
     * Paths picked in multi mode, seeded from the default list. onPictureClicked never adds to it
     * once its size reaches maxCount.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount = 9;
    private int mode = MODE_MULTI;
    private boolean showCamera = true;
    /**
     * Target file of the pending camera request, or null when no request is pending.
     */
    private File cameraFile;
    private ImageGridAdapter adapter;
    /**
     * Carries the loader thread's result to the main thread, where the list and the adapter may be
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment can be recreated while the camera app is in front. Restoring the saved path
        // lets onActivityResult still find the shot.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString(KEY_CAMERA_FILE);
            if (path != null) {
                cameraFile = new File(path);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key keeps the field's initial value: 9 pictures, multi mode, camera shown.
            maxCount = args.getInt(EXTRA_SELECT_COUNT, maxCount);
            mode = args.getInt(EXTRA_SELECT_MODE, mode);
            showCamera = args.getBoolean(EXTRA_SHOW_CAMERA, showCamera);
            ArrayList<String> defaults = args.getStringArrayList(EXTRA_DEFAULT_SELECTED_LIST);
            if (defaults != null) {
                selected.addAll(defaults);
            }
        }
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
        int gap = dp(2);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        adapter = new ImageGridAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera cell shown, grid positions shift by one: position 0 opens the
                // camera and position 4 maps to images.get(3).
                if (showCamera && position == 0) {
                    openCamera();
                } else {
                    onPictureClicked(images.get(showCamera ? position - 1 : position));
                }
            }
        });
        return grid;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pictures load at once if read access is already granted. Otherwise the answer arrives in
        // onRequestPermissionsResult, and a denial leaves the grid with only the camera cell, if
        // shown.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            // An empty grantResults array means the request was interrupted; it is handled like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(getContext(), "没有读取相册的权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void loadImages() {
        // The application context is fetched here on the main thread, because requireContext
        // throws if the fragment has detached by the time the thread runs.
        final Context appContext = requireContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> found = new ArrayList<>();
                String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
                // Rows of size 0 are left out and the rest come newest first by DATE_ADDED. Only
                // column 0, the file path, is read.
                try (Cursor cursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Images.Media.SIZE + ">0", null,
                        MediaStore.Images.Media.DATE_ADDED + " DESC")) {
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(0);
                            // Paths whose file no longer exists on disk are skipped, so the grid
                            // does not show entries that cannot load.
                            if (path != null && new File(path).exists()) {
                                found.add(path);
                            }
                        }
                    }
                } catch (RuntimeException e) {
                    // No media store access: the grid stays empty.
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is replaced in one step on the main thread, so the adapter
                        // never sees a partly filled list.
                        images.clear();
                        images.addAll(found);
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }).start();
    }

    private void onPictureClicked(String path) {
        // Single mode keeps no selection state and does not redraw.
        if (mode == MODE_SINGLE) {
            if (callback != null) {
                callback.onSingleImageSelected(path);
            }
            return;
        }
        if (selected.contains(path)) {
            selected.remove(path);
            if (callback != null) {
                callback.onImageUnselected(path);
            }
        } else {
            // With maxCount 9 and nine paths selected, tapping a tenth picture shows the limit
            // toast and changes nothing. Tapping a selected picture still removes it.
            if (selected.size() >= maxCount) {
                Toast.makeText(getContext(), "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            selected.add(path);
            if (callback != null) {
                callback.onImageSelected(path);
            }
        }
        // Redraws so the check marks follow the new selection.
        adapter.notifyDataSetChanged();
    }

    private void openCamera() {
        // A shot in multi mode would add one more picture, so it is refused once the limit is
        // reached; single mode has no limit.
        if (mode == MODE_MULTI && selected.size() >= maxCount) {
            Toast.makeText(getContext(), "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        Context context = requireContext();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent, startActivityForResult would throw, so the
        // shot is refused with a toast.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            Toast.makeText(context, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        // getExternalFilesDir returns null when shared storage is unavailable. The fallback is a
        // folder under the internal files directory.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current time in milliseconds, so successive shots get separate files.
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, cameraFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app access to this one content URI, so it can write the full-size
        // picture into cameraFile.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            // A cancelled shot or an empty file counts as failure, and the placeholder file is
            // deleted. cameraFile is cleared either way, so a later result cannot report it again.
            if (resultCode == Activity.RESULT_OK && cameraFile != null && cameraFile.length() > 0) {
                if (callback != null) {
                    callback.onCameraShot(cameraFile);
                }
            } else if (cameraFile != null) {
                cameraFile.delete();
            }
            cameraFile = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class ImageGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One extra leading cell for the camera when it is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            // The camera cell has no item and yields null.
            return showCamera ? (position == 0 ? null : images.get(position - 1)) : images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            // Cells are square. Two 2dp gaps lie between three columns, so at 1080px and density 3
            // each side is (1080 - 12) / 3 = 356px.
            int size = (getResources().getDisplayMetrics().widthPixels - dp(4)) / 3;
            FrameLayout cell = (FrameLayout) convertView;
            // A new cell gets the ImageView at child 0 and the mark at child 1; reused cells are
            // read back by those indexes below.
            if (cell == null) {
                cell = new FrameLayout(context);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                TextView mark = new TextView(context);
                mark.setGravity(Gravity.CENTER);
                mark.setTextColor(Color.WHITE);
                mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                FrameLayout.LayoutParams markLp = new FrameLayout.LayoutParams(dp(22), dp(22), Gravity.TOP | Gravity.END);
                markLp.setMargins(dp(6), dp(6), dp(6), dp(6));
                cell.addView(mark, markLp);
            }
            ImageView imageView = (ImageView) cell.getChildAt(0);
            TextView mark = (TextView) cell.getChildAt(1);
            if (showCamera && position == 0) {
                // Cancels any pending picture load on a recycled cell, so a late picture cannot
                // land over the camera icon.
                Glide.clear(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.setBackgroundColor(0xFF444444);
                imageView.setImageResource(android.R.drawable.ic_menu_camera);
                mark.setVisibility(View.GONE);
                return cell;
            }
            String path = images.get(showCamera ? position - 1 : position);
            // Scale type and background are reset because a recycled cell may last have been the
            // camera cell.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFEEEEEE);
            Glide.with(MultiImageSelectorFragment.this).load(new File(path)).centerCrop().into(imageView);
            // Selected pictures get a blue filled circle with a check; the others get a
            // translucent empty circle.
            if (mode == MODE_MULTI) {
                boolean isSelected = selected.contains(path);
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(isSelected ? 0xFF3BABF5 : 0x66000000);
                circle.setStroke(dp(1), Color.WHITE);
                mark.setBackgroundDrawable(circle);
                mark.setText(isSelected ? "✓" : "");
                mark.setVisibility(View.VISIBLE);
            } else {
                mark.setVisibility(View.GONE);
            }
            return cell;
        }
    }
}
