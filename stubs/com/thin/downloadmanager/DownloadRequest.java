// Stand-in for ThinDownloadManager's DownloadRequest: what to fetch (a URL), where to write it
// (a destination Uri whose path is a file) and its listener; the setters chain (the priority is taken
// and not used).
// Written from the app's calls. Not the real library.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {
    public enum Priority { NORMAL, HIGH }

    private final Uri uri;
    private Uri destinationUri;
    private DownloadStatusListener listener;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    Uri getUri() {
        return uri;
    }

    Uri getDestinationURI() {
        return destinationUri;
    }

    DownloadStatusListener getDownloadListener() {
        return listener;
    }
}
