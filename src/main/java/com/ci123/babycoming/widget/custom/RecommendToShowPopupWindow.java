/*
 * Shows a full-screen confirmation dialog with a title, a cancel button and a confirm button. The
 * static MConstant.M_SHOW_ID is shared state with the rest of the app: cancel resets it to 0 and
 * so does every dismissal, whatever its cause. Confirm only posts code 1314 to the handler and
 * leaves the window open, so the handler must read M_SHOW_ID before it dismisses the window,
 * because dismissal clears that value.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.api.MConstant;

/**
 * 推荐内容给精选秀的PopupWindow
 *
 */
public class RecommendToShowPopupWindow extends PopupWindow {

	private Activity activity;
	
	private Handler handler;
	
	private LayoutInflater inflater;
	
	private View view;
	
	private TextView showTitleTxt;
	
	private Button cancelBtn;
	
	private Button confirmBtn;
	
	/**
	 * Private code that the handler must match by its numeric value, 1314.
	 */
	private final int CONFIRM_TO_SHOW = 1314;
	
	public RecommendToShowPopupWindow() {}

	public RecommendToShowPopupWindow(int width, int height) {
		super(width, height);
	}

	public RecommendToShowPopupWindow(Activity activity, Handler handler, String title) {
		super(activity);
		this.activity = activity;
		this.handler = handler;
		inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
		view = inflater.inflate(R.layout.widget_rec_show_popupwindow, null);
		showTitleTxt = (TextView)view.findViewById(R.id.showTitleTxt);
		cancelBtn = (Button)view.findViewById(R.id.cancelBtn);
		confirmBtn = (Button)view.findViewById(R.id.confirmBtn);
		
		// The title is shown as given; a null title clears the text.
		showTitleTxt.setText(title);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cleared here and again by the dismiss listener; the second reset is redundant on
				// this path but covers outside taps and the back key.
				MConstant.M_SHOW_ID = 0;
				dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The window stays open after confirming, so M_SHOW_ID keeps its value until the
				// handler dismisses the window.
				RecommendToShowPopupWindow.this.handler.sendEmptyMessage(CONFIRM_TO_SHOW);
			}
		});
		
		this.setContentView(view);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// MATCH_PARENT in both directions makes the transparent area of the layout cover the
		// screen, so outside-touch dismissal only applies to areas outside the window.
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.pullAnim);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal path, so no stale show id outlives the dialog.
				MConstant.M_SHOW_ID = 0;
			}
		});
	}

	public RecommendToShowPopupWindow(Context context) {
		super(context);
	}

	public RecommendToShowPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecommendToShowPopupWindow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public RecommendToShowPopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public RecommendToShowPopupWindow(View contentView) {
		super(contentView);
	}

	public RecommendToShowPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public RecommendToShowPopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}


}
