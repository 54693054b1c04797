package com.gartenix.openapi.net;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * A response body that reports how many bytes have been read from it so far.
 */
public class ProgressResponseBody extends ResponseBody {

    /** Progress of a download (AIIRequest.download delivers these on the main thread). */
    public interface ProgressListener {
        /** The length of the file, -1 if the server does not say. */
        void onPreExecute(long contentLength);

        /** Bytes read so far. */
        void update(long bytesRead);

        void onStart();

        void onSuccess(File file);

        void onFailure();
    }

    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(counting(body.source()));
        }
        return source;
    }

    private Source counting(Source source) {
        return new ForwardingSource(source) {
            private long bytesRead;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                if (read != -1) {
                    bytesRead += read;
                    listener.update(bytesRead);
                }
                return read;
            }
        };
    }
}
