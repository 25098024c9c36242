/*
 * getView reuses recycled cells and keeps one Holder per cell view in the view's tag. It loads the
 * image for the current position on every call, so a reused cell always gets its new photo.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.util.DensityUtils;

import java.util.ArrayList;

/**
 * The photos users joined the daily activity with, one square grid cell each, three to a row.
 * The list is the activity's own, so pages it appends show after notifyDataSetChanged.
 */
public class ActPhotoAdapter extends BaseAdapter {
    private ArrayList<String> pics;
    private LayoutInflater inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
    private AbsListView.LayoutParams params;

    public ActPhotoAdapter(ArrayList<String> pics) {
        this.pics = pics;
        // The cell side is a third of the screen width minus 20dp; for example, a 1080 px screen
        // at density 3 gives (1080 - 60) / 3 = 340 px, and integer division drops any remainder.
        int width = (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 20)) / 3;
        params = new AbsListView.LayoutParams(width, width);
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated without a parent, so the square params set here, not the layout's own size,
            // decide the cell size.
            view = inflater.inflate(R.layout.item_act_photo, null);
            view.setLayoutParams(params);
        }

        Holder holder = getHolder(view);
        FinalBitmapManager.LoadImage(holder.photoImgVi, pics.get(position));

        return view;
    }

    private Holder getHolder(View view) {
        // A freshly inflated view has no tag; its Holder is created once and stored, so later
        // reuses skip the lookups.
        Holder holder = (Holder) view.getTag();

        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }

        return holder;
    }

    public static class Holder {
        @InjectView(R.id.photoImgVi)
        ImageView photoImgVi;

        public Holder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
