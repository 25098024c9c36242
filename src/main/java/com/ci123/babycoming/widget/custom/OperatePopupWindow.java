/*
 * Builds the pop-up menu of edit, delete and share actions that reports the chosen action to a
 * caller-supplied Handler. Only the (Activity, Handler, boolean) constructor inflates the layout,
 * wires the click listeners and sets the window style; every other constructor only passes its
 * arguments to PopupWindow. Each click dismisses the window first and then posts one message, so
 * the dismiss listener has restored the activity window's opacity before the handler runs.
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;

public class OperatePopupWindow extends PopupWindow {

	private Activity activity;
	
	private Handler handler;
	
	private View operateView;

	private TextView editTxt;

	private TextView deleteTxt;

	private TextView shareTxt;
	
	private RelativeLayout leftLayout;
	
	/**
	 * Message codes sent to the handler; they are private, so the handler must compare msg.what
	 * against the same numeric values 311, 312 and 313.
	 */
	private final int EDIT = 311;
	
	private final int DELETE = 312;
	
	private final int SHARE = 313;
	
	/**
	 * When true, the menu has only two entries: the edit entry is hidden and the left area gets a
	 * narrower background.
	 */
	private boolean isTwo = false;
	
	public OperatePopupWindow() {}
	
	public OperatePopupWindow(int width, int height) {
		super(width, height);
	}
	
	@SuppressLint("InflateParams")
	public OperatePopupWindow(Activity activity, Handler handler,boolean isTwo) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		this.isTwo = isTwo;
		// The layout is inflated with a null parent because it becomes the pop-up's content view
		// and has no view hierarchy yet.
		operateView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_custom_operate_popupwindow, null);
		leftLayout = (RelativeLayout) operateView.findViewById(R.id.leftLayout);
		editTxt = (TextView) operateView.findViewById(R.id.editTxt);
		deleteTxt = (TextView) operateView.findViewById(R.id.deleteTxt);
		shareTxt = (TextView) operateView.findViewById(R.id.shareTxt);
		
		if(isTwo){
			leftLayout.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.operate2_bg));
			// The edit listener is still attached below, but a GONE view takes no clicks, so EDIT
			// is never sent in two-entry mode.
			editTxt.setVisibility(View.GONE);
		}
		
		editTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing before sending lets the dismiss listener reset the window alpha
				// before the handler reacts.
				OperatePopupWindow.this.dismiss();
				Message msg = Message.obtain();
				msg.what = EDIT;
				OperatePopupWindow.this.handler.sendMessage(msg);
			}
		});
		
		deleteTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OperatePopupWindow.this.dismiss();
				Message msg = Message.obtain();
				msg.what = DELETE;
				OperatePopupWindow.this.handler.sendMessage(msg);
				
			}
		});
		
		shareTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OperatePopupWindow.this.dismiss();
				Message msg = Message.obtain();
				msg.what = SHARE;
				OperatePopupWindow.this.handler.sendMessage(msg);
			}
		});

		/**
		 * 设置操作弹出的样式
		 */
		this.setContentView(operateView);
		// WRAP_CONTENT lets the pop-up shrink when the edit entry is hidden.
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.replyPopUpAnim);
		
		// A non-null background lets PopupWindow handle outside touches and the back key as a
		// dismissal on older platform versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		
		/**
		 * 控制背景透明度
		 */
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Sets the activity window alpha back to 1, undoing any dimming applied to it
				// while the menu was showing, whichever way the menu closes.
				WindowManager.LayoutParams lp = OperatePopupWindow.this.activity.getWindow().getAttributes();
				lp.alpha = 1f;
				OperatePopupWindow.this.activity.getWindow().setAttributes(lp);
			}
		});

	}

	public OperatePopupWindow(Context context) {
		super(context);
	}

	public OperatePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OperatePopupWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    @SuppressLint("NewApi")
	public OperatePopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public OperatePopupWindow(View contentView) {
		super(contentView);
	}

	public OperatePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public OperatePopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

}
