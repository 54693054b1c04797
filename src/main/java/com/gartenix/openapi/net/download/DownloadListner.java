package com.gartenix.openapi.net.download;

/**
 * Progress and outcome of a DownloadTask1.
 */
public interface DownloadListner {

    void onProgress(int progress, long fileLength, int percent);

    void onFinished();

    void onPause();

    void onCancel();
}
