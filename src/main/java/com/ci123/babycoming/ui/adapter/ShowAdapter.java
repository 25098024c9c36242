/*
 * Supplies square cells for a Gallery. A view is inflated and sized only when none is recycled,
 * and its Holder is cached in the tag. Each bind loads the show's small image through the shared
 * FinalBitmap, with a placeholder bitmap decoded once in the constructor. The show's checked flag
 * sets the opacity. The shows list must be non-null, since getCount reads its size directly.
 */
package com.ci123.babycoming.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.model.SingleMyShow;
import com.ci123.babycoming.util.DensityUtils;

import java.util.ArrayList;

/**
 * The user's shows in the gallery of MyShowSquareAty: one square thumbnail (show_img_s) per show,
 * three to a row's width; the checked one is shown fully, the others faded.
 */
public class ShowAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<SingleMyShow> shows = null;
	private final int size;
	private Bitmap bitmap;

	public ShowAdapter(ArrayList<SingleMyShow> shows) {
		super();
		// A third of the gallery's width (the screen less 20dp), less 10dp.
		this.size = (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 30)) / 3;
		this.inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
		this.shows = shows;
		// Decoded once and passed to every display call as the image shown until the thumbnail
		// arrives.
		this.bitmap = BitmapFactory.decodeResource(GlobalApp.getInstance().getContext().getResources(), R.drawable.default_loading_baby);
	}

	@Override
	public int getCount() {
		return shows.size();
	}

	@Override
	public Object getItem(int position) {
		return shows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView != null) {
			view = convertView;
		} else {
			// Inflated against the gallery without attaching, and the Gallery params are set only
			// here, so recycled views keep the size they were given.
			view = inflater.inflate(R.layout.item_my_show, parent, false);
			view.setLayoutParams(new Gallery.LayoutParams(size, size));
		}
		Holder holder = getHolder(view);

		FinalBitmapManager.mFinalBitmap.display(holder.showImgVi, shows.get(position).show_img_s, bitmap);
		// Set on every bind, so a recycled cell never keeps the opacity of the show it held
		// before.
		holder.showImgVi.setAlpha(shows.get(position).checked ? 1f : 0.5f);
		return view;
	}

	private Holder getHolder(View view) {
		Holder holder = (Holder) view.getTag();
		if (holder == null) {
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}

	public static class Holder {
		@InjectView(R.id.showImgVi) ImageView showImgVi;
		public Holder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
