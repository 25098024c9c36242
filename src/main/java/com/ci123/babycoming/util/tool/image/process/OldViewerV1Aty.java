/*
 * Shows a spinner-only layout built in code, reads the "url" extra, and downloads the picture with
 * an AsyncTask. On success the content is replaced by an OldViewerV1Scroll holding the bitmap. On
 * failure a toast appears and the spinner stays.
 */
package com.ci123.babycoming.util.tool.image.process;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.base.BaseActivity;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.widget.view.OldViewerV1Scroll;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the one picture a web page opens (extra url) full screen in an OldViewerV1Scroll, where
 * it can be dragged and zoomed. A spinner shows while the picture loads.
 */
public class OldViewerV1Aty extends BaseActivity {

	/**
	 * Stays "" when there are no extras. new URL("") then throws inside doInBackground, which
	 * yields null and the failure toast.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout loadingLayout = new FrameLayout(this);
		ProgressBar progressBar = new ProgressBar(this);
		loadingLayout.addView(progressBar, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(loadingLayout);

		try {
			url = getIntent().getExtras().getString("url");
		} catch (Exception e) {
		}
		new LoadTask().execute(url);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.scale, R.anim.scale);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private class LoadTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			HttpURLConnection conn = null;
			try {
				// Any exception, including getInputStream throwing for an HTTP error status, turns
				// into a null result. The picture is decoded at full size.
				conn = (HttpURLConnection) new URL(urls[0]).openConnection();
				InputStream in = conn.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} catch (Exception e) {
				return null;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// The task keeps running after the user leaves, so a result that arrives while the
			// activity is finishing is dropped.
			if (isFinishing()) {
				return;
			}
			// On failure the spinner keeps showing until the user presses back.
			if (bitmap == null) {
				ToastUtils.showShort("图片加载失败");
				return;
			}
			setContentView(new OldViewerV1Scroll(OldViewerV1Aty.this, bitmap));
		}
	}
}
