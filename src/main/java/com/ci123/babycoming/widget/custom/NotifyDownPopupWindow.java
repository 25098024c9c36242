/*
 * Shows a given piece of text in a popup 130 dp wide whose height wraps the text. It has no
 * buttons and no Handler. It closes on an outside touch or the back key, and closing resets the
 * activity window's alpha to 1. Only the (Activity, String) constructor sets the text and these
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
import android.widget.TextView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.util.DensityUtils;

public class NotifyDownPopupWindow extends PopupWindow {
	private Activity activity;//主Activity
	private View view;//popupwindow的布局View
	private TextView contentTxt;//内容Txt
	
	public NotifyDownPopupWindow(){
		super();
	}
	
	/**
	 * txt is shown as is. A null value is treated by TextView as empty text.
	 */
	public NotifyDownPopupWindow(Activity activity,String txt){
		super(activity);
		this.activity = activity;
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.widget_notify_down, null);
		contentTxt = (TextView) view.findViewById(R.id.contentTxt);
		contentTxt.setText(txt);
		setContentView(view);
		// The width is fixed at 130 dp, so longer text wraps onto more lines and the height grows
		// with it.
		setWidth(DensityUtils.dip2px(GlobalApp.getInstance().getContext(),130));
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.replyPopUpAnim);
		// A non-null background lets outside touches dismiss the popup on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the activity window to full opacity whenever the popup closes.
				WindowManager.LayoutParams lp=NotifyDownPopupWindow.this.activity.getWindow().getAttributes();
			    lp.alpha=1f;
			    NotifyDownPopupWindow.this.activity.getWindow().setAttributes(lp);
			}
		});
	}
	
	public NotifyDownPopupWindow(Context context) {
		super(context);
	}
	public NotifyDownPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public NotifyDownPopupWindow(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	@SuppressLint("NewApi")
	public NotifyDownPopupWindow(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public NotifyDownPopupWindow(View contentView) {
		super(contentView);
	}
	public NotifyDownPopupWindow(int width, int height) {
		super(width, height);
	}
	public NotifyDownPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	public NotifyDownPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
