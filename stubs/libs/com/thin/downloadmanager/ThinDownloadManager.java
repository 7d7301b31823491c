// Stand-in for ThinDownloadManager (not served): downloads over HTTP on its own threads into the
// request's destination, reporting progress, completion and failure on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    public static final int STATUS_RUNNING = 4;
    public static final int STATUS_NOT_FOUND = 64;
    public static final int ERROR_DOWNLOAD_FAILED = 1008;

    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    public int add(final DownloadRequest request) {
        final int id = nextId.getAndIncrement();
        running.put(id, request);
        executor.execute(() -> run(id, request));
        return id;
    }

    public int query(int id) {
        // This stub reports any download that is added and not yet ended as running, even one
        // still waiting for a pool thread, where the library would report it as pending.
        return running.containsKey(id) ? STATUS_RUNNING : STATUS_NOT_FOUND;
    }

    /** Stops the download and deletes what it wrote; a finished download is left as it is. */
    public synchronized int cancel(int id) {
        DownloadRequest request = running.remove(id);
        if (request == null) return 0;
        request.cancelled = true;
        return 1;
    }

    private void run(int id, DownloadRequest request) {
        String error = null;
        for (int attempt = 0; attempt <= request.retryPolicy.maxRetries; attempt++) {
            error = fetch(id, request);
            if (error == null || request.cancelled) break;
        }
        synchronized (this) {
            running.remove(id);
            if (request.cancelled) {
                new File(request.destination.getPath()).delete();
                return;
            }
        }
        if (request.listener == null) return;
        final String message = error;
        // This stub reports every failure with the one code ERROR_DOWNLOAD_FAILED and a message
        // such as "HTTP 404", where the library gives separate codes for HTTP, file and redirect
        // errors.
        main.post(() -> {
            if (message == null) request.listener.onDownloadComplete(id);
            else request.listener.onDownloadFailed(id, ERROR_DOWNLOAD_FAILED, message);
        });
    }

    /** Returns null when the file is complete, else what went wrong. */
    private String fetch(int id, DownloadRequest request) {
        File file = new File(request.destination.getPath());
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            if (connection.getResponseCode() / 100 != 2) return "HTTP " + connection.getResponseCode();
            long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    if (request.cancelled) break;
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress && request.listener != null) {
                        lastProgress = progress;
                        final long downloaded = done;
                        main.post(() -> {
                            if (!request.cancelled) request.listener.onProgress(id, total, downloaded, progress);
                        });
                    }
                }
            }
            return null;
        } catch (Exception e) {
            file.delete();
            return String.valueOf(e.getMessage());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
