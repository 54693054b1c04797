/*
 * send and sendFiles build the same packet JSON and pass it to execute. execute stores the
 * session, signals start, POSTs on the shared OkHttp client and routes the reply through
 * handleReply or fail. Each outcome reaches the AIIResponse through onMain, so the callbacks run
 * on the main looper; a null response makes them all no-ops. download is separate: it streams a
 * GET body into a file through ProgressResponseBody and reports to the caller through
 * MainThreadProgress. One static OkHttpClient, built lazily, serves every instance.
 */
package com.gartenix.openapi.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.gartenix.openapi.json.JSON;
import com.gartenix.openapi.model.ListRequestQuery;
import com.gartenix.openapi.model.RequestQuery;
import com.gartenix.openapi.model.ResponseQuery;
import com.gartenix.openapi.model.Table;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.LogUtil;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Client of the packet protocol. A query is POSTed as JSON to {api}/{dir}/{namespace}:
 * <pre>{"n": namespace, "s": session, "q": {"a": action, ...query fields}, "ta": {"pa": page, "li": limit, "w": where}}</pre>
 * ("ta" only for list queries). The reply is {"n", "s", "q": {"s": status, "d": message, ...payload}};
 * its "q" is parsed into the AIIResponse's type and delivered on the main thread.
 * The session id (PacketUtil.session_id) is kept in the stored setting "sessonId".
 */
public class AIIRequest {

    private static final String TAG = "AIIRequest";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType FILE_TYPE = MediaType.parse("application/octet-stream");
    /**
     * Settings key used by keepSession to store the session id.
     */
    private static final String SESSION_KEY = "sessonId";
    /**
     * Failure text for transport errors, unreadable bodies and URLs that cannot be built; it is
     * passed to deliverFailure.
     */
    private static final String NETWORK_ERROR = "网络连接失败，请检查网络";
    /**
     * Failure text used when the reply has no object "q" or any JSON step throws.
     */
    private static final String PARSE_ERROR = "数据解析失败";

    /**
     * Shared by every instance and created on first use by client(); the method's class-level lock
     * keeps two threads from each building a client.
     */
    private static OkHttpClient client;

    private final Context context;
    private final String api;
    /**
     * Bound to the main looper, so every post from an OkHttp worker thread lands on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** A client for downloads only; it has no server address for queries. */
    public AIIRequest(Context context) {
        this(context, null);
    }

    /** @param api the base of the query URLs, e.g. BASE_URL + "/api" */
    public AIIRequest(Context context, String api) {
        // The application context is kept, so a long-lived request holds no Activity; the fallback
        // covers a context whose getApplicationContext returns null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.api = api != null && api.endsWith("/") ? api.substring(0, api.length() - 1) : api;
    }

    private static synchronized OkHttpClient client() {
        // Connect timeout is 30 s; read and write timeouts are 60 s each, which also bounds large
        // uploads and downloads.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public <T extends ResponseQuery> void send(RequestQuery query, AIIResponse<T> response) {
        // The packet is built once, then logged with its URL; execute computes url(query) again.
        String packet = packet(query).toString();
        LogUtil.d(TAG, "send " + url(query) + " " + packet);
        execute(query, RequestBody.create(JSON_TYPE, packet), response);
    }

    /**
     * Uploads files as multipart/form-data: the packet as the form field "packet", then each
     * entry of {@code parts}, a java.io.File as a file part named by its key, anything else as
     * a text field.
     */
    public <T extends ResponseQuery> void sendFiles(RequestQuery query, Map<String, Object> parts, AIIResponse<T> response) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The same packet JSON that send POSTs goes in as the text field "packet", ahead of the
        // other parts.
        body.addFormDataPart("packet", packet(query).toString());
        if (parts != null) {
            for (Map.Entry<String, Object> part : parts.entrySet()) {
                Object value = part.getValue();
                // Only java.io.File, not the model File, becomes a file part, sent as octet-stream
                // under the file's own name. Null values are skipped and anything else goes
                // through String.valueOf; for example, 5 becomes "5".
                if (value instanceof File) {
                    File file = (File) value;
                    body.addFormDataPart(part.getKey(), file.getName(), RequestBody.create(FILE_TYPE, file));
                } else if (value != null) {
                    body.addFormDataPart(part.getKey(), String.valueOf(value));
                }
            }
        }
        execute(query, body.build(), response);
    }

    /**
     * Downloads {@code url} into {@code target}. The listener hears, on the main thread,
     * onStart, onPreExecute(length), update(bytes read) as the file arrives, then onSuccess(file)
     * or onFailure (a partial file is deleted).
     */
    public void download(String url, final File target, ProgressResponseBody.ProgressListener listener) {
        // Every listener call goes through this wrapper, so the caller is only ever called on the
        // main thread.
        final MainThreadProgress progress = new MainThreadProgress(listener);
        // onStart comes before the request is built, so a malformed url still gives onStart
        // followed by onFailure.
        progress.onStart();
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a string that is not an http
            // or https URL.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            progress.onFailure();
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "download failed: " + e);
                progress.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-2xx status or a missing body ends in failure without creating or touching
                // target.
                if (!response.isSuccessful() || response.body() == null) {
                    response.close();
                    progress.onFailure();
                    return;
                }
                ProgressResponseBody body = new ProgressResponseBody(response.body(), progress);
                // The length is reported before any byte is written to the file.
                progress.onPreExecute(body.contentLength());
                // Missing parent directories are created here; if mkdirs fails, Okio.sink below
                // throws FileNotFoundException, which the catch handles.
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                BufferedSink sink = null;
                try {
                    sink = Okio.buffer(Okio.sink(target));
                    sink.writeAll(body.source());
                    // Closed before success so all buffered bytes are in the file; sink is then
                    // nulled so the finally block does not close it twice.
                    sink.close();
                    sink = null;
                    // finish posts the last byte count, which update may have held back inside its
                    // 100 ms window. Both posts go through the same handler, so the listener sees
                    // the full count before onSuccess.
                    progress.finish();
                    progress.onSuccess(target);
                } catch (IOException e) {
                    LogUtil.e(TAG, "download failed: " + e);
                    // The partly written file is removed before failure is reported.
                    target.delete();
                    progress.onFailure();
                } finally {
                    // sink is still set only when writing or the first close threw; a second close
                    // error is ignored because failure has already been reported.
                    if (sink != null) {
                        try {
                            sink.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Runs on every path, releasing the connection after success and failure
                    // alike.
                    response.close();
                }
            }
        });
    }

    private String url(RequestQuery query) {
        String dir = query.getDir();
        // With dir "user" and namespace "Login" this gives api + "/user/Login"; an empty or null
        // dir gives api + "/Login".
        return TextUtils.isEmpty(dir) ? api + "/" + query.getNamespace() : api + "/" + dir + "/" + query.getNamespace();
    }

    private JsonObject packet(RequestQuery query) {
        JsonObject packet = new JsonObject();
        packet.addProperty("n", query.getNamespace());
        // Without a session an empty string is sent, so "s" is always present.
        packet.addProperty("s", PacketUtil.session_id != null ? PacketUtil.session_id : "");
        // Gson skips transient fields, so the envelope fields stay out of q and it holds only the
        // subclass's own fields; null fields are left out.
        JsonObject q = JSON.toJsonTree(query).getAsJsonObject();
        if (query.getAction() != null) {
            // The action is added after serialization because its field is transient; a null
            // action leaves "a" out.
            q.addProperty("a", query.getAction().getValue());
        }
        packet.add("q", q);
        // Only list queries carry "ta"; their transient table is written by hand, so page 2 with
        // limit 10 and no where gives {"pa":2,"li":10}.
        if (query instanceof ListRequestQuery) {
            Table table = ((ListRequestQuery) query).getTable();
            if (table != null) {
                JsonObject ta = new JsonObject();
                ta.addProperty("pa", table.getPage());
                ta.addProperty("li", table.getLimit());
                if (table.getWhere() != null) {
                    ta.add("w", JSON.toJsonTree(table.getWhere()));
                }
                packet.add("ta", ta);
            }
        }
        return packet;
    }

    private <T extends ResponseQuery> void execute(RequestQuery query, RequestBody body, final AIIResponse<T> response) {
        // Stores the current session before each request, so a session id set elsewhere is also
        // persisted.
        keepSession(PacketUtil.session_id);
        if (response != null) {
            // The response is bound to the application context before start is signalled.
            response.bind(context);
            // start runs at once on the main thread and is posted otherwise, so it reaches the
            // response ahead of any result of this call.
            onMain(new Runnable() {
                @Override
                public void run() {
                    response.start();
                }
            });
        }
        Request request;
        try {
            // Also throws for the download-only client, whose null api gives a "null/..." URL.
            request = new Request.Builder().url(url(query)).post(body).build();
        } catch (IllegalArgumentException e) {
            // no server address (the download-only client) or not a URL
            LogUtil.e(TAG, "bad url: " + url(query));
            fail(response, NETWORK_ERROR);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "request failed: " + call.request().url() + " " + e);
                fail(response, NETWORK_ERROR);
            }

            @Override
            public void onResponse(Call call, Response httpResponse) {
                String text;
                try {
                    // The whole body is read into a string; the finally block closes the response
                    // on every path, including a read error.
                    text = httpResponse.body() != null ? httpResponse.body().string() : "";
                } catch (IOException e) {
                    fail(response, NETWORK_ERROR);
                    return;
                } finally {
                    httpResponse.close();
                }
                LogUtil.d(TAG, "reply " + call.request().url() + " " + text);
                // The status is checked after reading so the body is logged even for HTTP errors;
                // a 500 reply fails with a message that contains 500.
                if (!httpResponse.isSuccessful()) {
                    fail(response, "服务器错误(" + httpResponse.code() + ")");
                    return;
                }
                handleReply(text, response);
            }
        });
    }

    private <T extends ResponseQuery> void handleReply(String body, final AIIResponse<T> response) {
        final T result;
        final int status;
        final String message;
        try {
            JsonObject root = JsonParser.parseString(body).getAsJsonObject();
            // A non-empty top-level "s" replaces the in-memory session and is stored; a missing or
            // empty one keeps the old session.
            JsonElement session = root.get("s");
            if (session != null && session.isJsonPrimitive() && !TextUtils.isEmpty(session.getAsString())) {
                PacketUtil.session_id = session.getAsString();
                keepSession(PacketUtil.session_id);
            }
            JsonObject q = root.getAsJsonObject("q");
            // A reply without "q" counts as a parse failure; a non-object "q" throws and ends in
            // the same failure through the catch.
            if (q == null) {
                fail(response, PARSE_ERROR);
                return;
            }
            JsonElement s = q.get("s");
            // A missing status counts as 0, which is success; a non-numeric one throws
            // NumberFormatException, which is caught below.
            status = s != null && s.isJsonPrimitive() ? s.getAsInt() : 0;
            JsonElement d = q.get("d");
            message = d != null && d.isJsonPrimitive() ? d.getAsString() : null;
            // The payload is parsed only on success, into the type the response declares; on an
            // error status result stays null and only the message and status are delivered.
            result = response != null && status == 0 ? JSON.<T>parse(q, response.responseType()) : null;
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "bad reply: " + e);
            fail(response, PARSE_ERROR);
            return;
        }
        // With no response the reply is still read, so a new session from the server is still
        // stored.
        if (response == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                if (status == 0) {
                    response.deliverSuccess(result);
                } else {
                    response.deliverServiceError(message, status);
                }
            }
        });
    }

    /**
     * A null response makes every failure a no-op.
     */
    private void fail(final AIIResponse<?> response, final String message) {
        if (response == null) {
            return;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                response.deliverFailure(message);
            }
        });
    }

    private void keepSession(String session) {
        // Writes only when the stored value differs, so repeated requests with the same id skip
        // the settings write; empty ids are never stored.
        if (!TextUtils.isEmpty(session) && !session.equals(AiiUtil.getString(context, SESSION_KEY))) {
            AiiUtil.putString(context, SESSION_KEY, session);
        }
    }

    private void onMain(Runnable task) {
        // Runs at once on the main thread and posts otherwise; for example, fail called from
        // execute's catch on the main thread delivers before execute returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    /** Passes download progress to the caller's listener on the main thread, updates at most every 100 ms. */
    private class MainThreadProgress implements ProgressResponseBody.ProgressListener {
        private final ProgressResponseBody.ProgressListener listener;
        /**
         * Starts at 0, so the first update is posted at once.
         */
        private long lastUpdate;
        private long bytesRead;

        MainThreadProgress(ProgressResponseBody.ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void onPreExecute(final long contentLength) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onPreExecute(contentLength);
                }
            });
        }

        @Override
        public void update(long read) {
            // Every count is kept even when it is not posted, so finish can post the latest one.
            bytesRead = read;
            long now = SystemClock.uptimeMillis();
            // With calls at 0, 40 and 120 ms after a posted update, only the 120 ms one reaches
            // the listener.
            if (now - lastUpdate >= 100) {
                lastUpdate = now;
                postUpdate(read);
            }
        }

        /** The last count, so the listener ends on the full length. */
        void finish() {
            postUpdate(bytesRead);
        }

        private void postUpdate(final long read) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.update(read);
                }
            });
        }

        @Override
        public void onStart() {
            // Uses onMain, so on the main thread the listener hears onStart before download
            // returns; the other callbacks always post, which keeps them after it.
            onMain(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
        }

        @Override
        public void onSuccess(final File file) {
            // Posted after finish's update on the same handler, so success follows the final
            // count.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(file);
                }
            });
        }

        @Override
        public void onFailure() {
            // Posted, not run directly, even when the url fails to parse on the main thread, so it
            // reaches the listener after onStart.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure();
                }
            });
        }
    }
}
