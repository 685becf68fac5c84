/*
 * Retry policy installed on the upload's HTTP client: it refuses every retry of a failed request
 * and only logs an error once the execution count passes the configured maximum.
 */
package com.soldedex.Soldedex.service;

import android.util.Log;

import java.io.IOException;

import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

final class UploadRetryHandler extends DefaultHttpRequestRetryHandler {
    final VideoUploadTask uploadTask;

    UploadRetryHandler(VideoUploadTask uploadTask) {
        // Configures five retries and no resending of already-sent requests; retryRequest
        // overrides the decision, but getRetryCount still reports five for the log check.
        super(5, false);
        this.uploadTask = uploadTask;
    }

    @Override
    public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        // requests are never retried; exceeding the count is only logged
        boolean shouldRetry = false;

        if (executionCount > getRetryCount()) {
            Log.e("upload", "already retried the maximum: " + getRetryCount());
        }

        return shouldRetry;
    }
}
