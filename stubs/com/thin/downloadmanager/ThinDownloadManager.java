// Stand-in for ThinDownloadManager (com.mani:ThinDownloadManager), written for this project.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts each added request at once on a fixed pool of daemon threads and posts progress,
 * completion and failure to the main looper. A request that is cancelled or finished is taken out
 * of a shared set, so at most one of completion or failure reaches the listener. The id that add()
 * returns is not kept, and there is no way to cancel a single download by id, unlike the library.
 */
public class ThinDownloadManager {

    private final ExecutorService pool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Set<DownloadRequest> active = new HashSet<>();
    private volatile boolean released;

    public ThinDownloadManager(int threadPoolSize) {
        final AtomicInteger threadCount = new AtomicInteger(1);
        pool = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ThinDownloadManager-" + threadCount.getAndIncrement());
                t.setDaemon(true);
                return t;
            }
        });
    }

    // The transfer starts at once, so the request must be set up before add().
    public int add(final DownloadRequest request) {
        int id = nextId.getAndIncrement();
        synchronized (active) {
            active.add(request);
        }
        start(request);
        return id;
    }

    public void cancelAll() {
        List<DownloadRequest> requests;
        synchronized (active) {
            requests = new ArrayList<>(active);
            active.clear();
        }
        for (DownloadRequest request : requests) {
            request.cancel();
        }
    }

    public void release() {
        released = true;
        cancelAll();
        pool.shutdownNow();
    }

    private void start(final DownloadRequest request) {
        if (request.cancelled || released) {
            return;
        }
        try {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    download(request);
                }
            });
        } catch (RejectedExecutionException e) {
            finish(request);
        }
    }

    private boolean finish(DownloadRequest request) {
        synchronized (active) {
            return active.remove(request);
        }
    }

    // Runs on a pool thread.
    private void download(DownloadRequest request) {
        try {
            File file = new File(request.getDestinationUri().getPath());
            RetryPolicy policy = request.getRetryPolicy();
            while (!request.cancelled) {
                int errorCode;
                String errorMessage;
                try {
                    int status = transfer(request, file, policy.getCurrentTimeout());
                    if (request.cancelled) {
                        return;
                    }
                    if (status / 100 == 2) {
                        postComplete(request);
                        return;
                    }
                    // The raw HTTP status, or -1 for an I/O or runtime error, is passed to
                    // onDownloadFailed, whereas the library passes its own DownloadManager.ERROR_
                    // codes.
                    errorCode = status;
                    errorMessage = "HTTP status " + status;
                } catch (IOException e) {
                    errorCode = -1;
                    errorMessage = e.toString();
                }
                if (request.cancelled) {
                    return;
                }
                try {
                    policy.retry();
                } catch (RetryError e) {
                    postFailed(request, errorCode, errorMessage);
                    return;
                }
            }
        } catch (RuntimeException e) {
            postFailed(request, -1, e.toString());
        }
    }

    // Returns the HTTP status; the file is written only for a 2xx response
    // and is deleted if the body is not read completely.
    private int transfer(DownloadRequest request, File file, int timeoutMs) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
        conn.setConnectTimeout(timeoutMs);
        conn.setReadTimeout(timeoutMs);
        request.connection = conn;
        try {
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                return status;
            }
            long total = conn.getContentLengthLong();
            file.getParentFile().mkdirs();
            boolean done = false;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long downloaded = 0;
                int lastProgress = -1;
                int n;
                while (!request.cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    downloaded += n;
                    int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        postProgress(request, total, downloaded, progress);
                    }
                }
                if (!request.cancelled && total >= 0 && downloaded < total) {
                    throw new IOException("Connection closed after " + downloaded + " of " + total + " bytes");
                }
                done = !request.cancelled;
            } finally {
                if (!done) {
                    file.delete();
                }
            }
            return status;
        } finally {
            request.connection = null;
            conn.disconnect();
        }
    }

    // Callbacks run on the main thread and are dropped once the request is cancelled.
    private void postProgress(final DownloadRequest request, final long total, final long downloaded,
                              final int progress) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadStatusListenerV1 listener = request.getStatusListener();
                if (!request.cancelled && listener != null) {
                    listener.onProgress(request, total, downloaded, progress);
                }
            }
        });
    }

    private void postComplete(final DownloadRequest request) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadStatusListenerV1 listener = request.getStatusListener();
                if (!request.cancelled && finish(request) && listener != null) {
                    listener.onDownloadComplete(request);
                }
            }
        });
    }

    private void postFailed(final DownloadRequest request, final int errorCode, final String errorMessage) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadStatusListenerV1 listener = request.getStatusListener();
                if (!request.cancelled && finish(request) && listener != null) {
                    listener.onDownloadFailed(request, errorCode, errorMessage);
                }
            }
        });
    }
}
