/*
 * Binds rows of a timeline list from a database cursor. Each row becomes a SingleRecord and is
 * drawn as a picture grid, a video thumbnail or a text entry, followed by date, age, likes and
 * replies. newView inflates item_home_record; bindView gets or creates the Holder cached on the
 * view, picks a layout from record.type and the picture count, and wires click handlers. Picture
 * taps open RecordDisplayAty; the operate icon opens one shared popup; a confirmed delete posts a
 * Message to the Handler passed in. The fields bitmap, uploadInfo, postDated, date and tmpReply
 * are overwritten on every bind, so rows must not be bound concurrently.
 */
package com.ci123.babycoming.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.ui.activity.record.RecordDisplayAty;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.widget.custom.BottomFloatNormalListView;
import com.ci123.babycoming.widget.custom.RecordOperatePopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Cursor-backed adapter for a BottomFloatNormalListView. It is built without a cursor, so rows
 * appear only after a cursor is supplied through CursorAdapter's cursor-changing methods.
 */
public class TimeLineCursorAdapter extends CursorAdapter {

	/**
	 * Inflater taken from the application context, not from the context passed in. It inflates
	 * both the rows and each reply view.
	 */
	private LayoutInflater mLayoutInflater;
	
	/**
	 * Context passed by the caller. It starts RecordDisplayAty and builds the delete dialog, and a
	 * dialog needs an Activity context to be shown.
	 */
	private Context context;
	
	private BottomFloatNormalListView mListView;
	
	/**
	 * Side of one square grid cell in pixels: screen width minus a 70 dp margin, split into three
	 * columns. For example, a 1080 px wide screen where 70 dp converts to 210 px gives (1080 -
	 * 210) / 3 = 290.
	 */
	private double universalWidth = 0;
	
	/**
	 * Last icon decoded by readBitMap. Each decode overwrites it; the row keeps its own reference
	 * through the BitmapDrawable built from it.
	 */
	private Bitmap bitmap;
	
	/**
	 * Row texts rebuilt on every bind. postDated is not cleared beforehand, so when a date fails
	 * to parse the row shows the previous row's date.
	 */
	private String postDated = "", uploadInfo = "";
	
	/**
	 * Parsed form of record.dated, used only to reformat it into postDated.
	 */
	private Date date;
	
	/**
	 * Reply text assembled for the current comment inside the reply loop in bindView.
	 */
	private String tmpReply = "";
	
	/**
	 * Receives delete requests from the confirm dialog and is also handed to the popup window.
	 */
	private Handler handler;
	
	/**
	 * A single popup shared by all rows. Each tap on an operate icon sets its record before
	 * showing it, so it always acts on the row last tapped.
	 */
	private RecordOperatePopupWindow popupWindow;

	/**
	 * what code of the Message posted to handler when a delete is confirmed; the receiving handler
	 * must test for the same value.
	 */
	private final int DELETE_RECORD_BOTH = 1117;
	
	/**
	 * Passing null and false to super starts the adapter with no cursor and none of
	 * CursorAdapter's auto-requery or observer flags. universalWidth is computed once here, so a
	 * later change in screen width is not picked up by this adapter.
	 */
	public TimeLineCursorAdapter(Context cxt, BottomFloatNormalListView listView, Handler handler) {
		super(cxt, null, false);
		context = cxt;
		mLayoutInflater = LayoutInflater.from(GlobalApp.getInstance()
				.getContext());
		mListView = listView;
		universalWidth = (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().
				getApplicationContext(), 70f)) / 3;
		this.handler = handler;
		popupWindow = new RecordOperatePopupWindow(this.handler);
	}

	/**
	 * Replaces the base getItem, which returns the cursor, with a parsed SingleRecord for that
	 * row. It moves mCursor, so it throws NullPointerException while no cursor has been set.
	 */
	public SingleRecord getItem(int position) {
		mCursor.moveToPosition(position);
		return SingleRecord.fromCursor(mCursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		final View view = mLayoutInflater.inflate(R.layout.item_home_record,
				null);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The holder comes from the view's tag, so view lookups run only once per inflated row.
		final Holder holder = getHolder(view);
		
		final SingleRecord record = SingleRecord.fromCursor(cursor);
		
		// Placeholder is set before any LoadImage call below so every image load in this bind
		// shows it until its picture arrives.
		FinalBitmapManager.changeLoadingImage(R.drawable.default_loading);
		
		// Type "1" or "4" is a picture post, "2" a video, "3" text only. Any other number skips
		// the media setup. A type string that is not a number throws NumberFormatException here.
		switch (Integer.parseInt(record.type)) {
		
		case 1:
		case 4:
			
			// Text for picture posts; for type "1" it is replaced after this switch, so only type
			// "4" keeps this wording.
			uploadInfo = "导入了" + record.pic_num + "张图片";
			
			// The layout follows the size of the pics list, not pic_num. One picture uses the
			// large image; two or three use the first line; four to six use two lines; seven to
			// nine use three lines. Any other size, including zero, hides the whole picture area.
			switch (record.pics.size()) {
			
			case 1:	
				// The cast requires picImgVi to sit inside a RelativeLayout.
				final RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.picImgVi.getLayoutParams();
				params1.width = (int) universalWidth * 2;
				// Uses a 552:736 aspect ratio two cells wide. With a 290 px cell the width is 580
				// and the height is 580 * 736 / 552 = 773.33, truncated to 773.
				final double tmpHeight = universalWidth * 2 * 736 / 552;
				params1.height = (int) (tmpHeight);
				holder.picImgVi.setLayoutParams(params1);
				FinalBitmapManager.LoadImage(holder.picImgVi, record.pics.get(0));
				
				holder.picImgVi.setOnClickListener(new PictureClickListener(0, record));
				
				holder.picOutLayout.setVisibility(View.VISIBLE);
				holder.picImgVi.setVisibility(View.VISIBLE);
				holder.line1PicLayout.setVisibility(View.GONE);
				holder.line2PicLayout.setVisibility(View.GONE);
				holder.line3PicLayout.setVisibility(View.GONE);
				
				break;
				
			// Two pictures still size the third cell and mark it INVISIBLE, so it keeps its space
			// and the two images stay the same width as in a full row of three. GONE would let the
			// row collapse.
			case 2:	
				
				final LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
				params2.height = (int) universalWidth;
				params2.width = (int) universalWidth;
				holder.pic1ImgVi.setLayoutParams(params2);
				FinalBitmapManager.LoadImage(holder.pic1ImgVi, record.pics.get(0));
				
				final LinearLayout.LayoutParams params21 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
				params21.height = (int) universalWidth;
				params21.width = (int) universalWidth;
				holder.pic2ImgVi.setLayoutParams(params21);
				FinalBitmapManager.LoadImage(holder.pic2ImgVi, record.pics.get(1));
				
				final LinearLayout.LayoutParams params22 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
				params22.height = (int) universalWidth;
				params22.width = (int) universalWidth;
				holder.pic3ImgVi.setLayoutParams(params22);
			
				// The number passed is the picture's index in record.pics; RecordDisplayAty
				// receives it as "pos".
				holder.pic1ImgVi.setOnClickListener(new PictureClickListener(0, record));
				holder.pic2ImgVi.setOnClickListener(new PictureClickListener(1, record));
				
				holder.picOutLayout.setVisibility(View.VISIBLE);
				holder.line1PicLayout.setVisibility(View.VISIBLE);
				holder.line2PicLayout.setVisibility(View.GONE);
				holder.line3PicLayout.setVisibility(View.GONE);
				holder.picImgVi.setVisibility(View.GONE);
				holder.pic1ImgVi.setVisibility(View.VISIBLE);
				holder.pic2ImgVi.setVisibility(View.VISIBLE);
				holder.pic3ImgVi.setVisibility(View.INVISIBLE);
				
				break;
				
			// Three pictures fill the first line exactly, so all three cells are visible and
			// clickable.
			case 3:	
				
				final LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
				params3.height = (int) universalWidth;
				params3.width = (int) universalWidth;
				holder.pic1ImgVi.setLayoutParams(params3);
				FinalBitmapManager.LoadImage(holder.pic1ImgVi, record.pics.get(0));
				
				final LinearLayout.LayoutParams params31 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
				params31.height = (int) universalWidth;
				params31.width = (int) universalWidth;
				holder.pic2ImgVi.setLayoutParams(params31);
				FinalBitmapManager.LoadImage(holder.pic2ImgVi, record.pics.get(1));
				
				final LinearLayout.LayoutParams params32 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
				params32.height = (int) universalWidth;
				params32.width = (int) universalWidth;
				holder.pic3ImgVi.setLayoutParams(params32);
				FinalBitmapManager.LoadImage(holder.pic3ImgVi, record.pics.get(2));
				
				holder.pic1ImgVi.setOnClickListener(new PictureClickListener(0, record));
				holder.pic2ImgVi.setOnClickListener(new PictureClickListener(1, record));
				holder.pic3ImgVi.setOnClickListener(new PictureClickListener(2, record));
				
				holder.picOutLayout.setVisibility(View.VISIBLE);
				holder.line1PicLayout.setVisibility(View.VISIBLE);
				holder.line2PicLayout.setVisibility(View.GONE);
				holder.line3PicLayout.setVisibility(View.GONE);
				holder.picImgVi.setVisibility(View.GONE);
				holder.pic1ImgVi.setVisibility(View.VISIBLE);
				holder.pic2ImgVi.setVisibility(View.VISIBLE);
				holder.pic3ImgVi.setVisibility(View.VISIBLE);
				
				break;
				
			case 4:	
				// Four pictures are laid out as a 2x2 grid: pic1, pic2, pic4, pic5
				final LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
				params4.height = (int) universalWidth;
				params4.width = (int) universalWidth;
				holder.pic1ImgVi.setLayoutParams(params4);
				FinalBitmapManager.LoadImage(holder.pic1ImgVi, record.pics.get(0));
				
				final LinearLayout.LayoutParams params41 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
				params41.height = (int) universalWidth;
				params41.width = (int) universalWidth;
				holder.pic2ImgVi.setLayoutParams(params41);
				FinalBitmapManager.LoadImage(holder.pic2ImgVi, record.pics.get(1));
				
				final LinearLayout.LayoutParams params42 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
				params42.height = (int) universalWidth;
				params42.width = (int) universalWidth;
				holder.pic3ImgVi.setLayoutParams(params42);
				
				final LinearLayout.LayoutParams params43 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
				params43.height = (int) universalWidth;
				params43.width = (int) universalWidth;
				holder.pic4ImgVi.setLayoutParams(params43);
				FinalBitmapManager.LoadImage(holder.pic4ImgVi, record.pics.get(2));
				
				final LinearLayout.LayoutParams params44 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
				params44.height = (int) universalWidth;
				params44.width = (int) universalWidth;
				holder.pic5ImgVi.setLayoutParams(params44);
				FinalBitmapManager.LoadImage(holder.pic5ImgVi, record.pics.get(3));
				
				final LinearLayout.LayoutParams params45 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
				params45.height = (int) universalWidth;
				params45.width = (int) universalWidth;
				holder.pic5ImgVi.setLayoutParams(params45);
				
				final LinearLayout.LayoutParams params46 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
				params46.height = (int) universalWidth;
				params46.width = (int) universalWidth;
				holder.pic6ImgVi.setLayoutParams(params46);
				
				holder.pic1ImgVi.setOnClickListener(new PictureClickListener(0, record));
				holder.pic2ImgVi.setOnClickListener(new PictureClickListener(1, record));
				// Listener indexes follow the order of record.pics, not cell numbers, so tapping
				// pic4 opens picture 2 and pic5 opens picture 3.
				holder.pic4ImgVi.setOnClickListener(new PictureClickListener(2, record));
				holder.pic5ImgVi.setOnClickListener(new PictureClickListener(3, record));
				
				holder.picOutLayout.setVisibility(View.VISIBLE);
				holder.line1PicLayout.setVisibility(View.VISIBLE);
				holder.line2PicLayout.setVisibility(View.VISIBLE);
				holder.line3PicLayout.setVisibility(View.GONE);
				holder.picImgVi.setVisibility(View.GONE);
				holder.pic1ImgVi.setVisibility(View.VISIBLE);
				holder.pic2ImgVi.setVisibility(View.VISIBLE);
				holder.pic3ImgVi.setVisibility(View.INVISIBLE);
				holder.pic4ImgVi.setVisibility(View.VISIBLE);
				holder.pic5ImgVi.setVisibility(View.VISIBLE);
				// pic3 and pic6 are INVISIBLE so the 2x2 grid keeps the spacing of a three-column
				// row.
				holder.pic6ImgVi.setVisibility(View.INVISIBLE);
				
				break;
				
			// Five pictures fill pic1 to pic5 in order across two lines. pic6 is sized but left
			// INVISIBLE and gets no new listener.
			case 5:	
				final LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
				params5.height = (int) universalWidth;
				params5.width = (int) universalWidth;
				holder.pic1ImgVi.setLayoutParams(params5);
				FinalBitmapManager.LoadImage(holder.pic1ImgVi, record.pics.get(0));
				
				final LinearLayout.LayoutParams params51 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
				params51.height = (int) universalWidth;
				params51.width = (int) universalWidth;
				holder.pic2ImgVi.setLayoutParams(params51);
				FinalBitmapManager.LoadImage(holder.pic2ImgVi, record.pics.get(1));
				
				final LinearLayout.LayoutParams params52 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
				params52.height = (int) universalWidth;
				params52.width = (int) universalWidth;
				holder.pic3ImgVi.setLayoutParams(params52);
				FinalBitmapManager.LoadImage(holder.pic3ImgVi, record.pics.get(2));
				
				final LinearLayout.LayoutParams params53 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
				params53.height = (int) universalWidth;
				params53.width = (int) universalWidth;
				holder.pic4ImgVi.setLayoutParams(params53);
				FinalBitmapManager.LoadImage(holder.pic4ImgVi, record.pics.get(3));
				
				final LinearLayout.LayoutParams params54 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
				params54.height = (int) universalWidth;
				params54.width = (int) universalWidth;
				holder.pic5ImgVi.setLayoutParams(params54);
				FinalBitmapManager.LoadImage(holder.pic5ImgVi, record.pics.get(4));
				
				
				final LinearLayout.LayoutParams params55 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
				params55.height = (int) universalWidth;
				params55.width = (int) universalWidth;
				holder.pic6ImgVi.setLayoutParams(params55);
				
				holder.pic1ImgVi.setOnClickListener(new PictureClickListener(0, record));
				holder.pic2ImgVi.setOnClickListener(new PictureClickListener(1, record));
				holder.pic3ImgVi.setOnClickListener(new PictureClickListener(2, record));
				holder.pic4ImgVi.setOnClickListener(new PictureClickListener(3, record));
				holder.pic5ImgVi.setOnClickListener(new PictureClickListener(4, record));
				
				
				holder.picOutLayout.setVisibility(View.VISIBLE);
				holder.line1PicLayout.setVisibility(View.VISIBLE);
				holder.line2PicLayout.setVisibility(View.VISIBLE);
				holder.line3PicLayout.setVisibility(View.GONE);
				holder.picImgVi.setVisibility(View.GONE);
				holder.pic1ImgVi.setVisibility(View.VISIBLE);
				holder.pic2ImgVi.setVisibility(View.VISIBLE);
				holder.pic3ImgVi.setVisibility(View.VISIBLE);
				holder.pic4ImgVi.setVisibility(View.VISIBLE);
				holder.pic5ImgVi.setVisibility(View.VISIBLE);
				holder.pic6ImgVi.setVisibility(View.INVISIBLE);
				
				break;
				
			// Six pictures fill both lines completely, each cell loading the matching pics index 0
			// to 5.
			case 6:	
				final LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
				params6.height = (int) universalWidth;
				params6.width = (int) universalWidth;
				holder.pic1ImgVi.setLayoutParams(params6);
				FinalBitmapManager.LoadImage(holder.pic1ImgVi, record.pics.get(0));
				
				final LinearLayout.LayoutParams params61 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
				params61.height = (int) universalWidth;
				params61.width = (int) universalWidth;
				holder.pic2ImgVi.setLayoutParams(params61);
				FinalBitmapManager.LoadImage(holder.pic2ImgVi, record.pics.get(1));
				
				final LinearLayout.LayoutParams params62 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
				params62.height = (int) universalWidth;
				params62.width = (int) universalWidth;
				holder.pic3ImgVi.setLayoutParams(params62);
				FinalBitmapManager.LoadImage(holder.pic3ImgVi, record.pics.get(2));
				
				final LinearLayout.LayoutParams params63 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
				params63.height = (int) universalWidth;
				params63.width = (int) universalWidth;
				holder.pic4ImgVi.setLayoutParams(params63);
				FinalBitmapManager.LoadImage(holder.pic4ImgVi, record.pics.get(3));
				
				final LinearLayout.LayoutParams params64 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
				params64.height = (int) universalWidth;
				params64.width = (int) universalWidth;
				holder.pic5ImgVi.setLayoutParams(params64);
				FinalBitmapManager.LoadImage(holder.pic5ImgVi, record.pics.get(4));
				
				
				final LinearLayout.LayoutParams params65 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
				params65.height = (int) universalWidth;
				params65.width = (int) universalWidth;
				holder.pic6ImgVi.setLayoutParams(params65);
				FinalBitmapManager.LoadImage(holder.pic6ImgVi, record.pics.get(5));
				
				holder.pic1ImgVi.setOnClickListener(new PictureClickListener(0, record));
				holder.pic2ImgVi.setOnClickListener(new PictureClickListener(1, record));
				holder.pic3ImgVi.setOnClickListener(new PictureClickListener(2, record));
				holder.pic4ImgVi.setOnClickListener(new PictureClickListener(3, record));
				holder.pic5ImgVi.setOnClickListener(new PictureClickListener(4, record));
				holder.pic6ImgVi.setOnClickListener(new PictureClickListener(5, record));
				
				holder.picOutLayout.setVisibility(View.VISIBLE);
				holder.line1PicLayout.setVisibility(View.VISIBLE);
				holder.line2PicLayout.setVisibility(View.VISIBLE);
				holder.line3PicLayout.setVisibility(View.GONE);
				holder.picImgVi.setVisibility(View.GONE);
				holder.pic1ImgVi.setVisibility(View.VISIBLE);
				holder.pic2ImgVi.setVisibility(View.VISIBLE);
				holder.pic3ImgVi.setVisibility(View.VISIBLE);
				holder.pic4ImgVi.setVisibility(View.VISIBLE);
				holder.pic5ImgVi.setVisibility(View.VISIBLE);
				holder.pic6ImgVi.setVisibility(View.VISIBLE);
			
				break;
				
			// Seven pictures open the third line. pic8 and pic9 are sized and INVISIBLE, keeping
			// the cell width equal to the lines above.
			case 7:	
				final LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
				params7.height = (int) universalWidth;
				params7.width = (int) universalWidth;
				holder.pic1ImgVi.setLayoutParams(params7);
				FinalBitmapManager.LoadImage(holder.pic1ImgVi, record.pics.get(0));
				
				final LinearLayout.LayoutParams params71 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
				params71.height = (int) universalWidth;
				params71.width = (int) universalWidth;
				holder.pic2ImgVi.setLayoutParams(params71);
				FinalBitmapManager.LoadImage(holder.pic2ImgVi, record.pics.get(1));
				
				final LinearLayout.LayoutParams params72 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
				params72.height = (int) universalWidth;
				params72.width = (int) universalWidth;
				holder.pic3ImgVi.setLayoutParams(params72);
				FinalBitmapManager.LoadImage(holder.pic3ImgVi, record.pics.get(2));
				
				final LinearLayout.LayoutParams params73 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
				params73.height = (int) universalWidth;
				params73.width = (int) universalWidth;
				holder.pic4ImgVi.setLayoutParams(params73);
				FinalBitmapManager.LoadImage(holder.pic4ImgVi, record.pics.get(3));
				
				final LinearLayout.LayoutParams params74 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
				params74.height = (int) universalWidth;
				params74.width = (int) universalWidth;
				holder.pic5ImgVi.setLayoutParams(params74);
				FinalBitmapManager.LoadImage(holder.pic5ImgVi, record.pics.get(4));
				
				
				final LinearLayout.LayoutParams params75 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
				params75.height = (int) universalWidth;
				params75.width = (int) universalWidth;
				holder.pic6ImgVi.setLayoutParams(params75);
				FinalBitmapManager.LoadImage(holder.pic6ImgVi, record.pics.get(5));
				
				final LinearLayout.LayoutParams params76 = (LinearLayout.LayoutParams) holder.pic7ImgVi.getLayoutParams();
				params76.height = (int) universalWidth;
				params76.width = (int) universalWidth;
				holder.pic7ImgVi.setLayoutParams(params76);
				FinalBitmapManager.LoadImage(holder.pic7ImgVi, record.pics.get(6));
			
				final LinearLayout.LayoutParams params77 = (LinearLayout.LayoutParams) holder.pic8ImgVi.getLayoutParams();
				params77.height = (int) universalWidth;
				params77.width = (int) universalWidth;
				holder.pic8ImgVi.setLayoutParams(params77);
			
				final LinearLayout.LayoutParams params78 = (LinearLayout.LayoutParams) holder.pic9ImgVi.getLayoutParams();
				params78.height = (int) universalWidth;
				params78.width = (int) universalWidth;
				holder.pic9ImgVi.setLayoutParams(params78);
			
				holder.pic1ImgVi.setOnClickListener(new PictureClickListener(0, record));
				holder.pic2ImgVi.setOnClickListener(new PictureClickListener(1, record));
				holder.pic3ImgVi.setOnClickListener(new PictureClickListener(2, record));
				holder.pic4ImgVi.setOnClickListener(new PictureClickListener(3, record));
				holder.pic5ImgVi.setOnClickListener(new PictureClickListener(4, record));
				holder.pic6ImgVi.setOnClickListener(new PictureClickListener(5, record));
				holder.pic7ImgVi.setOnClickListener(new PictureClickListener(6, record));
			
				holder.picOutLayout.setVisibility(View.VISIBLE);
				holder.line1PicLayout.setVisibility(View.VISIBLE);
				holder.line2PicLayout.setVisibility(View.VISIBLE);
				holder.line3PicLayout.setVisibility(View.VISIBLE);
				holder.picImgVi.setVisibility(View.GONE);
				holder.pic1ImgVi.setVisibility(View.VISIBLE);
				holder.pic2ImgVi.setVisibility(View.VISIBLE);
				holder.pic3ImgVi.setVisibility(View.VISIBLE);
				holder.pic4ImgVi.setVisibility(View.VISIBLE);
				holder.pic5ImgVi.setVisibility(View.VISIBLE);
				holder.pic6ImgVi.setVisibility(View.VISIBLE);
				holder.pic7ImgVi.setVisibility(View.VISIBLE);
				holder.pic8ImgVi.setVisibility(View.INVISIBLE);
				holder.pic9ImgVi.setVisibility(View.INVISIBLE);
				
				break;
									
			// Eight pictures leave only pic9 as an invisible placeholder.
			case 8:
				final LinearLayout.LayoutParams params8 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
				params8.height = (int) universalWidth;
				params8.width = (int) universalWidth;
				holder.pic1ImgVi.setLayoutParams(params8);
				FinalBitmapManager.LoadImage(holder.pic1ImgVi, record.pics.get(0));
				
				final LinearLayout.LayoutParams params81 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
				params81.height = (int) universalWidth;
				params81.width = (int) universalWidth;
				holder.pic2ImgVi.setLayoutParams(params81);
				FinalBitmapManager.LoadImage(holder.pic2ImgVi, record.pics.get(1));
				
				final LinearLayout.LayoutParams params82 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
				params82.height = (int) universalWidth;
				params82.width = (int) universalWidth;
				holder.pic3ImgVi.setLayoutParams(params82);
				FinalBitmapManager.LoadImage(holder.pic3ImgVi, record.pics.get(2));
				
				final LinearLayout.LayoutParams params83 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
				params83.height = (int) universalWidth;
				params83.width = (int) universalWidth;
				holder.pic4ImgVi.setLayoutParams(params83);
				FinalBitmapManager.LoadImage(holder.pic4ImgVi, record.pics.get(3));
				
				final LinearLayout.LayoutParams params84 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
				params84.height = (int) universalWidth;
				params84.width = (int) universalWidth;
				holder.pic5ImgVi.setLayoutParams(params84);
				FinalBitmapManager.LoadImage(holder.pic5ImgVi, record.pics.get(4));
				
				
				final LinearLayout.LayoutParams params85 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
				params85.height = (int) universalWidth;
				params85.width = (int) universalWidth;
				holder.pic6ImgVi.setLayoutParams(params85);
				FinalBitmapManager.LoadImage(holder.pic6ImgVi, record.pics.get(5));
				
				final LinearLayout.LayoutParams params86 = (LinearLayout.LayoutParams) holder.pic7ImgVi.getLayoutParams();
				params86.height = (int) universalWidth;
				params86.width = (int) universalWidth;
				holder.pic7ImgVi.setLayoutParams(params86);
				FinalBitmapManager.LoadImage(holder.pic7ImgVi, record.pics.get(6));
			
				final LinearLayout.LayoutParams params87 = (LinearLayout.LayoutParams) holder.pic8ImgVi.getLayoutParams();
				params87.height = (int) universalWidth;
				params87.width = (int) universalWidth;
				holder.pic8ImgVi.setLayoutParams(params87);
				FinalBitmapManager.LoadImage(holder.pic8ImgVi, record.pics.get(7));
				
				final LinearLayout.LayoutParams params88 = (LinearLayout.LayoutParams) holder.pic9ImgVi.getLayoutParams();
				params88.height = (int) universalWidth;
				params88.width = (int) universalWidth;
				holder.pic9ImgVi.setLayoutParams(params88);
			
				holder.pic1ImgVi.setOnClickListener(new PictureClickListener(0, record));
				holder.pic2ImgVi.setOnClickListener(new PictureClickListener(1, record));
				holder.pic3ImgVi.setOnClickListener(new PictureClickListener(2, record));
				holder.pic4ImgVi.setOnClickListener(new PictureClickListener(3, record));
				holder.pic5ImgVi.setOnClickListener(new PictureClickListener(4, record));
				holder.pic6ImgVi.setOnClickListener(new PictureClickListener(5, record));
				holder.pic7ImgVi.setOnClickListener(new PictureClickListener(6, record));
				holder.pic8ImgVi.setOnClickListener(new PictureClickListener(7, record));
				
				holder.picOutLayout.setVisibility(View.VISIBLE);
				holder.line1PicLayout.setVisibility(View.VISIBLE);
				holder.line2PicLayout.setVisibility(View.VISIBLE);
				holder.line3PicLayout.setVisibility(View.VISIBLE);
				holder.picImgVi.setVisibility(View.GONE);
				holder.pic1ImgVi.setVisibility(View.VISIBLE);
				holder.pic2ImgVi.setVisibility(View.VISIBLE);
				holder.pic3ImgVi.setVisibility(View.VISIBLE);
				holder.pic4ImgVi.setVisibility(View.VISIBLE);
				holder.pic5ImgVi.setVisibility(View.VISIBLE);
				holder.pic6ImgVi.setVisibility(View.VISIBLE);
				holder.pic7ImgVi.setVisibility(View.VISIBLE);
				holder.pic8ImgVi.setVisibility(View.VISIBLE);
				holder.pic9ImgVi.setVisibility(View.INVISIBLE);
				
				break;
				
			// Nine pictures fill every cell, pics indexes 0 to 8 mapping to pic1 to pic9.
			case 9:
				final LinearLayout.LayoutParams params9 = (LinearLayout.LayoutParams) holder.pic1ImgVi.getLayoutParams();
				params9.height = (int) universalWidth;
				params9.width = (int) universalWidth;
				holder.pic1ImgVi.setLayoutParams(params9);
				FinalBitmapManager.LoadImage(holder.pic1ImgVi, record.pics.get(0));
				
				final LinearLayout.LayoutParams params91 = (LinearLayout.LayoutParams) holder.pic2ImgVi.getLayoutParams();
				params91.height = (int) universalWidth;
				params91.width = (int) universalWidth;
				holder.pic2ImgVi.setLayoutParams(params91);
				FinalBitmapManager.LoadImage(holder.pic2ImgVi, record.pics.get(1));
				
				final LinearLayout.LayoutParams params92 = (LinearLayout.LayoutParams) holder.pic3ImgVi.getLayoutParams();
				params92.height = (int) universalWidth;
				params92.width = (int) universalWidth;
				holder.pic3ImgVi.setLayoutParams(params92);
				FinalBitmapManager.LoadImage(holder.pic3ImgVi, record.pics.get(2));
				
				final LinearLayout.LayoutParams params93 = (LinearLayout.LayoutParams) holder.pic4ImgVi.getLayoutParams();
				params93.height = (int) universalWidth;
				params93.width = (int) universalWidth;
				holder.pic4ImgVi.setLayoutParams(params93);
				FinalBitmapManager.LoadImage(holder.pic4ImgVi, record.pics.get(3));
				
				final LinearLayout.LayoutParams params94 = (LinearLayout.LayoutParams) holder.pic5ImgVi.getLayoutParams();
				params94.height = (int) universalWidth;
				params94.width = (int) universalWidth;
				holder.pic5ImgVi.setLayoutParams(params94);
				FinalBitmapManager.LoadImage(holder.pic5ImgVi, record.pics.get(4));
				
				
				final LinearLayout.LayoutParams params95 = (LinearLayout.LayoutParams) holder.pic6ImgVi.getLayoutParams();
				params95.height = (int) universalWidth;
				params95.width = (int) universalWidth;
				holder.pic6ImgVi.setLayoutParams(params95);
				FinalBitmapManager.LoadImage(holder.pic6ImgVi, record.pics.get(5));
				
				final LinearLayout.LayoutParams params96 = (LinearLayout.LayoutParams) holder.pic7ImgVi.getLayoutParams();
				params96.height = (int) universalWidth;
				params96.width = (int) universalWidth;
				holder.pic7ImgVi.setLayoutParams(params96);
				FinalBitmapManager.LoadImage(holder.pic7ImgVi, record.pics.get(6));
			
				final LinearLayout.LayoutParams params97 = (LinearLayout.LayoutParams) holder.pic8ImgVi.getLayoutParams();
				params97.height = (int) universalWidth;
				params97.width = (int) universalWidth;
				holder.pic8ImgVi.setLayoutParams(params97);
				FinalBitmapManager.LoadImage(holder.pic8ImgVi, record.pics.get(7));
			
				final LinearLayout.LayoutParams params98 = (LinearLayout.LayoutParams) holder.pic9ImgVi.getLayoutParams();
				params98.height = (int) universalWidth;
				params98.width = (int) universalWidth;
				holder.pic9ImgVi.setLayoutParams(params98);
				FinalBitmapManager.LoadImage(holder.pic9ImgVi, record.pics.get(8));
				
				holder.pic1ImgVi.setOnClickListener(new PictureClickListener(0, record));
				holder.pic2ImgVi.setOnClickListener(new PictureClickListener(1, record));
				holder.pic3ImgVi.setOnClickListener(new PictureClickListener(2, record));
				holder.pic4ImgVi.setOnClickListener(new PictureClickListener(3, record));
				holder.pic5ImgVi.setOnClickListener(new PictureClickListener(4, record));
				holder.pic6ImgVi.setOnClickListener(new PictureClickListener(5, record));
				holder.pic7ImgVi.setOnClickListener(new PictureClickListener(6, record));
				holder.pic8ImgVi.setOnClickListener(new PictureClickListener(7, record));
				holder.pic9ImgVi.setOnClickListener(new PictureClickListener(8, record));
			
				holder.picOutLayout.setVisibility(View.VISIBLE);
				holder.line1PicLayout.setVisibility(View.VISIBLE);
				holder.line2PicLayout.setVisibility(View.VISIBLE);
				holder.line3PicLayout.setVisibility(View.VISIBLE);
				holder.pic1ImgVi.setVisibility(View.VISIBLE);
				holder.pic2ImgVi.setVisibility(View.VISIBLE);
				holder.pic3ImgVi.setVisibility(View.VISIBLE);
				holder.pic4ImgVi.setVisibility(View.VISIBLE);
				holder.pic5ImgVi.setVisibility(View.VISIBLE);
				holder.pic6ImgVi.setVisibility(View.VISIBLE);
				holder.pic7ImgVi.setVisibility(View.VISIBLE);
				holder.pic8ImgVi.setVisibility(View.VISIBLE);
				holder.pic9ImgVi.setVisibility(View.VISIBLE);
				holder.picImgVi.setVisibility(View.GONE);
				
				break;
			
			// Only the outer picture area is hidden; its children keep whatever visibility an
			// earlier bind gave them.
			default:
				holder.picOutLayout.setVisibility(View.GONE);
			}
			
			// Timeline icon by type: "4" gets the import icon, "1" the photo icon.
			if(record.type.equals("4")) {
				bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_timeline_import);
			} else {
				bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_timeline_photo);
			}
			// The BitmapDrawable is built with the app's Resources so it is scaled for the screen
			// density.
			holder.timeLineIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
			// Picture rows hide the video badge, which a reused view may still show from an
			// earlier video row.
			holder.videoIconImgVi.setVisibility(View.GONE);
			
			break;
			
		case 2:	
			
			// The video upload text always reports one clip.
			uploadInfo = "上传了1段视频";
			// Video frame is 2.5 cells wide at 4:3. With a 290 px cell that is 725 by 543.75,
			// truncated to 543.
			final double tmpHeight1 = universalWidth * 2.5 * 3 / 4;
			// Fresh RelativeLayout params carry none of the rules or margins from the layout file;
			// picImgVi keeps them until a single-picture row resets only its width and height.
			final RelativeLayout.LayoutParams videoParmas = new RelativeLayout.LayoutParams((int)(universalWidth * 2.5), (int)tmpHeight1);
			holder.picImgVi.setLayoutParams(videoParmas);
			
			// A video row opens the viewer at index 0, its only entry.
			holder.picImgVi.setOnClickListener(new PictureClickListener(0, record));
			
			bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_ic_video);
			holder.videoIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
			// Loads the first entry of record.pics into the frame; an empty pics list throws
			// IndexOutOfBoundsException here.
			FinalBitmapManager.LoadImage(holder.picImgVi, record.pics.get(0));
			
			holder.picOutLayout.setVisibility(View.VISIBLE);
			// The badge drawable is set above and made visible here, over the frame inside
			// picOutLayout.
			holder.videoIconImgVi.setVisibility(View.VISIBLE);
			holder.picImgVi.setVisibility(View.VISIBLE);
			holder.line1PicLayout.setVisibility(View.GONE);
			holder.line2PicLayout.setVisibility(View.GONE);
			holder.line3PicLayout.setVisibility(View.GONE);
			
			bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_timeline_video);
			holder.timeLineIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
			
			break;
			
		case 3:	
			
			// Text-only posts hide the whole media area and every picture container, since a
			// reused row may still show them.
			uploadInfo = "发表了1条记录";
			bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.home_timeline_word);
			holder.timeLineIconImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
			
			holder.picOutLayout.setVisibility(View.GONE);
			holder.videoIconImgVi.setVisibility(View.GONE);
			holder.line1PicLayout.setVisibility(View.GONE);
			holder.line2PicLayout.setVisibility(View.GONE);
			holder.line3PicLayout.setVisibility(View.GONE);
			holder.picImgVi.setVisibility(View.GONE);
			
			break;
			
		default:
			break;
		}
		
		// Type 1 replaces the picture text with upload wording. Types outside 1 to 4 set no text
		// of their own and keep uploadInfo from the previously bound row.
		if(Integer.parseInt(record.type) == 1){
			uploadInfo = "上传了" + record.pic_num + "张图片";
		}
		
		// Name and action text are joined with no separator.
		holder.postPersonTxt.setText(record.rel_name + uploadInfo);
		
		try {
			// Parses a year-month-day string and reformats it as month without a leading zero and
			// a two-digit day, each followed by its Chinese unit character. Any exception,
			// including a null or malformed dated, is printed and ignored, leaving postDated
			// unchanged.
			date = new SimpleDateFormat("yyyy-MM-dd").parse(record.dated);
			postDated = new SimpleDateFormat("M月dd日").format(date);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		holder.postTimeTxt.setText(postDated);
		holder.babyAgeTxt.setText(record.bstate);
		
		// String.equals on the literal means a null newyear counts as non-empty, so the divider
		// shows with empty text.
		if(!"".equals(record.newyear)){
			holder.preYearLayout.setVisibility(View.VISIBLE);
			holder.preYearTxt.setText(record.newyear);
		} else {
			holder.preYearLayout.setVisibility(View.GONE);
		}
		
		// An empty description hides the title line instead of leaving a blank gap.
		if(!"".equals(record.desc)){
			holder.postTitleTxt.setText(record.desc);
			holder.postTitleTxt.setVisibility(View.VISIBLE);
		} else {
			holder.postTitleTxt.setVisibility(View.GONE);
		}
		
		// record.comment must be non-null; size() on null throws NullPointerException.
		if (record.comment.size() > 0) {
			holder.contentLineLayout.setVisibility(View.VISIBLE);
		} else {
			holder.contentLineLayout.setVisibility(View.GONE);
		}
		
		// Replies are views added at bind time, so the container is emptied first; without this a
		// reused row would keep the previous record's replies.
		holder.replyLayout.removeAllViews();
		
		for (int j = 0; j < record.comment.size(); j++) {
			// A new reply view is inflated for each comment on every bind; none are reused.
			final View replyView = mLayoutInflater.inflate(R.layout.widget_reply, null);
			
			final TextView nameTxt = (TextView) replyView.findViewById(R.id.nameTxt);
			// The name ends in a full-width colon.
			nameTxt.setText(record.comment.get(j).rel_name + "：");
			tmpReply = record.comment.get(j).content;
			
			// Indent the reply text so it starts after the commenter's name
			for (int k = 1; k < record.comment.get(j).rel_name.length() + 1; k++) {
				tmpReply = "    " + tmpReply;
			}
			
			// Leading spaces total four per character of the name plus three. For a two-character
			// name the loop adds 2 * 4 = 8 spaces, and this line brings it to 11.
			tmpReply = "   " + tmpReply;
			
			final TextView replyTxt = (TextView) replyView.findViewById(R.id.replyTxt);
			replyTxt.setText(tmpReply);
			
			holder.replyLayout.addView(replyView);
		}
		
		// record.zan is the like text; when it is non-empty the name and icon show and the text
		// gets a two-space prefix.
		if (!"".equals(record.zan)) {
			holder.apploudNameTxt.setText(" 　" + record.zan);
			holder.apploudNameTxt.setVisibility(View.VISIBLE);
			holder.apploudIconImgVi.setVisibility(View.VISIBLE);
		} else {
			holder.apploudNameTxt.setVisibility(View.GONE);
			holder.apploudIconImgVi.setVisibility(View.GONE);
			// This runs after the comment check, so an empty zan hides contentLineLayout even when
			// comments exist.
			holder.contentLineLayout.setVisibility(View.GONE);
		}
		
		// The whole likes-and-replies block is hidden only when there are neither likes nor
		// comments.
		if ("".equals(record.zan) && record.comment.size() <= 0) {
			holder.otherLayout.setVisibility(View.GONE);
		} else {
			holder.otherLayout.setVisibility(View.VISIBLE);
		}
		
		// A new listener is attached on each bind so the closure captures this row's record rather
		// than one from a reused view.
		holder.operateImgVi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setRecord runs before show so the shared popup acts on the tapped row's record.
				popupWindow.setRecord(record);
				popupWindow.setAnimationStyle(R.style.cricleBottomAnimation);
				popupWindow.setOutsideTouchable(true);
				popupWindow.setTouchable(true);
				// The empty BitmapDrawable gives the popup a background, which PopupWindow needs
				// on older Android versions for outside touches to dismiss it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						
					}
				});
				popupWindow.show(v);
			}
		});
		
		// The delete control appears only when can_up is exactly "1"; any other value, including
		// null, hides it.
		if("1".equals(record.can_up)) {
			holder.postDeleteTxt.setVisibility(View.VISIBLE);
			holder.postDeleteTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A new dialog is built on each tap, using the adapter's context because a
					// dialog needs an Activity window.
					final MaterialDialog dialog = new MaterialDialog(context);
					dialog.setTitle("∑( ° △ °|||)")
						  .setMessage("是否删除本条记录？")
						  .setPositiveButton("删除", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Message.obtain takes a pooled message; obj carries the record
								// and what marks it as a delete request. The deletion itself is
								// left to the handler.
								final Message message = Message.obtain();
								message.obj = record;
								message.what = DELETE_RECORD_BOTH;
								handler.sendMessage(message);
								// The dialog closes after the message is queued; the handler runs
								// later on its own looper.
								dialog.dismiss();
							}
						  }).setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						  });
					dialog.show();
				}
			});
		} else {
			holder.postDeleteTxt.setVisibility(View.GONE);
		}
	}

	/**
	 * The first bind of a freshly inflated view creates and stores the Holder, so view injection
	 * runs once per row view.
	 */
	private Holder getHolder(View view) {
		Holder holder = (Holder) view.getTag();
		if (holder == null) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	/**
	 * View references for one row, filled by the generated
	 * TimeLineCursorAdapter$Holder$$ViewInjector through ButterKnife.inject. The fields are
	 * package-visible and non-final so that injector can assign them.
	 */
	static class Holder {
		@InjectView(R.id.replyLayout)
		LinearLayout replyLayout;
		
		@InjectView(R.id.operateImgVi)
		ImageView operateImgVi;
		
		@InjectView(R.id.postPersonTxt)
		TextView postPersonTxt;
		
		@InjectView(R.id.postDeleteTxt)
		TextView postDeleteTxt;
		
		@InjectView(R.id.otherLayout)
		RelativeLayout otherLayout;
		
		@InjectView(R.id.timeLineIconImgVi)
		ImageView timeLineIconImgVi;

		@InjectView(R.id.preYearTxt)
		TextView preYearTxt;

		@InjectView(R.id.preYearLayout)
		RelativeLayout preYearLayout;

		@InjectView(R.id.postTimeTxt)
		TextView postTimeTxt;

		@InjectView(R.id.babyAgeTxt)
		TextView babyAgeTxt;

		@InjectView(R.id.picOutLayout)
		FrameLayout picOutLayout;

		@InjectView(R.id.videoIconImgVi)
		ImageView videoIconImgVi;

		@InjectView(R.id.postTitleTxt)
		TextView postTitleTxt;

		@InjectView(R.id.apploudNameTxt)
		TextView apploudNameTxt;

		@InjectView(R.id.apploudIconImgVi)
		ImageView apploudIconImgVi;

		@InjectView(R.id.line1PicLayout)
		LinearLayout line1PicLayout;

		@InjectView(R.id.line2PicLayout)
		LinearLayout line2PicLayout;

		@InjectView(R.id.line3PicLayout)
		LinearLayout line3PicLayout;

		@InjectView(R.id.picImgVi)
		ImageView picImgVi;

		@InjectView(R.id.pic1ImgVi)
		ImageView pic1ImgVi;

		@InjectView(R.id.pic2ImgVi)
		ImageView pic2ImgVi;

		@InjectView(R.id.pic3ImgVi)
		ImageView pic3ImgVi;

		@InjectView(R.id.pic4ImgVi)
		ImageView pic4ImgVi;

		@InjectView(R.id.pic5ImgVi)
		ImageView pic5ImgVi;

		@InjectView(R.id.pic6ImgVi)
		ImageView pic6ImgVi;

		@InjectView(R.id.pic7ImgVi)
		ImageView pic7ImgVi;

		@InjectView(R.id.pic8ImgVi)
		ImageView pic8ImgVi;

		@InjectView(R.id.pic9ImgVi)
		ImageView pic9ImgVi;
		
		@InjectView(R.id.contentLineLayout)
		RelativeLayout contentLineLayout;
			
		/**
		 * Injection runs at construction, so building a Holder on a view that lacks any of the ids
		 * throws at once.
		 */
		public Holder(View view) {
			ButterKnife.inject(this, view);
		}
	}
	
	/**
	 * Inner class so onClick can reach the adapter's context. Each instance is fixed to one record
	 * and one picture index.
	 */
	class PictureClickListener implements View.OnClickListener {
		/**
		 * Index into record.pics of the picture this listener opens; a video row passes 0.
		 */
		private int position = 0;
		private SingleRecord record;
		
		public PictureClickListener(int pos, SingleRecord rec) {
			position = pos;
			record = rec;
		}
		
		@Override
		public void onClick(View v) {
			// The extras "pos" and "record" are what RecordDisplayAty receives. The record goes in
			// as Serializable, so SingleRecord and everything it holds must serialize, or starting
			// the activity fails.
			final Intent intent = new Intent(context, RecordDisplayAty.class);
			final Bundle bundle = new Bundle();
			bundle.putInt("pos", position);
			bundle.putSerializable("record", record);
			intent.putExtras(bundle);
			// Launches from the caller's context; a non-Activity context would need
			// FLAG_ACTIVITY_NEW_TASK, which this intent does not set.
			context.startActivity(intent);
		}
	}
}
