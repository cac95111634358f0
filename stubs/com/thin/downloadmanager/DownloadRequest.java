// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), written for this project.
package com.thin.downloadmanager;

import android.net.Uri;

import java.net.HttpURLConnection;

/**
 * Holds a download's source URI, destination, listener, context object and retry policy, but has
 * no download id, unlike the library's DownloadRequest, whose getDownloadId returns the id that
 * add() assigns.
 */
public class DownloadRequest {

    private final Uri uri;
    private Uri destinationUri;
    private Object downloadContext;
    private DownloadStatusListenerV1 statusListener;
    private RetryPolicy retryPolicy = new RetryPolicy() {
        // Used when the caller sets none: 10 s timeouts, no retries.
        @Override
        public int getCurrentTimeout() {
            return 10000;
        }

        @Override
        public void retry() throws RetryError {
            throw new RetryError();
        }
    };

    // Set by ThinDownloadManager; read across threads.
    volatile boolean cancelled;
    volatile HttpURLConnection connection;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setDownloadContext(Object downloadContext) {
        this.downloadContext = downloadContext;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        this.statusListener = statusListener;
        return this;
    }

    public Object getDownloadContext() {
        return downloadContext;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationUri() {
        return destinationUri;
    }

    RetryPolicy getRetryPolicy() {
        return retryPolicy;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return statusListener;
    }

    void cancel() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
