package com.gartenix.hgapp.tools;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback of {@link OkhttpUtil}. The response is converted on the network thread, and
 * onFailure / onResponse are then delivered on the main thread.
 */
public abstract class CallBackUtil<T> {

    static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public abstract void onFailure(Call call, Exception e);

    public abstract void onResponse(T response);

    /** Turns the HTTP response into the value handed to onResponse; runs off the main thread. */
    protected abstract T onParseResponse(Call call, Response response) throws IOException;

    void deliverFailure(final Call call, final Exception e) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onFailure(call, e);
            }
        });
    }

    void deliverResponse(Call call, Response response) {
        final T result;
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + call.request().url());
            }
            result = onParseResponse(call, response);
        } catch (IOException e) {
            deliverFailure(call, e);
            return;
        } finally {
            response.close();
        }
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    /** Hands the response body over as a String. */
    public abstract static class CallBackString extends CallBackUtil<String> {
        @Override
        protected String onParseResponse(Call call, Response response) throws IOException {
            return response.body() == null ? "" : response.body().string();
        }
    }
}
