/*
 * Supplies one list row per SingleShow. getView reuses or inflates a row and caches its Holder in
 * the view tag. It sizes the main image to a fixed width and ratio, then starts the image load
 * with a placeholder bitmap. Finally it fills the title, join count, date range, state badge and
 * type icon. The list passed in is kept by reference, and getCount reads its size on every call,
 * so changes to that list show once the widget asks again.
 */
package com.ci123.babycoming.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.model.SingleShow;
import com.ci123.babycoming.util.DensityUtils;

import java.util.ArrayList;

public class ShowSquareAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SingleShow> shows = null;
	private RelativeLayout.LayoutParams showImgViParams;
	/**
	 * Row image width in pixels: the screen width minus DensityUtils.dip2px of 22. It is worked
	 * out once in the constructor and shared by all rows.
	 */
	private final int width;
	private Bitmap bitmap;
	/**
	 * Codes matched against show_state after parsing; any other number falls to the default
	 * branch.
	 */
	private final int GOING = 1, ENDING = 2, ENDED = -1, STARTING = -2;
	/**
	 * Codes matched against the parsed type field to pick the type icon.
	 */
	private final int PHOTO = 1, VIDEO = 2;
	
	public ShowSquareAdapter(ArrayList<SingleShow> shows) {
		super();
		this.width = GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 22);
		this.inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
		this.shows = shows;
		// Decoded once and reused by every row as the bitmap passed to display while show_img
		// loads.
		this.bitmap = BitmapFactory.decodeResource(GlobalApp.getInstance().getContext().getResources(), R.drawable.default_loading_baby);
	}

	@Override
	public int getCount() {
		return shows.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so a caller that needs the item must read it from the
		// list given to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a recycled row that still carries its Holder tag and the
		// previous row's content. Every field below is therefore rewritten, except where a default
		// branch sets nothing.
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			view = inflater.inflate(R.layout.item_show_activity, null);
		}
		Holder holder = getHolder(view);
		
		// The params object is the image's own, cast to RelativeLayout.LayoutParams, so showImgVi
		// must sit in a RelativeLayout. The height is width times 0.5833, truncated by the cast: a
		// width of 600 gives 349.98, which becomes 349. The field is overwritten on each call and
		// carries nothing between rows.
		showImgViParams = (RelativeLayout.LayoutParams) holder.showImgVi.getLayoutParams();
		showImgViParams.width = this.width;
		showImgViParams.height = (int) (this.width * 0.5833);
		holder.showImgVi.setLayoutParams(showImgViParams);
		
		FinalBitmapManager.mFinalBitmap.display(holder.showImgVi, shows.get(position).show_img, bitmap);
		holder.showNameTxt.setText(shows.get(position).title);
		holder.joinNumTxt.setText("已有" + shows.get(position).join_num + "人参加");
		holder.timeTxt.setText(shows.get(position).start + " 至 " + shows.get(position).end);
		
		// parseInt throws NumberFormatException when show_state is not a whole number. For an
		// unlisted code the default branch sets nothing, so a recycled row keeps its previous
		// badge background, text and color.
		switch (Integer.parseInt(shows.get(position).show_state)) {
		case STARTING:
			holder.showStateTxt.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_show_ending));
			holder.showStateTxt.setText("即将开始");
			holder.showStateTxt.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_border2));
			break;
		case ENDING:
			holder.showStateTxt.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_show_ending));
			holder.showStateTxt.setText("即将结束");
			holder.showStateTxt.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_border2));
			break;
		case GOING:
			holder.showStateTxt.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_show_going));
			holder.showStateTxt.setText("进行中");
			holder.showStateTxt.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.nv_head_bg));
			break;
		case ENDED:
			holder.showStateTxt.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.bg_show_ended));
			holder.showStateTxt.setText("已结束");
			holder.showStateTxt.setTextColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
		
		// Same parsing rule as show_state. An unknown type leaves a recycled row's previous icon
		// in place.
		switch (Integer.parseInt(shows.get(position).type)) {
		case PHOTO:
			holder.showTypeImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.ic_showtype_photo));
			break;
		case VIDEO:
			holder.showTypeImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.ic_showtype_video));
			break;
		default:
			break;
		}
		
		return view;
	}
	
	/**
	 * The first call on a freshly inflated view builds a Holder and stores it in the tag. Later
	 * calls on that recycled view reuse it, so the view lookups run once per inflated row. The tag
	 * must hold nothing else, or the cast fails.
	 */
	private Holder getHolder(View view) {
		Holder holder = (Holder)view.getTag();
		if (holder == null) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}
	
	/**
	 * Its fields are package-private, so the injector in the same package can assign them.
	 */
	public static class Holder {
		@InjectView(R.id.showImgVi)ImageView showImgVi;
		@InjectView(R.id.showNameTxt)TextView showNameTxt;
		@InjectView(R.id.joinNumTxt)TextView joinNumTxt;
		@InjectView(R.id.timeTxt)TextView timeTxt;
		@InjectView(R.id.showStateTxt)TextView showStateTxt;
		@InjectView(R.id.showTypeImgVi)ImageView showTypeImgVi;
		public Holder(View view) {  
			ButterKnife.inject(this, view);  
		}
	}
}
