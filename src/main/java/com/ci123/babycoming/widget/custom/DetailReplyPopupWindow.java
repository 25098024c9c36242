/*
 * Builds a popup holding a text field with cancel and confirm controls for writing a reply. Cancel
 * hides the keyboard through KeyboardUtils and closes the popup. Confirm does the same, but first
 * sends the typed text to the activity's Handler as a message whose what is 316. The keyboard is
 * raised shortly after construction. However the popup closes, the activity window's alpha is
 * reset to 1. Only the (Activity, Handler) constructor sets any of this up.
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.util.KeyboardUtils;

public class DetailReplyPopupWindow extends PopupWindow {
	private Activity activity;//主Activity
	private Handler handler;//主Activity的handler
	private View replyView;//popupwindow的布局View
	private TextView cancelTxt;//取消Txt
	private EditText commentEdt;//调查说明Edt
	private TextView confirmTxt;//确定Txt
	/**
	 * Message code for a confirmed reply. It is private, so the receiving handler must compare
	 * msg.what against this same literal value.
	 */
	private final int REPLY = 316;
	
	/**
	 * This and the other plain constructors leave activity, handler and every view null and
	 * install no listeners, so only the (Activity, Handler) constructor yields a working reply
	 * box.
	 */
	public DetailReplyPopupWindow(){
		super();
	}
	public DetailReplyPopupWindow(Activity activity,Handler handler){
		super(activity);
		this.activity = activity;
		this.handler = handler;
		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with no parent, so layout params on its root are ignored and the
		// setWidth and setHeight calls below decide the popup's size.
		replyView = inflater.inflate(R.layout.widget_custom_detail_reply_popupwindow, null);
		cancelTxt = (TextView) replyView.findViewById(R.id.cancelTxt);
		commentEdt = (EditText) replyView.findViewById(R.id.commentEdt);
		confirmTxt = (TextView) replyView.findViewById(R.id.confirmTxt);
		cancelTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(commentEdt);
				dismiss();
			}
		});
		confirmTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(commentEdt);
				// Message.obtain takes a message from the platform's recycled pool instead of
				// allocating a new one for each tap.
				Message msg = Message.obtain();
				msg.what = REPLY;
				// The text is read before dismiss(). An untouched field gives an empty string, not
				// null, so the receiver always finds a String in msg.obj.
				msg.obj = commentEdt.getText().toString();
				DetailReplyPopupWindow.this.handler.sendMessage(msg);
				dismiss();
			}
		});
		// show the keyboard once the popup has had time to appear
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The no-argument Handler above is bound to the thread running the constructor,
				// and this runs on that thread about 100 ms later. Constructing on a thread
				// without a Looper would throw before this is scheduled.
				KeyboardUtils.showKeyboard(commentEdt);
			}
		}, 100);
		setContentView(replyView);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.replyPopUpAnim);
		// A non-null background is what lets outside touches and the back key close a PopupWindow
		// on older platform versions.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		// Focus is needed so the EditText inside the popup can take keyboard input.
		setFocusable(true);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every close, whether by a button or an outside touch. It undoes any
				// dimming of the activity window by setting alpha back to fully opaque.
				WindowManager.LayoutParams lp=DetailReplyPopupWindow.this.activity.getWindow().getAttributes();
			    lp.alpha=1f;
			    DetailReplyPopupWindow.this.activity.getWindow().setAttributes(lp);
			}
		});
	}
	
	public DetailReplyPopupWindow(Context context) {
		super(context);
	}
	public DetailReplyPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public DetailReplyPopupWindow(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	@SuppressLint("NewApi")
	public DetailReplyPopupWindow(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	public DetailReplyPopupWindow(View contentView) {
		super(contentView);
	}
	public DetailReplyPopupWindow(int width, int height) {
		super(width, height);
	}
	public DetailReplyPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}
	public DetailReplyPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}
}
