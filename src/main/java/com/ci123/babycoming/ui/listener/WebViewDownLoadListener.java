package com.ci123.babycoming.ui.listener;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.ci123.babycoming.util.ToastUtils;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;

/**
 * A file link the web page offers for download (an apk, a picture ...) is saved to Download on
 * external storage under the name the server gives it; a toast tells when it is done or failed.
 */
public class WebViewDownLoadListener implements DownloadListener {

	private static final int DOWNLOAD_THREAD_POOL_SIZE = 2;
	private Activity aty;
	private ThinDownloadManager downloadManager;

	public WebViewDownLoadListener(Activity aty) {
		this.aty = aty;
		downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.mkdirs();
		final File file = new File(dir, URLUtil.guessFileName(url, contentDisposition, mimetype));
		DownloadRequest request = new DownloadRequest(Uri.parse(url))
				.setDestinationURI(Uri.parse(file.getAbsolutePath()))
				.setPriority(DownloadRequest.Priority.HIGH)
				.setDownloadListener(new DownloadStatusListener() {
					@Override
					public void onDownloadComplete(int id) {
						ToastUtils.showShort("下载完成，在" + file.getAbsolutePath());
					}

					@Override
					public void onDownloadFailed(int id, int errorCode, String errorMessage) {
						ToastUtils.showShort("下载失败");
					}

					@Override
					public void onProgress(int id, long totalBytes, int progress) {
					}
				});
		ToastUtils.showShort("开始下载");
		downloadManager.add(request);
	}
}
