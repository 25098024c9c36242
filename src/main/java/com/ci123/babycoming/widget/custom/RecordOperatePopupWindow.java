/*
 * Builds a small horizontal bar of like and reply actions for one record and places it beside an
 * anchor view. setRecord must be called with a non-null record before show, because it switches
 * the like label and listener on the record's zan_has flag and both clicks send that record as
 * msg.obj. Each click posts a message to the handler and then dismisses the bar. The bar is 160 by
 * 36 dp and is drawn left of the anchor, centred vertically on it.
 */
package com.ci123.babycoming.widget.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.util.DensityUtils;

public class RecordOperatePopupWindow extends PopupWindow {

	private Handler handler;

	private LayoutInflater inflater;

	private View view;

	private RelativeLayout zanLayout;

	private TextView zanTxt;

	private RelativeLayout replyLayout;

	private ImageView zanImgVi;
	
	private ImageView replyImgVi;

	private SingleRecord record;

	/**
	 * Reused buffer for the anchor's screen position, so show() allocates nothing per call.
	 */
	private final int[] mLocation = new int[2];

	/**
	 * Private codes that the handler must match by value: 1111 for like, 1112 for reply.
	 */
	private final int DO_ZAN = 1111;

	private final int DO_REPLY = 1112;

	public RecordOperatePopupWindow() {
		super();
	}

	public RecordOperatePopupWindow(int width, int height) {
		super(width, height);
	}

	public RecordOperatePopupWindow(Context context) {
		super(context);
	}

	public RecordOperatePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecordOperatePopupWindow(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	public RecordOperatePopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public RecordOperatePopupWindow(Handler handler) {
		super();
		this.handler = handler;
		inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
		view = inflater.inflate(
				R.layout.widget_custom_record_operate_popupwindow, null);
		zanLayout = (RelativeLayout) view.findViewById(R.id.zanLayout);
		zanTxt = (TextView) view.findViewById(R.id.zanTxt);
		replyLayout = (RelativeLayout) view.findViewById(R.id.replyLayout);
		zanImgVi = (ImageView) view.findViewById(R.id.zanImgVi);
		
		// Attached here as a default; setRecord replaces or removes it according to the record's
		// like state.
		zanLayout.setOnClickListener(zanClickListener);

		replyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int[] viewLocation = new int[2];
				view.getLocationOnScreen(viewLocation);
				int[] anchorLocition = new int[2];
				v.getLocationOnScreen(anchorLocition);
				Message msg = Message.obtain();
				msg.what = DO_REPLY;
				msg.obj = record;
				// Vertical distance in pixels from the top of the bar to the bottom of the reply
				// area, for example tops both at y=900 and height 72 give 72, which the handler
				// can use as an offset.
				msg.arg1 = anchorLocition[1] - viewLocation[1]
						+ v.getMeasuredHeight();
				RecordOperatePopupWindow.this.handler.sendMessage(msg);
				// Dismissed after sending, unlike OperatePopupWindow, so the on-screen positions
				// above are read while the bar is still showing.
				RecordOperatePopupWindow.this.dismiss();
			}
		});
		this.setContentView(view);
		this.setWidth(DensityUtils.dip2px(GlobalApp.getInstance().getContext(),
				160));
		// Width and height are fixed in pixels here; show() relies on getWidth() and getHeight()
		// returning these values.
		this.setHeight(DensityUtils.dip2px(GlobalApp.getInstance()
				.getContext(), 36));
	}

	public RecordOperatePopupWindow(View contentView) {
		super(contentView);
	}

	public RecordOperatePopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public RecordOperatePopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

	private View.OnClickListener zanClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Message msg = Message.obtain();
			msg.what = DO_ZAN;
			msg.obj = record;
			RecordOperatePopupWindow.this.handler.sendMessage(msg);
			
			// The message object is the record set at that moment; a later setRecord call does not
			// change messages already sent.
			RecordOperatePopupWindow.this.dismiss();
		}
	};

	public void setRecord(SingleRecord record) {
		this.record = record;
		// zan_has "1" means already liked: the label changes and the listener is removed so the
		// like cannot be sent twice; any other value, null included, restores the clickable like
		// state.
		if ("1".equals(this.record.zan_has)) {
			zanTxt.setText("已赞");
			zanLayout.setOnClickListener(null);
		} else {
			zanTxt.setText("赞");
			zanLayout.setOnClickListener(zanClickListener);
		}
	}
	
	public void show(View anchor){
		anchor.getLocationOnScreen(mLocation);
		// Places the bar 10 px left of the anchor and centres it vertically on the anchor, for
		// example anchor at (600, 1000) with height 40 and bar 320 by 72 gives x = 600 - 320 - 10
		// = 270 and y = 1000 - (72 - 40) / 2 = 984.
		this.showAtLocation(anchor, Gravity.NO_GRAVITY, mLocation[0] - getWidth() -10, mLocation[1] - (getHeight() - anchor.getHeight())/2);
	}

}
