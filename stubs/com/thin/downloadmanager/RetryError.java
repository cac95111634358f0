// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), written for this project.
package com.thin.downloadmanager;

public class RetryError extends Exception {

    public RetryError() {
        super("Maximum retry exceeded");
    }
}
