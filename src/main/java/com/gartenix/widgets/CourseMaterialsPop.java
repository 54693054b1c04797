/*
 * Shows a popup list of a chapter's materials in which each row offers download or open according
 * to the model's downState, and downloads run on a background thread. upData takes the chapter
 * folder, marks materials whose file already exists as downloaded and redraws the list. targetFile
 * builds every path inside the folder last passed to upData. A download click sets the model to
 * downloading, fetches into a .tmp file beside the target, then posts the result back to the main
 * thread, where the state and the row are updated. The adapter reads the caller's list directly,
 * so the list and the models' states are shared with the caller.
 */
package com.gartenix.widgets;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.letar.base.Constants;
import com.gartenix.letar.model.CoursewareTaskPopModel;
import com.gartenix.letar.utils.FileUtils;
import com.gartenix.letar.utils.ImagePathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Bottom sheet listing a chapter's course materials. "下载" fetches a file into the chapter's own
 * folder (named by the caller) in the download folder (Constants.downFilePath, which My Downloads
 * lists) under the material's name; a file that is already there shows "打开" and opens. The list
 * is the caller's own; call upData after changing it. downState: 1 not downloaded, 2 downloading,
 * 3 downloaded.
 */
public class CourseMaterialsPop extends PopupWindow {

    /**
     * Values of the model's downState that getView switches on; any value other than 2 or 3 shows
     * the download action.
     */
    public static final int STATE_NOT_DOWNLOADED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_DOWNLOADED = 3;

    /**
     * One client shared by every popup, so all downloads reuse its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Activity activity;
    private final List<CoursewareTaskPopModel> models;
    private final MaterialAdapter adapter = new MaterialAdapter();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the chapter folder name passed to upData; every target path is built inside it.
     */
    private String folder = "";

    public CourseMaterialsPop(Activity activity, List<CoursewareTaskPopModel> models) {
        super(activity);
        this.activity = activity;
        this.models = models;

        // Hands the title and this adapter to CourseAssignmentsPop.sheet to build the popup's
        // content.
        CourseAssignmentsPop.sheet(this, activity, "课程资料", adapter);
    }

    /** Redraws the list after the caller refilled it with the materials of the chapter whose folder this is. */
    public void upData(String folder) {
        // Set before the scan below, because targetFile resolves every path inside this folder.
        this.folder = folder;
        if (models != null) {
            for (CoursewareTaskPopModel model : models) {
                // A model mid-download is skipped because its target does not exist until the .tmp
                // file is renamed. Models already marked downloaded are not changed here, even if
                // their file is gone.
                if (model.getDownState() != STATE_DOWNLOADING && targetFile(model).isFile()) {
                    model.setDownState(STATE_DOWNLOADED);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** The download folder; without one set yet, the app's external Downloads folder becomes it. */
    private File downloadDir() {
        // The path is cached in Constants: once it is set, by this method or elsewhere, it is used
        // as is.
        String path = Constants.INSTANCE.getDownFilePath();
        if (TextUtils.isEmpty(path)) {
            // getExternalFilesDir returns null when shared storage is unavailable, so internal
            // storage is the fallback.
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(activity.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
            }
            // the signed-in user's folder, as HomeFragment sets it
            if (Constants.INSTANCE.getUserInfo() != null && Constants.INSTANCE.getUserInfo().getUserId() != null) dir = new File(dir, Constants.INSTANCE.getUserInfo().getUserId());
            // Stored back so later calls, and other screens reading the same path, use the same
            // folder.
            path = dir.getAbsolutePath();
            Constants.INSTANCE.setDownFilePath(path);
        }
        File dir = new File(path);
        // Checked on each call so a folder removed since the last call is rebuilt before use.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private File targetFile(CoursewareTaskPopModel model) {
        // A null URL is treated as empty so the name logic below still works.
        String url = model.getDownUrl() == null ? "" : model.getDownUrl();
        // Last path segment of the URL; for a URL with no slash, lastIndexOf gives -1 and the
        // whole string is kept.
        String urlName = url.substring(url.lastIndexOf('/') + 1);
        String name = model.getName();
        // Example: the name "Lesson 1" and a URL ending in /files/a.pdf give "Lesson 1.pdf". A
        // name that already holds a dot is kept as is, and a URL segment whose only dot is its
        // first character adds nothing.
        if (TextUtils.isEmpty(name)) {
            name = urlName;
        } else if (name.indexOf('.') < 0 && urlName.lastIndexOf('.') > 0) {
            // Without an extension My Downloads could not tell the file type.
            name = name + urlName.substring(urlName.lastIndexOf('.'));
        }
        // Slashes in the name become underscores so a name cannot create subfolders; for example,
        // "Part 1/2" becomes "Part 1_2" inside the chapter folder.
        return new File(new File(downloadDir(), folder), name.replace('/', '_'));
    }

    private void download(final CoursewareTaskPopModel model) {
        // The raw URL is checked before resolution so an empty address never reaches OkHttp.
        if (TextUtils.isEmpty(model.getDownUrl())) {
            Toast.makeText(activity, "资料地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        final String url = ImagePathUtil.getAbsoluteImagePath(model.getDownUrl());
        final File target = targetFile(model);
        // The chapter folder may not exist yet, because downloadDir creates only the download
        // folder above it.
        target.getParentFile().mkdirs();
        // Marking the model as downloading before the thread starts makes getView show the busy
        // state and drop the click listener, so the row cannot start a second download.
        model.setDownState(STATE_DOWNLOADING);
        adapter.notifyDataSetChanged();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = fetch(url, target);
                // The result is posted to the main looper because the adapter and Toast must be
                // used on the UI thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        model.setDownState(ok ? STATE_DOWNLOADED : STATE_NOT_DOWNLOADED);
                        adapter.notifyDataSetChanged();
                        Toast.makeText(activity, ok ? "下载完成" : "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /** Downloads into a .tmp file next to the target and renames it when complete. */
    private static boolean fetch(String url, File target) {
        // Writing to a side file means the target appears only once the download is complete,
        // which is what the isFile check in upData relies on.
        File tmp = new File(target.getPath() + ".tmp");
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-2xx reply returns before the tmp file is created, so nothing is left behind.
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            // The rename decides the result: the download counts as failed if renameTo returns
            // false.
            return tmp.renameTo(target);
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException covers a URL that Request.Builder cannot parse; on any
            // caught failure the partial tmp file is removed.
            tmp.delete();
            return false;
        }
    }

    private int dp(float dp) {
        // Rounds half up: 12 dp at density 2.625 is 31.5 + 0.5, which gives 32 px.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Binds each row to the model at the same position in the caller's list.
     */
    private class MaterialAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return models == null ? 0 : models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = CourseAssignmentsPop.row(activity);
                // Padding is applied only to freshly built rows, because recycled rows already
                // carry it.
                row.getChildAt(1).setPadding(dp(12), dp(6), dp(12), dp(6));
            }
            final CoursewareTaskPopModel model = models.get(position);
            TextView name = (TextView) row.getChildAt(0);
            TextView action = (TextView) row.getChildAt(1);
            name.setText(model.getName());
            // Each branch sets the text, the colour and the listener, so a recycled row never
            // keeps an action from its earlier model.
            switch (model.getDownState()) {
                case STATE_DOWNLOADING:
                    action.setText("下载中");
                    action.setTextColor(0xFF999999);
                    action.setOnClickListener(null);
                    break;
                case STATE_DOWNLOADED:
                    action.setText("打开");
                    action.setTextColor(0xFF2DBE6C);
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The path is rebuilt at click time from the current folder.
                            FileUtils.openFiles(activity, targetFile(model).getAbsolutePath());
                        }
                    });
                    break;
                default:
                    action.setText("下载");
                    action.setTextColor(0xFF3BABF5);
                    action.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            download(model);
                        }
                    });
                    break;
            }
            return row;
        }
    }
}
