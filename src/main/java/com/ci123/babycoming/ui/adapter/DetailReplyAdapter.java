/*
 * Shows a record's replies as list rows with avatar, name, time and text, drawing a divider under
 * every row but the last. getView reuses recycled rows and keeps each row's ButterKnife-bound
 * Holder in its view tag, so binding happens once per row view. The replys list is shared with the
 * caller and read on every call.
 */
package com.ci123.babycoming.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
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
import com.ci123.babycoming.model.RecordDetailComment;

import java.util.ArrayList;

public class DetailReplyAdapter extends BaseAdapter {
	
	Bitmap bitmap;
	private LayoutInflater inflater = LayoutInflater.from(GlobalApp.getInstance().getApplicationContext());
	public ArrayList<RecordDetailComment> replys;
	
	public DetailReplyAdapter( ArrayList<RecordDetailComment> replys ){
		this.replys = replys;
	}

	@Override
	public int getCount() {
		return replys.size();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		
		View view;
		if(convertView != null){
			view = convertView;
		}
		else{
			view = inflater.inflate(R.layout.item_record_detail_reply, null);
		}
		Holder holder = getHolder(view);
		
		// Every field is reread from replys.get(i) on each bind, since a recycled row still
		// carries its previous contents.
		FinalBitmapManager.LoadImage(holder.avatarImgVi, replys.get(i).avatar);
		holder.nicknameTxt.setText(replys.get(i).rel_name);
		holder.timeTxt.setText(replys.get(i).dated);
		holder.contentTxt.setText(replys.get(i).content);
		
		// Both branches set visibility, because a recycled last row would otherwise keep its
		// divider hidden when reused higher up. Example: with 3 replies only position 2 hides it.
		if(i == getCount()-1){
			holder.lineLayout.setVisibility(View.GONE);
		}
		else{
			holder.lineLayout.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}
	
	private Holder getHolder(View view)
	{
		Holder holder = (Holder)view.getTag();
		if (holder == null)
		{
			holder = new Holder(view);
			view.setTag(holder);
		}
		return holder;
	}


	static class Holder
	{
		@InjectView(R.id.avatarImgVi)
		ImageView avatarImgVi;

		@InjectView(R.id.nicknameTxt)
		TextView nicknameTxt;
		
		@InjectView(R.id.timeTxt)
		TextView timeTxt;
		
		@InjectView(R.id.contentTxt)
		TextView contentTxt;
		
		@InjectView(R.id.lineLayout)
		RelativeLayout lineLayout;

		public Holder(View view)
		{
			ButterKnife.inject(this, view);
		}
	}

}
