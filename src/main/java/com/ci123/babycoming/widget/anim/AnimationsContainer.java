/*
 * Plays a looping frame-by-frame animation in an ImageView through a Runnable that reposts itself
 * on a Handler. A lazily created shared container holds the frame lists and builds
 * FramesSequenceAnimation objects, each with its own index, flags and Handler. stop only clears a
 * flag; the loop sees it on its next tick, ends itself and notifies any listener. From API 11 on,
 * frames decode into one reused bitmap.
 */
package com.ci123.babycoming.widget.anim;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import com.ci123.babycoming.R;

import java.lang.ref.SoftReference;

public class AnimationsContainer {
	/**
	 * Read only when an animation is built: 5 gives 1000 / 5 = 200 ms per frame, and a change
	 * affects only animations created afterwards.
	 */
	public int FPS = 5;  // 图片播放频率

	private static AnimationsContainer mInstance;
	// 保存图片源
	private int[] mProgressAnimFrames = {R.drawable.baby_anim1,R.drawable.baby_anim2};

	/** Splash动画 */
	private int[] mSplashAnimFrames = {R.drawable.baby_anim1,R.drawable.baby_anim2};

	// 单例的
	public static AnimationsContainer getInstance() {
		if (mInstance == null) {
			mInstance = new AnimationsContainer();
		}
		return mInstance;
	}

	// 生成 等待动画
	public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
		return new FramesSequenceAnimation(imageView, mProgressAnimFrames, FPS);
	}

	/** Splash动画 */
	public FramesSequenceAnimation createSplashAnim(ImageView imageView) {
		return new FramesSequenceAnimation(imageView, mSplashAnimFrames, FPS);
	}

	private AnimationsContainer() {
	}

	public class FramesSequenceAnimation {
		private int[] mFrames; // 图片

		private int mIndex; // 下一播放的图片索引

		// mShouldRun =true
		// mIsRunning =true 运行动画
		//
		// mShouldRun =true
		// mIsRunning =false 等待动画的完全停止，在运行动画。在动画的第一次调用
		//
		// mShouldRun =false
		// mIsRunning =true 停止动画

		private boolean mShouldRun; // true if the animation should continue
									// running. Used to stop the animation

		private boolean mIsRunning; // true if the animation currently running.
									// prevents starting the animation twice

		private SoftReference<ImageView> mSoftReferenceImageView; // 播放动画的控件

		private Handler mHandler;
		private int mDelayMillis;// 频率

		private OnAnimationStoppedListener mOnAnimationStoppedListener; // 取消动画的接口

		private Bitmap mBitmap = null;
		private BitmapFactory.Options mBitmapOptions;

		/**
		 * Frames must be non-empty because frame 0 is shown at once, and fps must be nonzero or
		 * the division throws; the Handler binds to the constructing thread's looper, so ticks run
		 * on that thread.
		 */
		@SuppressLint("NewApi")
		public FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
			mHandler = new Handler();
			mFrames = frames;
			mIndex = -1;
			mSoftReferenceImageView = new SoftReference<ImageView>(imageView);
			mShouldRun = false;
			mIsRunning = false;
			mDelayMillis = 1000 / fps;// 每帧的时间间隔
			imageView.setImageResource(mFrames[0]);//设置默认动画图片
			if (Build.VERSION.SDK_INT >= 11) {
				final Bitmap bmp = ((BitmapDrawable) imageView.getDrawable())
						.getBitmap();
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				Bitmap.Config config = bmp.getConfig();
				mBitmap = Bitmap.createBitmap(width, height, config);
				mBitmapOptions = new BitmapFactory.Options();
				mBitmapOptions.inBitmap = mBitmap;
				mBitmapOptions.inMutable = true;
				mBitmapOptions.inSampleSize = 1;
			}

		}

		/**
		 * mIndex starts at -1, so the first call returns frame 0; with two frames the index then
		 * goes 1, 0, 1 as it wraps.
		 */
		private int getNext() {// 下一个动画帧
			mIndex++;
			if (mIndex >= mFrames.length)
				mIndex = 0;
			return mFrames[mIndex];
		}

		// 开启动画,启动，或者恢复动画
		synchronized public void start() {
			// Set before the running check, so a start that arrives after stop but before the next
			// tick keeps the current loop alive instead of letting it end.
			mShouldRun = true;
			if (mIsRunning)
				return;

			Runnable runnable = new Runnable() {
				@Override
				public void run() {

					@SuppressWarnings("deprecation")
					ImageView imageView = mSoftReferenceImageView.get();
					if (!mShouldRun || imageView == null) {
						mIsRunning = false;
						if (mOnAnimationStoppedListener != null) {
							mOnAnimationStoppedListener.AnimationStopped();
						}
						return;
					}

					mIsRunning = true;
					// Rescheduled before drawing, so the loop keeps ticking while the view is
					// hidden but only advances frames while it is shown.
					mHandler.postDelayed(this, mDelayMillis);

					if (imageView.isShown()) {
						int imageRes = getNext();
						if (mBitmap != null) { // so Build.VERSION.SDK_INT >= 11
							Bitmap bitmap = null;
							try {
								bitmap = BitmapFactory.decodeResource(
										imageView.getResources(), imageRes,
										mBitmapOptions);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (bitmap != null) {
								imageView.setImageBitmap(bitmap);
							} else {
								imageView.setImageResource(imageRes);
								mBitmap.recycle();
								mBitmap = null;
							}
						} else {
							imageView.setImageResource(imageRes);
						}

					}

				}
			};

			// Marked running before the first tick so a second start in between returns early
			// instead of posting a second loop.
			mIsRunning = true;
			mHandler.post(runnable);
		}

		// 停止动画
		synchronized public void stop() {
			mShouldRun = false;

		}
	}
}
