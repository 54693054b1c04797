/*
 * Builds a GET request by adding each map entry to the URL's query and sends it on the shared
 * client. The failure or response goes to the callback's deliver methods, which move the result to
 * the main thread.
 */
package com.gartenix.hgapp.tools;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous GET requests with the parameters as query string; the result goes to a
 * {@link CallBackUtil} on the main thread.
 */
public class OkhttpUtil {

    /**
     * One client serves all calls, so connections and threads are shared. Connecting may take 15 s
     * and each read 30 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static <T> void okHttpGet(String url, Map<String, String> paramsMap, final CallBackUtil<T> callBack) {
        HttpUrl parsed = HttpUrl.parse(url);
        // HttpUrl.parse returns null for text it cannot read, such as a URL without an http or
        // https scheme. The failure then goes out with a null Call.
        if (parsed == null) {
            callBack.deliverFailure(null, new IllegalArgumentException("bad url: " + url));
            return;
        }
        HttpUrl.Builder builder = parsed.newBuilder();
        if (paramsMap != null) {
            // Some callers hand over raw maps, so keys and values are read as plain objects.
            for (Map.Entry<?, ?> entry : paramsMap.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                Object value = entry.getValue();
                // Parameters are appended after any query already in the url and are
                // percent-encoded. A null value gives an empty one, so base?a=1 with {b=null}
                // becomes base?a=1&b=.
                builder.addQueryParameter(String.valueOf(entry.getKey()), value == null ? "" : String.valueOf(value));
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.deliverFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                callBack.deliverResponse(call, response);
            }
        });
    }
}
