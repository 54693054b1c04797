/*
 * Downloads one URL into a temp file by splitting it into byte ranges, each fetched as a separate
 * asynchronous request and resumable through its own cache file. start, or doInBackground when run
 * as an AsyncTask, first requests the content length and sizes the temp file, then hands each
 * range to download. Each download writes its response into its slice of the temp file and records
 * its offset in its cache file after every chunk. The ranges share the pause and cancel flags, the
 * progress array and the end counters; rangeEnded counts them, and the last one renames the temp
 * file or leaves it and tells the listener.
 */
package com.gartenix.openapi.net.download;

import android.os.AsyncTask;

import com.gartenix.openapi.utils.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DownloadTask1 extends AsyncTask<String, Integer, Integer> {
    private static final String TAG = "DownloadTask";

    /**
     * Only larger values are passed on to the listener; see onProgressUpdate.
     */
    private int lastProgress;// 上一次保存的进度
    private long mFileLength;
    private File mTmpFile;
    private FilePoint mPoint;
    private DownloadListner mListner;
    private boolean cancel, pause;// 取消,暂停 的标识
    /**
     * rangeEnded compares the sum of the cancel and finish counts with THREAD_COUNT to detect the
     * last range.
     */
    private int childCanleCount, childFinshCount, childPauseCount;
    /**
     * Bytes each range has written, counted from that range's own start and indexed by thread id;
     * they are summed for every progress report.
     */
    private long[] mProgress;
    /**
     * Kept so cancel can delete every range's offset file when nothing is running.
     */
    private File[] mCacheFiles;
    /**
     * Also sets how many byte ranges the file is split into.
     */
    private final int THREAD_COUNT = 2;//线程数
    private HttpUtil mHttpUtil;// OkHttp 网络工具

    DownloadTask1(FilePoint point, DownloadListner listner) {
        mPoint = point;
        mListner = listner;
        mProgress = new long[THREAD_COUNT];
        mCacheFiles = new File[THREAD_COUNT];
        mHttpUtil = HttpUtil.getInstance();
    }

    // 是否正在下载
    private boolean isDownloading = false;

    /**
     * Outcome codes shared by the status field, doInBackground's return value and onPostExecute's
     * switch.
     */
    private final int MSG_PROGRESS = 1;
    private final int MSG_FINISH = 2;
    private final int MSG_PAUSE = 3;
    private final int MSG_CANCEL = 4;
    private final int MSG_FAIL = 5;

    /**
     * Written by range callbacks on OkHttp threads with the latest outcome.
     */
    int status = MSG_PROGRESS;

    /**
     * The isDownloading guard makes a second call during an active download return at once; the
     * end counters are zeroed so rangeEnded counts only this run.
     */
    public synchronized void start() {
        try {
            LogUtil.e(TAG, "start: " + isDownloading + "\t" + mPoint.getUrl());
            LogUtil.e("ailibin", "start: " + isDownloading + "\t" + mPoint.getUrl());
            if (isDownloading) {
                return;
            }
            LogUtil.e("ailibin", "start1: " + isDownloading + "\t" + mPoint.getUrl());
            isDownloading = true;
            pause = false;
            childFinshCount = 0;
            childCanleCount = 0;

            // The length request is queued asynchronously, so start returns before any range
            // begins; the rest runs in this callback.
            mHttpUtil.getContentLength(mPoint.getUrl(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed length request clears the flags so start can be called again.
                    resetStutus();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Any answer other than 200 ends the attempt and clears the flags.
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        close(response.body());
                        resetStutus();
                        LogUtil.e("ailibin", "code: " + response.code());
                        return;
                    }

                    mFileLength = response.body().contentLength();
                    close(response.body());

                    mTmpFile = new File(mPoint.getFilePath(), mPoint.getFileName() + ".tmp");
                    if (!mTmpFile.getParentFile().exists()) {
                        mTmpFile.getParentFile().mkdirs();
                    }

                    // Presizing the temp file lets each range seek to its own offset and write
                    // without touching the others.
                    RandomAccessFile rafile = new RandomAccessFile(mTmpFile, "rw");
                    rafile.setLength(mFileLength);

                    // With length 1001 and two ranges, size is 500, so range 0 gets bytes 0-499
                    // and range 1 gets 500-1000; the last range absorbs the remainder of the
                    // integer division.
                    long size = mFileLength / THREAD_COUNT;
                    long end, start;
                    for (int threadId = 0; threadId < THREAD_COUNT; threadId++) {
                        start = threadId * size;
                        end = (threadId + 1) * size - 1;
                        if (threadId == (THREAD_COUNT - 1)) {
                            end = mFileLength - 1;
                        }
                        download(start, end, threadId);
                        LogUtil.d("ailibin", "THREAD_COUNT: " + THREAD_COUNT);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            resetStutus();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Repeats start's sequence on the AsyncTask worker thread but leaves the end counters as they
     * are; the one-element array lets the anonymous callback write a result.
     */
    @Override
    protected Integer doInBackground(final String... params) {
        final int[] status = new int[1];
        try {
            LogUtil.e(TAG, "start: " + isDownloading + "\t" + mPoint.getUrl());
            LogUtil.e("ailibin", "start: " + isDownloading + "\t" + mPoint.getUrl());
            // onPostExecute's switch has no case for MSG_FAIL, so this produces no listener call.
            if (isDownloading) {
                return MSG_FAIL;
            }
            LogUtil.e("ailibin", "start1: " + isDownloading + "\t" + mPoint.getUrl());
            isDownloading = true;
            pause = false;

            mHttpUtil.getContentLength(mPoint.getUrl(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failed length request clears the flags so start can be called again.
                    resetStutus();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() != HttpURLConnection.HTTP_OK) {
                        close(response.body());
                        resetStutus();
                        LogUtil.e("ailibin", "code: " + response.code());
                        status[0] = MSG_FAIL;
                        return;
                    }

                    mFileLength = response.body().contentLength();
                    close(response.body());

                    mTmpFile = new File(mPoint.getFilePath(), mPoint.getFileName() + ".tmp");
                    if (!mTmpFile.getParentFile().exists()) {
                        mTmpFile.getParentFile().mkdirs();
                    }

                    RandomAccessFile rafile = new RandomAccessFile(mTmpFile, "rw");
                    rafile.setLength(mFileLength);

                    long size = mFileLength / THREAD_COUNT;
                    long end, start;
                    for (int threadId = 0; threadId < THREAD_COUNT; threadId++) {
                        start = threadId * size;
                        end = (threadId + 1) * size - 1;
                        if (threadId == (THREAD_COUNT - 1)) {
                            end = mFileLength - 1;
                        }
                        status[0] = download(start, end, threadId);
                        LogUtil.d("ailibin", "THREAD_COUNT: " + THREAD_COUNT);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            resetStutus();
        }
        // status[0] starts at 0, which onPostExecute's switch also ignores.
        return status[0];
    }

    /**
     * Fetches bytes start..end for one range, resuming from the offset saved in its cache file.
     * The returned value is the shared status field when the request is queued; the callback
     * writes the range's outcome to status later.
     */
    public int download(final long start, long end, final int threadId) throws IOException {
        final File cacheFile = new File(mPoint.getFilePath(), "thread" + threadId + "_" + mPoint.getFileName() + ".cache");
        mCacheFiles[threadId] = cacheFile;
        // Mode rwd writes each content update synchronously to storage, so the saved offset
        // survives the process stopping.
        final RandomAccessFile curThreadFile = new RandomAccessFile(cacheFile, "rwd");
        long startIndex;
        if (cacheFile.exists()) {
            // An empty file gives null and non-numeric text fails to parse; both fall back to the
            // range start, while a saved "700" resumes at 700.
            String startIndexStr = curThreadFile.readLine();
            try {
                startIndex = Integer.parseInt(startIndexStr);
            } catch (NumberFormatException e) {
                LogUtil.w("file is no cache");
                startIndex = start;
            }
        } else {
            startIndex = start;
        }
        // A final copy is needed so the anonymous callback can use the resume offset.
        final long finalStartIndex = startIndex;

        mHttpUtil.downloadFileByRange(mPoint.getUrl(), finalStartIndex, end, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                isDownloading = false;
                status = MSG_FAIL;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A range request must answer 206; a plain 200 would mean the server ignored the
                // Range header.
                if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
                    resetStutus();
                    LogUtil.d("ailibin", "Range:" + "code--"+response.code());
                    status = MSG_FAIL;
                    return;
                }

                InputStream is = response.body().byteStream();
                // Each range opens its own handle on the temp file so its seek does not move
                // another range's position.
                RandomAccessFile destThreadFile = new RandomAccessFile(mTmpFile, "rw");
                destThreadFile.seek(finalStartIndex);

                // 4096-byte read buffer.
                byte[] b = new byte[1024 << 2];
                int len;
                long progress = 0;
                while ((len = is.read(b)) > 0) {
                    // Cancel is checked before each write: the range stops, deletes its cache file
                    // and counts itself as ended.
                    if (cancel) {
                        close(curThreadFile, is, response.body());
                        cleanFile(cacheFile);
                        status = MSG_CANCEL;
                        rangeEnded();
                        return;
                    }
                    // Pause keeps the cache file so the next run resumes from the saved offset,
                    // and the range is not counted by rangeEnded.
                    if (pause) {
                        close(curThreadFile, is, response.body());
                        status = MSG_PAUSE;
                        return;
                    }
                    destThreadFile.write(b, 0, len);
                    progress += len;
                    // For range 1 starting at 500 and resumed at 700, after 300 more bytes
                    // nowIndex is 1000 and mProgress[1] is 500, so earlier runs count too.
                    long nowIndex = finalStartIndex + progress;
                    // Offsets only grow, so each rewrite at position 0 fully covers the previous
                    // decimal text.
                    curThreadFile.seek(0);//定位到头文件，记录下载位置
                    curThreadFile.write((nowIndex + "").getBytes("UTF-8"));
                    mProgress[threadId] = nowIndex - start;
                    // The listener gets the bytes of all ranges together.
                    long downloaded = 0;
                    for (long rangeProgress : mProgress) {
                        downloaded += rangeProgress;
                    }
                    // Runs onProgressUpdate on the main thread with the total across all ranges.
                    publishProgress((int) downloaded);
                }

                // Reaching end of stream means the range is complete, so its offset file is no
                // longer needed.
                close(curThreadFile, is, response.body());
                cleanFile(cacheFile);

                status = MSG_FINISH;
                rangeEnded();
            }
        });
        return status;
    }

    /**
     * Counts a range that finished or stopped for a cancel. Once every range has, the temp file
     * takes the file's name (unless cancelled), the flags are cleared so start can run again, and
     * the listener is told.
     */
    private synchronized void rangeEnded() {
        if (cancel) {
            childCanleCount++;
        } else {
            childFinshCount++;
        }
        if (childFinshCount + childCanleCount < THREAD_COUNT) {
            return;
        }
        // cancel is read once before resetStutus clears it, so the listener call matches the
        // rename decision.
        boolean cancelled = cancel;
        if (!cancelled) {
            mTmpFile.renameTo(new File(mPoint.getFilePath(), mPoint.getFileName()));
        }
        resetStutus();
        if (cancelled) {
            mListner.onCancel();
        } else {
            mListner.onFinished();
        }
    }

    /**
     * Closes each non-null argument in order; an IOException is printed and stops the loop, so
     * later arguments are not closed.
     */
    private void close(Closeable... closeables) {
        try {
            for (Closeable closeable : closeables) {
                if (closeable != null) {
                    closeable.close();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            for (int i = 0; i < closeables.length; i++) {
                closeables[i] = null;
            }
        }
    }

    /**
     * Deletes each non-null file and ignores whether deletion succeeded.
     */
    private void cleanFile(File... file) {
        for (File f : file) {
            if (f != null) {
                f.delete();
            }
        }
    }

    /**
     * Only sets flags; each running range notices at its next chunk, closes its streams and keeps
     * its cache file.
     */
    public void pause() {
        pause = true;
        isDownloading = false;
    }

    /**
     * The temp file goes at once. Caches are cleared and the listener told here only when nothing
     * is running. Otherwise each running range deletes its own cache, and the last one to end
     * tells the listener.
     */
    public void cancel() {
        cancel = true;
        cleanFile(mTmpFile);
        if (!isDownloading) {
            if (mListner != null) {
                cleanFile(mCacheFiles);
                resetStutus();
                mListner.onCancel();
            }
        }
    }

    /**
     * Clears all three flags; counters and progress values are left as they are.
     */
    private void resetStutus() {
        pause = false;
        cancel = false;
        isDownloading = false;
    }

    /**
     * False while paused or cancelled even if isDownloading is still set.
     */
    public boolean isDownloading() {
        return isDownloading && !pause && !cancel;
    }

    public boolean isPause() {
        return pause;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // With 250 of 1000 bytes the listener gets 25 percent; a total no larger than the last
        // reported one is dropped.
        int progress = values[0];
        if (progress > lastProgress) {
            mListner.onProgress(progress, mFileLength, (int) (progress * 100 / mFileLength));
            lastProgress = progress;
        }
    }

    @Override
    protected void onPostExecute(Integer status) {
        // MSG_FAIL, MSG_PROGRESS and 0 produce no listener call.
        switch (status) {
            case MSG_FINISH:
                mListner.onFinished();
                break;
            case MSG_CANCEL:
                mListner.onCancel();
                break;
            case MSG_PAUSE:
                mListner.onPause();
                break;
        }

    }
}
