// Stand-in for ThinDownloadManager's DownloadStatusListener: the callbacks of one download,
// called on the main thread. Written from the app's calls. Not the real library.
package com.thin.downloadmanager;

public interface DownloadStatusListener {
    void onDownloadComplete(int id);

    void onDownloadFailed(int id, int errorCode, String errorMessage);

    void onProgress(int id, long totalBytes, int progress);
}
