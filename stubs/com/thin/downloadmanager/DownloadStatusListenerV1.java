// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), written for this project.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);
}
