/*
 * Wraps one shared OkHttp client with 60-second connect, read and write timeouts and queues GET
 * requests on it, either for a whole URL or for one byte range. Results come back only through the
 * caller's Callback on OkHttp's threads.
 */
package com.gartenix.openapi.net.download;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    private static final long READ_TIMEOUT = 60;
    private static final long CONNECT_TIMEOUT = 60;
    private static final long WRITE_TIMEOUT = 60;
    /**
     * volatile so a thread that sees a non-null instance in getInstance also sees it fully built.
     */
    private static volatile HttpUtil mInstance;
    private OkHttpClient mOkHttpClient;

    public HttpUtil() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)//设置读取超时时间
                .build();
    }

    public void downloadFileByRange(String url, long start, long end, Callback callback) throws IOException {
        // The Range end is inclusive in HTTP, so bytes=0-499 asks for 500 bytes.
        Request request = new Request.Builder().header("RANGE", "bytes=" + start + "-" + end).url(url).build();
        doAsync(request, callback);
    }

    /**
     * A full GET; the caller reads the length from the response body and closes it without reading
     * the bytes.
     */
    public void getContentLength(String url, Callback callback) throws IOException {
        Request request = new Request.Builder().url(url).build();
        doAsync(request, callback);
    }

    private void doAsync(Request request, Callback callback) throws IOException {
        // enqueue returns at once and runs the callback on OkHttp's dispatcher threads.
        mOkHttpClient.newCall(request).enqueue(callback);
        return;
    }

    private Response doSync(Request request) throws IOException {
        return mOkHttpClient.newCall(request).execute();
    }

    /**
     * Double-checked locking creates at most one shared instance across threads.
     */
    public static HttpUtil getInstance() {
        if (mInstance == null) {
            synchronized (HttpUtil.class) {
                if (mInstance == null) {
                    mInstance = new HttpUtil();
                }
            }
        }
        return mInstance;
    }
}
