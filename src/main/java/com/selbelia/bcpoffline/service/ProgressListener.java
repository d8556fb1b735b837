/*
 * Callback that reports bytes written, total length and completion.
 */
package com.selbelia.bcpoffline.service;

public interface ProgressListener {
    void onProgress(long bytesWritten, long contentLength, boolean done);
}
