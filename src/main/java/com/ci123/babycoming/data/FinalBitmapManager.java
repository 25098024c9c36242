/*
 * Holds one static FinalBitmap, created when the class loads, with static helpers that display
 * images and configure it; each setting takes effect only once its method is called.
 */
package com.ci123.babycoming.data;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import com.ci123.babycoming.GlobalApp;

import net.tsz.afinal.FinalBitmap;

public class FinalBitmapManager {
	/**
	 * A third of the memory class in bytes: a 48 MB class gives 48*1048576/3 = 16,777,216.
	 */
	public static final int MEM_CACHE_SIZE = 1024*1024*((ActivityManager)(GlobalApp.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE))).getMemoryClass() / 3;
	public static FinalBitmap mFinalBitmap;
	static {
		mFinalBitmap = FinalBitmap.create(GlobalApp.getInstance().getContext());
	}
	
	public static void LoadImage(View view, String url) {
		mFinalBitmap.display(view, url);
	}

	public static void changeLoadingImage(int resouceId) {
		mFinalBitmap.configLoadingImage(resouceId);
	}

	public static void setCacheMemory() {
		mFinalBitmap.configMemoryCacheSize(MEM_CACHE_SIZE);
	}
	public static void setThreadSizes() {
		mFinalBitmap.configBitmapLoadThreadSize(6);
	}
	public static void setDiskCache() {
		mFinalBitmap.configDiskCachePath(GlobalApp.getInstance().getContext().getFilesDir().toString());
		// Sets the disk cache limit to 10 MiB, stored in the app's files directory.
		mFinalBitmap.configDiskCacheSize(1024*1024*10);
	}
}
