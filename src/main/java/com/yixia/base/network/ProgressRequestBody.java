/*
 * Wraps another RequestBody so the bytes written for it are reported as they go out. writeTo puts
 * a CountingSink between the delegate and the real sink, and each write passes its byte count to
 * the listener. Reports are per-chunk increments, not totals. RequestDispatcher's upload listener
 * adds them up.
 */
package com.yixia.base.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

class ProgressRequestBody extends RequestBody {

    private RequestBody delegate;
    private ProgressListener listener;

    ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        // Falls back to -1, which OkHttp treats as an unknown length, when the delegate's length
        // cannot be read.
        long length = -1;
        try {
            length = delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink bufferedSink = Okio.buffer(new CountingSink(sink));
        delegate.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through CountingSink before writeTo returns.
        // Without it they would be neither counted nor sent.
        bufferedSink.flush();
    }

    interface ProgressListener {
        void onProgress(long value);
    }

    private final class CountingSink extends ForwardingSink {

        CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Reported after the write succeeds, so a chunk that throws is not counted.
            listener.onProgress(byteCount);
        }
    }
}
