/*
 * Wraps another request body and counts the bytes it writes. writeTo routes the wrapped body's
 * output through a forwarding sink, and after each chunk passes through, that sink reports the
 * running total, the full length and whether they match to the listener.
 */
package com.selbelia.bcpoffline.service;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps a request body and tells the listener how many bytes have been written so far.
 */
public class ProgressRequestBody extends RequestBody {
    private final RequestBody requestBody;
    /**
     * May be null: the body is then written without reports.
     */
    private final ProgressListener progressListener;

    public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Buffering over the counting sink makes every chunk the wrapped body writes pass through
        // its write method.
        BufferedSink bufferedSink = Okio.buffer(countingSink(sink));
        requestBody.writeTo(bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink before writeTo
        // returns, so the final progress report is made.
        bufferedSink.flush();
    }

    private Sink countingSink(Sink sink) {
        return new ForwardingSink(sink) {
            private long bytesWritten = 0L;
            private long contentLength = -1L;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is read once, on the first write, with -1 meaning not yet read; a
                // body that itself reports -1 is asked again on each write and never reaches done.
                if (contentLength == -1L) {
                    contentLength = contentLength();
                }
                bytesWritten += byteCount;
                if (progressListener != null) {
                    // Done is when the count reaches the length: a 3000-byte body written as 2048
                    // and then 952 bytes reports (2048, 3000, false), then (3000, 3000, true).
                    progressListener.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                }
            }
        };
    }
}
