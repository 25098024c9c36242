/*
 * Builds a popup menu of two rows, modify and change description. Each row closes the popup and
 * then sends the activity's Handler a message whose what is 2020 or 2021 respectively. Passing
 * isOne as true removes the second row, so only the modify choice remains. Any close restores the
 * activity window's alpha to 1. Only the (Activity, Handler, boolean) constructor does this
 * wiring.
 */
package com.ci123.babycoming.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ci123.babycoming.R;

public class ImportOperatePopupWindow extends PopupWindow {
	private Activity activity;//主Activity
	private Handler handler;//主Activity的handler
	private View operateView;//popupwindow的布局View
	private RelativeLayout modifyLayout;//修改发表
	private RelativeLayout changeDescLayout;//修改调查说明
	/**
	 * When true, the change-description row is hidden. It is consulted only in the wiring
	 * constructor.
	 */
	private boolean isOne = false;
	/**
	 * Codes placed in msg.what. The receiver must use the same numbers, e.g. 2021 for a tap on the
	 * description row.
	 */
	private final int OPERATE_MODIFY = 2020;
	private final int OPERATE_CHANGEDESC = 2021;
	
	public ImportOperatePopupWindow(){
		super();
	}
	@SuppressLint("InflateParams")
	public ImportOperatePopupWindow(Activity activity,Handler handler,boolean isOne){
		super(activity);
		this.activity = activity;
		this.handler = handler;
		this.isOne = isOne;
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		operateView = inflater.inflate(R.layout.widget_custom_import_operate_popupwindow, null);
		modifyLayout = (RelativeLayout) operateView.findViewById(R.id.modifyLayout);
		changeDescLayout = (RelativeLayout) operateView.findViewById(R.id.changeDescLayout);
		// GONE removes the row from layout entirely, so the wrap-content popup shows a single row
		// with no blank gap.
		if(this.isOne){
			changeDescLayout.setVisibility(View.GONE);
		}
		modifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is dismissed first, which runs the alpha-restoring listener before the
				// message is sent.
				dismiss();
				Message msg = Message.obtain();
				msg.what = OPERATE_MODIFY;
				ImportOperatePopupWindow.this.handler.sendMessage(msg);
			}
		});
		changeDescLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Message msg = Message.obtain();
				msg.what = OPERATE_CHANGEDESC;
				ImportOperatePopupWindow.this.handler.sendMessage(msg);
			}
		});
		setContentView(operateView);
		// Wrap-content sizing lets the popup shrink when one row is hidden.
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.replyPopUpAnim);
		// The non-null background is what allows outside taps and the back key to dismiss the
		// popup on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the activity window to full opacity whenever the popup closes, by any
				// route.
				WindowManager.LayoutParams lp=ImportOperatePopupWindow.this.activity.getWindow().getAttributes();
			    lp.alpha=1f;
			    ImportOperatePopupWindow.this.activity.getWindow().setAttributes(lp);
			}
		});
	}
	
	public ImportOperatePopupWindow(Context context) {
		super(context);
	}
	public ImportOperatePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ImportOperatePopupWindow(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	@SuppressLint("NewApi")
	public ImportOperatePopupWindow(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public ImportOperatePopupWindow(View contentView) {
		super(contentView);
	}
	public ImportOperatePopupWindow(int width, int height) {
		super(width, height);
	}
	public ImportOperatePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	public ImportOperatePopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
