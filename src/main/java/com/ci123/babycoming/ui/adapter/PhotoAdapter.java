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
import com.ci123.babycoming.util.DensityUtils;

import java.util.List;

/**
 * Square thumbnails of an imported album record, four to a row. The caller owns the list and
 * notifies after changing it.
 */
public class PhotoAdapter extends BaseAdapter {
    public List<String> photos;

    private LayoutInflater inflater;
    private AbsListView.LayoutParams params;

    public PhotoAdapter(List<String> photos) {
        this.photos = photos;
        inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
        // Four columns over the screen width less a 10dp margin, as in the other photo grids.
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
            convertView = inflater.inflate(R.layout.item_photo_grid, null);
        }
        convertView.setLayoutParams(params);
        ImageView gridImgVi = (ImageView) convertView.findViewById(R.id.gridImgVi);
        FinalBitmapManager.mFinalBitmap.display(gridImgVi, photos.get(position));
        return convertView;
    }
}
