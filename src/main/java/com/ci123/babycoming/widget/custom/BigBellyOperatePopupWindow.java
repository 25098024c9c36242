/*
 * Builds an operations popup with delete, save and share entries that report the chosen action to
 * a caller-supplied Handler. Only the Activity, Handler and flag constructor inflates the layout
 * and wires it; the other constructors just delegate to PopupWindow. When isTwo is true the delete
 * entry is hidden. Each entry dismisses the popup before sending its code, and every dismissal
 * resets the Activity window's alpha to 1.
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

public class BigBellyOperatePopupWindow extends PopupWindow{
	
	 private Activity activity;
	 private View operateView;
	 private Handler handler;
	 /**
	  * Codes placed in msg.what for the caller's Handler: 901 delete, 902 save, 903 share.
	  */
	 private final int OPERATE_DELETE = 901;
	 private final int OPERATE_SAVE = 902;
	 private final int OPERATE_SHARE = 903;
	 private RelativeLayout deleteLayout,saveLayout,shareLayout;
	 private boolean isTwo = false;
	
	 @SuppressLint("InflateParams")
	public BigBellyOperatePopupWindow(final Activity context, Handler handler,boolean isTwo){
		 super(context);
		 activity = context;
		 this.handler = handler;
		 this.isTwo = isTwo;
		 LayoutInflater mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 operateView = mLayoutInflater.inflate(R.layout.widget_custom_bigbelly_operate_popupwindow, null);
		 deleteLayout = (RelativeLayout) operateView.findViewById(R.id.deleteLayout);
		 saveLayout = (RelativeLayout) operateView.findViewById(R.id.saveLayout);
		 shareLayout = (RelativeLayout) operateView.findViewById(R.id.shareLayout);
		 // GONE rather than INVISIBLE, so the delete row takes no space and the wrap-content popup
		 // shrinks to the two remaining entries.
		 if(this.isTwo){
			 deleteLayout.setVisibility(View.GONE);
		 }
		 deleteLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is dismissed before the code is sent; the Handler processes the
				// message later on its own looper.
				BigBellyOperatePopupWindow.this.dismiss();
				Message msg = Message.obtain();
				msg.what = OPERATE_DELETE;
				BigBellyOperatePopupWindow.this.handler.sendMessage(msg);
				
				
			}
		});
		 
		 saveLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BigBellyOperatePopupWindow.this.dismiss();
					Message msg = Message.obtain();
					msg.what = OPERATE_SAVE;
					BigBellyOperatePopupWindow.this.handler.sendMessage(msg);
					
					
				}
			});
		 
		 shareLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BigBellyOperatePopupWindow.this.dismiss();
					Message msg = Message.obtain();
					msg.what = OPERATE_SHARE;
					BigBellyOperatePopupWindow.this.handler.sendMessage(msg);
					
					
				}
			});
		 
		 
		 this.setContentView(operateView);
		 this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		 this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		 this.setAnimationStyle(R.style.replyPopUpAnim);
		 // An empty non-null background together with outside-touchable lets a tap outside the
		 // popup close it, also on older platform versions.
		 this.setBackgroundDrawable(new BitmapDrawable());
		 this.setOutsideTouchable(true);
		 this.setFocusable(true);
		 // Restores full opacity on every dismissal, including outside taps and the back key, not
		 // only entry clicks.
		 this.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = activity.getWindow()
							.getAttributes();
					lp.alpha = 1f;
					activity.getWindow().setAttributes(lp);
				}

			});
	 }
	 
	
	/**
	 * This and the remaining constructors only delegate to PopupWindow, with no layout, entries or
	 * Handler set up.
	 */
	public BigBellyOperatePopupWindow(int width, int height) {
		super(width, height);
	}

	public BigBellyOperatePopupWindow() {
		super();
	}

	public BigBellyOperatePopupWindow(View contentView) {
		super(contentView);
	}

	@SuppressLint("NewApi")
	public BigBellyOperatePopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public BigBellyOperatePopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public BigBellyOperatePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BigBellyOperatePopupWindow(Context context) {
		super(context);
	}

	public BigBellyOperatePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public BigBellyOperatePopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

}
