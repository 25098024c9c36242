/*
 * Fills a grid with one square cell per ViewAllAty.ImportPic. Each cell loads the picture's url
 * through the shared FinalBitmap and overlays the checked image only while that pic is selected.
 * getCount and getView read the public photos list on every call, so whoever replaces or edits it
 * must call notifyDataSetChanged for the grid to follow.
 */
package com.ci123.babycoming.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.ui.activity.baby.ViewAllAty;
import com.ci123.babycoming.util.DensityUtils;

import java.util.ArrayList;

/**
 * The photo grid of ViewAllAty: a square thumbnail per photo, with a check mark on the ones
 * selected for deletion in modify mode. ViewAllAty replaces photos and notifies.
 */
public class ImportPhotoAdapter extends BaseAdapter {
    /**
     * A null list gives an empty grid, because getCount returns zero and so no other method is
     * asked for a position.
     */
    public ArrayList<ViewAllAty.ImportPic> photos;

    private LayoutInflater inflater;
    private AbsListView.LayoutParams params;

    public ImportPhotoAdapter(ArrayList<ViewAllAty.ImportPic> photos) {
        this.photos = photos;
        inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
        // The cell side is the screen width less 10dp, split four ways. For example, a 1080px
        // screen where 10dp comes to 30px gives (1080 - 30) / 4 = 262px for both width and height.
        int width = (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 10)) / 4;
        params = new AbsListView.LayoutParams(width, width);
    }

    @Override
    public int getCount() {
        return photos == null ? 0 : photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_import_photo, null);
        }
        // Set on every bind, whether the view is new or recycled, because inflating with a null
        // parent leaves the root without layout params that suit the grid.
        convertView.setLayoutParams(params);
        ImageView gridImgVi = (ImageView) convertView.findViewById(R.id.gridImgVi);
        ImageView selectImgVi = (ImageView) convertView.findViewById(R.id.selectImgVi);
        ViewAllAty.ImportPic pic = photos.get(position);
        FinalBitmapManager.mFinalBitmap.display(gridImgVi, pic.url);
        // The check mark shows only on selected photos; normal mode clears every selection.
        selectImgVi.setImageResource(R.drawable.img_new_checked);
        // Every bind sets visibility from the pic's own flag, so a recycled cell never keeps the
        // mark of the photo it showed before.
        selectImgVi.setVisibility(pic.selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
