/*
 * Builds a popup offering to add a baby or add one by code, reporting the choice to a
 * caller-supplied Handler. Only the Activity-and-Handler constructor inflates the layout, wires
 * the buttons and sets size, animation and dismiss behavior; the other constructors just delegate
 * to PopupWindow. Each action button sends its message code and then dismisses the popup, the
 * close button only dismisses it, and every dismissal resets the Activity window's alpha to 1.
 */
package com.ci123.babycoming.widget.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;

public class AddBabyPopupWindow  extends PopupWindow{
	private View addBabyView;
	private Button addBabyBtn,inputCodeBtn,closeBtn;
	/**
	 * Codes placed in msg.what for the caller's Handler: 203 for adding a baby, 204 for adding by
	 * code.
	 */
	private final int ADD_BABY = 203;
	private final int ADD_BABY_BY_CODE = 204;
	 private Handler handler;
	 private ImageView waterMelonImgVi;
	 private Activity activity;
	 
	 
	 @SuppressLint("InflateParams")
	public AddBabyPopupWindow(final Activity context, Handler handler){
		 super(context);
		 activity = context;
		 this.handler = handler;
		 LayoutInflater mLayoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 addBabyView = mLayoutInflater.inflate(R.layout.widget_custom_addbaby_popupwindow, null);
		 waterMelonImgVi = (ImageView) addBabyView.findViewById(R.id.waterMelonImgVi);
		 addBabyBtn = (Button) addBabyView.findViewById(R.id.addBabyBtn);
		 inputCodeBtn = (Button) addBabyView.findViewById(R.id.inputCodeBtn);
		 closeBtn = (Button) addBabyView.findViewById(R.id.closeBtn);
		 
		 // The image is loaded through the application context and set as the view's background
		 // rather than its image source.
		 Bitmap bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_ic_watermelon);
		 waterMelonImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(),bitmap)); 
		 
		 addBabyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The message is sent before dismissing, so the caller receives the code even
				// though the popup closes right after.
				Message msg = Message.obtain();
				msg.what = ADD_BABY;
				AddBabyPopupWindow.this.handler.sendMessage(msg); 	
				AddBabyPopupWindow.this.dismiss();
			}
		});
		 
		 inputCodeBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = Message.obtain();
					msg.what = ADD_BABY_BY_CODE;
					AddBabyPopupWindow.this.handler.sendMessage(msg); 	
					AddBabyPopupWindow.this.dismiss();
					
					
				}
			});
		 
		 closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddBabyPopupWindow.this.dismiss();				
			}
		});
		 
		 this.setContentView(addBabyView);
		 this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
		 this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		 this.setAnimationStyle(R.style.replyPopUpAnim);
		 // An empty but non-null background, which PopupWindow needs on older platform versions to
		 // close on an outside touch or the back key.
		 this.setBackgroundDrawable(new BitmapDrawable());
		 this.setFocusable(true);
		 // Resets the window alpha to fully opaque whenever the popup closes, whether through a
		 // button or otherwise.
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
	 * This and the following constructors only delegate to PopupWindow; they set no content,
	 * buttons or Handler.
	 */
	public AddBabyPopupWindow(int widthMatchParent, int heightMatchParent) {
		 super(widthMatchParent, heightMatchParent );
	}
	

	public AddBabyPopupWindow() {
		super();
	}

	public AddBabyPopupWindow(View contentView) {
		super(contentView);
	}

	@SuppressLint("NewApi")
	public AddBabyPopupWindow(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public AddBabyPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AddBabyPopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddBabyPopupWindow(Context context) {
		super(context);
	}

	public AddBabyPopupWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	public AddBabyPopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}

}
