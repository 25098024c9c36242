/*
 * Builds a full-width bottom panel with two buttons, take photo and album. Each button closes the
 * panel and then sends the activity's Handler an empty message: 601 for take photo, 602 for album.
 * The height is a fixed 214 dp, converted with DensityUtils.dip2px, and it uses the
 * upanddownActivity animation. Any close resets the activity window's alpha to 1. Only the
 * (Activity, Handler) constructor builds and wires the panel.
 */
package com.ci123.babycoming.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.util.DensityUtils;

public class NoRecordUploadPopupWindow extends PopupWindow {
	private Activity activity;// 主Activity
	private Handler handler;// 主Activity的handler
	private View view;// popupwindow的布局View
	private Button takePhotoBtn;// 拍摄
	private Button albumBtn;// 相册
	/**
	 * what codes for the two buttons. The receiver distinguishes taps by these values alone, since
	 * no payload is attached.
	 */
	private final int TAKE_PHOTO = 601;
	private final int IMPORT = 602;

	public NoRecordUploadPopupWindow() {
		super();
	}

	/**
	 * Like every constructor here except the (Activity, Handler) one, this leaves activity,
	 * handler and the views unset and adds no listeners.
	 */
	public NoRecordUploadPopupWindow(int width, int height) {
		super(width, height);
	}

	@SuppressLint("InflateParams")
	public NoRecordUploadPopupWindow(Activity activity, Handler handler) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(
				R.layout.widget_custom_norecord_upload_popupwindow, null);
		takePhotoBtn = (Button) view.findViewById(R.id.takePhotoBtn);
		albumBtn = (Button) view.findViewById(R.id.albumBtn);
		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// sendEmptyMessage carries only the what code, so msg.obj is null on the receiving
				// side.
				NoRecordUploadPopupWindow.this.handler.sendEmptyMessage(TAKE_PHOTO);
			}
		});
		albumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				NoRecordUploadPopupWindow.this.handler.sendEmptyMessage(IMPORT);
			}
		});
		setContentView(view);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// The height is fixed rather than wrapped, so the layout must fit within 214 dp.
		setHeight(DensityUtils.dip2px(GlobalApp.getInstance().getContext(),
				214));
		setAnimationStyle(R.style.upanddownActivity);
		// A non-null background is needed for outside touches and the back key to dismiss the
		// panel on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs for every dismissal, button or outside touch, and sets the activity window
				// alpha back to 1.
				WindowManager.LayoutParams lp = NoRecordUploadPopupWindow.this.activity
						.getWindow().getAttributes();
				lp.alpha = 1f;
				NoRecordUploadPopupWindow.this.activity.getWindow()
						.setAttributes(lp);
			}
		});
	}

	public NoRecordUploadPopupWindow(Context context) {
		super(context);
	}

	public NoRecordUploadPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoRecordUploadPopupWindow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public NoRecordUploadPopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public NoRecordUploadPopupWindow(View contentView) {
		super(contentView);
	}

	public NoRecordUploadPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public NoRecordUploadPopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
