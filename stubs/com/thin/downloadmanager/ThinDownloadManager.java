// Stand-in for ThinDownloadManager: add() gives the request an id (1, 2, ...) and downloads its
// URL with java.net.URL on a pool thread to the file at the destination Uri's path, reporting
// onProgress / onDownloadComplete / onDownloadFailed on the main thread; release() stops the pool.
// Failure codes are the HTTP status for a non-2xx answer, otherwise ERROR_IO. Written from the
// app's calls. Not the real library.
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {
    static final int ERROR_IO = 1001;

    private final ExecutorService pool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger nextId = new AtomicInteger(1);

    public ThinDownloadManager(int threadPoolSize) {
        pool = Executors.newFixedThreadPool(Math.max(1, threadPoolSize), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ThinDownloadManager");
                t.setDaemon(true);
                return t;
            }
        });
    }

    public int add(final DownloadRequest request) {
        final int id = nextId.getAndIncrement();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    public void release() {
        pool.shutdownNow();
    }

    private void download(final int id, DownloadRequest request) {
        final DownloadStatusListener listener = request.getDownloadListener();
        Uri destination = request.getDestinationURI();
        File file = destination == null ? null : new File(destination.getPath());
        URLConnection conn = null;
        try {
            if (file == null) {
                throw new IllegalArgumentException("no destination");
            }
            conn = new URL(request.getUri().toString()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn instanceof HttpURLConnection) {
                int status = ((HttpURLConnection) conn).getResponseCode();
                // Any status outside 200 to 299 fails at once, with the raw status as the error
                // code and no retry. The library reports its own error constants and can retry
                // under its retry policy.
                if (status < 200 || status > 299) {
                    fail(listener, id, status, "HTTP " + status);
                    return;
                }
            }
            final long total = conn.getContentLength();
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent && listener != null) {
                        lastPercent = percent;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(id, total, percent);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (listener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadComplete(id);
                    }
                });
            }
        } catch (Exception e) {
            if (file != null) {
                file.delete();
            }
            fail(listener, id, ERROR_IO, String.valueOf(e));
        } finally {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
    }

    private void fail(final DownloadStatusListener listener, final int id, final int code, final String message) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDownloadFailed(id, code, message);
            }
        });
    }
}
