// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), written for this project.
package com.thin.downloadmanager;

public interface RetryPolicy {

    int getCurrentTimeout();

    void retry() throws RetryError;
}
