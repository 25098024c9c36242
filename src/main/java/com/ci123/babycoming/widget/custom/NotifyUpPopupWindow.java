/*
 * Shows the fixed content of its layout in a popup 130 dp wide with wrapped height, taking no text
 * and sending no messages. It closes on an outside touch or the back key, and closing resets the
 * activity window's alpha to 1. Only the (Activity) constructor inflates the layout and sets these
 * behaviours.
 */
package com.ci123.babycoming.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.util.DensityUtils;

public class NotifyUpPopupWindow extends PopupWindow {
	private Activity activity;//主Activity
	private View view;//popupwindow的布局View
	
	public NotifyUpPopupWindow(){
		super();
	}
	
	/**
	 * The displayed content comes entirely from the inflated layout, since nothing is set on it
	 * here.
	 */
	public NotifyUpPopupWindow(Activity activity){
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.widget_notify_up, null);
		setContentView(view);
		// The width is fixed at 130 dp while the height follows the layout's content.
		setWidth(DensityUtils.dip2px(GlobalApp.getInstance().getContext(),130));
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.replyPopUpAnim);
		// A non-null background is what makes outside touches dismiss the popup on older platform
		// versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal and sets the activity window alpha back to 1.
				WindowManager.LayoutParams lp=NotifyUpPopupWindow.this.activity.getWindow().getAttributes();
			    lp.alpha=1f;
			    NotifyUpPopupWindow.this.activity.getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * This and the other plain constructors inflate nothing, leave activity null and install no
	 * dismiss listener.
	 */
	public NotifyUpPopupWindow(Context context) {
		super(context);
	}
	public NotifyUpPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NotifyUpPopupWindow(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	@SuppressLint("NewApi")
	public NotifyUpPopupWindow(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public NotifyUpPopupWindow(View contentView) {
		super(contentView);
	}
	public NotifyUpPopupWindow(int width, int height) {
		super(width, height);
	}
	public NotifyUpPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	public NotifyUpPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
