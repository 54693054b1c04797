/*
 * Sends GET and JSON POST requests through one shared OkHttpClient and delivers each outcome
 * through HttpCallback. post and withSession build the request, toJson turns map or JSONObject
 * parameters into the body, and enqueue runs the call asynchronously. deliver then posts the
 * result to the main thread through onMain. The session id is read from PacketUtil.session_id each
 * time a request is built.
 */
package com.gartenix.letar.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gartenix.openapi.utils.PacketUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * JSON-over-HTTP client for the main server's "code" endpoints. Every request carries the
 * session id in the X-Session header; a map body also gets it as "s" when it has none. The
 * callback runs on the main thread: onStart, then onSuccess with the raw body (HTTP 2xx) or
 * onError, then onFinsh.
 */
public class HttpUtils {

    /**
     * Main-thread callback; onFinsh follows every onSuccess and onError, even when either throws.
     */
    public interface HttpCallback {
        void onStart();

        void onSuccess(String data);

        void onError(String msg);

        void onFinsh();
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * One client for all instances, so they share its connection pool and the 15s connect and 30s
     * read and write timeouts.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public HttpUtils() {
    }

    /** POSTs json (an empty object when null) to url. */
    public void postJson(String url, String json, HttpCallback callback) {
        // The string is sent as is; no "s" field is added to it.
        enqueue(post(url, json).build(), callback);
    }

    /** POSTs params (normally a Map) as a JSON object, adding the session as "s" when absent. */
    public void postJson(String url, Object params, HttpCallback callback) {
        // A String is sent unchanged, and other non-map objects are sent as their toString(); only
        // a Map or JSONObject gets the session field.
        enqueue(post(url, toJson(params)).build(), callback);
    }

    /** POSTs json like postJson, with the device type and app version as extra headers. */
    public void postJsonHasHeader(Context context, String url, String json, HttpCallback callback) {
        Request.Builder builder = post(url, json)
                .header("device-type", "2")
                .header("app-version", versionName(context));
        enqueue(builder.build(), callback);
    }

    public void getUrl(String url, HttpCallback callback) {
        // A GET sends the session only as the X-Session header, since it has no body.
        enqueue(withSession(new Request.Builder().url(url).get()).build(), callback);
    }

    private Request.Builder post(String url, String json) {
        // A null body becomes an empty JSON object, so every POST sends valid JSON.
        RequestBody body = RequestBody.create(JSON, json == null ? "{}" : json);
        return withSession(new Request.Builder().url(url).post(body));
    }

    private static Request.Builder withSession(Request.Builder builder) {
        // With no session id the header is left out; header() replaces any earlier X-Session
        // value.
        if (!TextUtils.isEmpty(PacketUtil.session_id)) {
            builder.header("X-Session", PacketUtil.session_id);
        }
        return builder;
    }

    private static String toJson(Object params) {
        if (params == null) {
            return null;
        }
        if (params instanceof String) {
            return (String) params;
        }
        JSONObject json;
        if (params instanceof JSONObject) {
            // A JSONObject passed in is changed in place when "s" is added, while a Map is copied
            // into a new object.
            json = (JSONObject) params;
        } else if (params instanceof Map) {
            json = new JSONObject((Map<?, ?>) params);
        } else {
            return params.toString();
        }
        // An existing "s" is never overwritten, e.g. {"s":"x"} keeps "x".
        if (!json.has("s") && !TextUtils.isEmpty(PacketUtil.session_id)) {
            try {
                json.put("s", PacketUtil.session_id);
            } catch (JSONException ignored) {
            }
        }
        return json.toString();
    }

    private static String versionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    private void enqueue(Request request, final HttpCallback callback) {
        // When called off the main thread, onStart is posted to the same Handler before any
        // result, so it still runs first.
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures report the exception message, or a fixed fallback text when it
                // has none.
                deliver(callback, false, e.getMessage() == null ? "网络异常" : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    ResponseBody responseBody = response.body();
                    // The body is read before the response is closed; a body that cannot be read
                    // is reported as a network error.
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliver(callback, false, e.getMessage() == null ? "网络异常" : e.getMessage());
                    return;
                } finally {
                    // Closing in finally frees the connection on both the success and the
                    // read-failure paths.
                    response.close();
                }
                if (response.isSuccessful()) {
                    deliver(callback, true, body);
                } else {
                    // Any non-2xx status is an error whose message carries the status code, e.g.
                    // 404; the body is dropped.
                    deliver(callback, false, "服务器错误(" + response.code() + ")");
                }
            }
        });
    }

    private static void deliver(final HttpCallback callback, final boolean success, final String data) {
        // With no callback the request still runs, but its result is dropped.
        if (callback == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                try {
                    if (success) {
                        callback.onSuccess(data);
                    } else {
                        callback.onError(data);
                    }
                } finally {
                    callback.onFinsh();
                }
            }
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the runnable runs at once; elsewhere it is posted to the main
            // Handler in FIFO order.
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
