/*
 * Builds a small popup menu of up to three rows. Each row closes the popup and then sends the
 * activity's Handler a message carrying only a what code: 901, 902 or 903, depending on the row.
 * When isTwo is true, the first row is removed, leaving two choices. Any close, whether from a row
 * tap or an outside touch, restores the activity window's alpha to 1. Only the (Activity, Handler,
 * boolean) constructor inflates the view and wires these listeners. The other constructors pass
 * straight to PopupWindow.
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

public class DisplayOperatePopupWindow extends PopupWindow {
	private Activity activity;//主Activity
	private Handler handler;//主Activity的handler
	private View operateView;//popupwindow的布局View
	private RelativeLayout allLayout;//全部上传
	private RelativeLayout saveLayout;//保存
	private RelativeLayout shareLayout;//分享
	/**
	 * When true, the upload-all row is hidden. It is read only in the wiring constructor, so
	 * changing it after construction has no effect.
	 */
	private boolean isTwo = false;
	/**
	 * Codes sent as msg.what, which the receiving handler must match by value. For example, a tap
	 * on the save row arrives as msg.what == 902.
	 */
	private final int OPERATE_ALL = 901;
	private final int OPERATE_SAVE = 902;
	private final int OPERATE_SHARE = 903;
	
	public DisplayOperatePopupWindow(){
		super();
	}
	@SuppressLint("InflateParams")
	public DisplayOperatePopupWindow(Activity activity,Handler handler,boolean isTwo){
		super(activity);
		this.activity = activity;
		this.handler = handler;
		this.isTwo = isTwo;
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		operateView = inflater.inflate(R.layout.widget_custom_display_operate_popupwindow, null);
		allLayout = (RelativeLayout) operateView.findViewById(R.id.allLayout);
		saveLayout = (RelativeLayout) operateView.findViewById(R.id.saveLayout);
		shareLayout = (RelativeLayout) operateView.findViewById(R.id.shareLayout);
		// GONE rather than INVISIBLE, so the wrap-content popup shrinks to the remaining two rows
		// and the hidden row cannot be tapped.
		if(this.isTwo){
			allLayout.setVisibility(View.GONE);
		}
		allLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// dismiss() comes before the send, so the dismiss listener has already restored
				// the window alpha when the message is queued.
				dismiss();
				Message msg = Message.obtain();
				msg.what = OPERATE_ALL;
				DisplayOperatePopupWindow.this.handler.sendMessage(msg);
			}
		});
		saveLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Message msg = Message.obtain();
				msg.what = OPERATE_SAVE;
				DisplayOperatePopupWindow.this.handler.sendMessage(msg);
			}
		});
		shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Message msg = Message.obtain();
				msg.what = OPERATE_SHARE;
				DisplayOperatePopupWindow.this.handler.sendMessage(msg);
			}
		});
		setContentView(operateView);
		// Both dimensions wrap content, so the menu's size follows however many rows are visible.
		setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.replyPopUpAnim);
		// A non-null background lets an outside touch or the back key close the popup on older
		// platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Called on every dismissal path. It resets the activity window's alpha to 1,
				// undoing any dimming applied while the menu was shown.
				WindowManager.LayoutParams lp=DisplayOperatePopupWindow.this.activity.getWindow().getAttributes();
			    lp.alpha=1f;
			    DisplayOperatePopupWindow.this.activity.getWindow().setAttributes(lp);
			}
		});
	}
	
	public DisplayOperatePopupWindow(Context context) {
		super(context);
	}
	public DisplayOperatePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DisplayOperatePopupWindow(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	@SuppressLint("NewApi")
	public DisplayOperatePopupWindow(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public DisplayOperatePopupWindow(View contentView) {
		super(contentView);
	}
	public DisplayOperatePopupWindow(int width, int height) {
		super(width, height);
	}
	public DisplayOperatePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	public DisplayOperatePopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
