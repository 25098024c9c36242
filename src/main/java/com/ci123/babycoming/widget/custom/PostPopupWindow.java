/*
 * Builds a full-width bottom sheet with four buttons (video, photo, album, take photo) that
 * forwards each tap to a Handler as an empty message. Only the Handler constructor inflates the
 * layout and attaches the listeners; the other constructors only pass their arguments to
 * PopupWindow. The buttons do not dismiss the sheet, so the handler that receives codes 401 to 404
 * is responsible for closing it. An outside tap or the back key closes it because the window is
 * focusable, touchable outside and has a background.
 */
package com.ci123.babycoming.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;

public class PostPopupWindow extends PopupWindow {

	private Handler handler;
	
	private LayoutInflater inflater;
	
	private View view;
	
	private Button videoBtn;
	
	private Button photoBtn;
	
	private Button albumBtn;
	
	private Button takePhotoBtn;
	
	private final int DISMISS = 2000;
	
	/**
	 * Codes sent as msg.what; they are private, so the receiving handler must switch on the
	 * literal values 401, 402, 403 and 404.
	 */
	private final int VIDEO = 401;
	
	private final int PHOTO = 402;
	
	private final int ALBUM = 403;
	
	private final int TAKE_PHOTO = 404;
	
	public PostPopupWindow() {
		super();
	}

	public PostPopupWindow(int width, int height) {
		super(width, height);
	}

	public PostPopupWindow(Context context) {
		super(context);
	}

	public PostPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PostPopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public PostPopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	public PostPopupWindow(Handler handler) {
		super();
		this.handler = handler;
		// Inflating through the application context means the layout picks up the application
		// theme rather than an activity theme.
		inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
		view = inflater.inflate(R.layout.widget_custom_post_popupwindow, null);
		videoBtn = (Button)view.findViewById(R.id.videoBtn);
		photoBtn = (Button)view.findViewById(R.id.photoBtn);
		albumBtn = (Button)view.findViewById(R.id.albumBtn);
		takePhotoBtn = (Button)view.findViewById(R.id.takePhotoBtn);
		takePhotoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				 // Sends the code only and leaves the sheet open; the message carries no arguments
				 // or object.
				 PostPopupWindow.this.handler.sendEmptyMessage(TAKE_PHOTO);
			}
		});
		videoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				 PostPopupWindow.this.handler.sendEmptyMessage(VIDEO);
			}
		});
		photoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				 PostPopupWindow.this.handler.sendEmptyMessage(PHOTO);
			}
		});
		albumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				 PostPopupWindow.this.handler.sendEmptyMessage(ALBUM);
			}
		});
		
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.upanddownActivity);
		// A non-null background lets the outside-touch and back-key dismissal set on the next two
		// lines take effect on older platform versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		// Focus lets the sheet receive the back key and keeps touches from reaching the activity
		// underneath while it is showing.
		this.setFocusable(true);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {}
		});
	}

	public PostPopupWindow(View contentView) {
		super(contentView);
	}

	public PostPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public PostPopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

}
