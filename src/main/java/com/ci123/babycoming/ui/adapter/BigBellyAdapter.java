/*
 * Lays out photo records as a four-column grid in which each record takes whole rows: a header
 * row, then its photos, then blank cells that pad the last photo row to four. getCount and getView
 * share that arithmetic. getView maps a flat position back to a record index and an offset within
 * that record, using negative offsets for header and padding cells. Photo cells load their picture
 * through FinalBitmapManager, and a click posts a VIEW_BIG message whose arg1 is the photo's index
 * counted across all records.
 */
package com.ci123.babycoming.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.model.BigBellyRecord;
import com.ci123.babycoming.model.BigBellySingle;
import com.ci123.babycoming.util.DensityUtils;

import java.util.List;

public class BigBellyAdapter extends BaseAdapter{

    /**
     * Shared by reference with the caller. Each record's lists holds its photos, while month and
     * yun_week fill its header row.
     */
    public List<BigBellyRecord> dataList;

    private Handler handler;

    private LayoutInflater inflater;

    @Override
    public int getCount() {
        // A record with n photos takes 4 header cells, n photo cells and (4 - n % 4) % 4 padding
        // cells. Example: records with 5 and 8 photos give (4+5+3) + (4+8+0) = 24.
        int count = 0;
        if (dataList != null){
            for (int i = 0 ; i < dataList.size() ;i++){
                int y = dataList.get(i).lists.size() % 4 == 0?0:4 - dataList.get(i).lists.size()%4;
                count = count + y;
            }
        }else{
            return 0 ;
        }

        for (int i = 0 ; i < dataList.size() ; i++){
            count = count + dataList.get(i).lists.size();
        }

        count = count + dataList.size()*4;
        return count;
    }
    public BigBellyAdapter(List<BigBellyRecord> list,Handler handler){
        inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
        dataList = list;
        this.handler = handler;
        // One column's pixel width is the screen width minus DensityUtils.dip2px(context, 10),
        // split four ways with integer division. Example: a 1080-pixel screen with 30 subtracted
        // gives 262.
        width = (GlobalApp.getScreenWidth()- DensityUtils.dip2px(GlobalApp.getInstance().getContext(),10))/4;

        // params/lparams size square photo and padding cells, params2/lparams2 the
        // three-column-wide date cell, and params3/lparams3 the other header cells at height
        // dip2px(context, 45). One instance of each pair is set on every cell of that kind.
        params = new RelativeLayout.LayoutParams(width,width);
        lparams = new AbsListView.LayoutParams(width,width);
        params2 = new RelativeLayout.LayoutParams(width*3, DensityUtils.dip2px(GlobalApp.getInstance().getContext(),45));
        lparams2 = new AbsListView.LayoutParams(width*3, DensityUtils.dip2px(GlobalApp.getInstance().getContext(),45));
        params3 = new RelativeLayout.LayoutParams(width, DensityUtils.dip2px(GlobalApp.getInstance().getContext(),45));
        lparams3 = new AbsListView.LayoutParams(width, DensityUtils.dip2px(GlobalApp.getInstance().getContext(),45));
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private int width;

    private RelativeLayout.LayoutParams params;

    private AbsListView.LayoutParams lparams;
    private RelativeLayout.LayoutParams params2;

    private AbsListView.LayoutParams lparams2;
    private RelativeLayout.LayoutParams params3;

    private AbsListView.LayoutParams lparams3;

    /**
     * textParams and lineParams are overwritten in each getView with the current holder's own
     * params, so they carry state only within one call.
     */
    private RelativeLayout.LayoutParams textParams;

    private RelativeLayout.LayoutParams lineParams;

    /**
     * what code for a photo click; the photo's flat index travels in arg1.
     */
    private final int VIEW_BIG = 101;

    private final String TAG = "tatu_photo_adapter";
    private Bitmap bitmap;

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // temp1 is the exclusive end and temp2 the start of the record being tested, both as flat
        // positions. x is that record's cell count.
        int index = 0;
        int offset = 0;
        int temp1 = 0;
        int temp2 = 0;
        for (int i = 0 ; i < dataList.size() ; i++){
            int y = dataList.get(i).lists.size()%4==0?0:4 - dataList.get(i).lists.size()%4;
            int x = 4 + dataList.get(i).lists.size() + y;
            temp1 = temp1 + x;
            if (temp1 > position){
                index = i;
                // The record's last y cells are padding. Example: a first record with 5 photos
                // spans positions 0 to 11 with y = 3. Position 9 gives 12 - 9 = 3 <= 3, so offset
                // -5. Position 8 gives 8 - 0 - 4 = 4, the fifth photo.
                if (temp1 - position <= y){
                    offset = -5;
                }else{
                    // Header cells map to -4 to -1 and photos to 0 up to n - 1, so positions 0 to
                    // 3 of the example give -4, -3, -2, -1.
                    offset = position - temp2 - 4 ;
                }
                break;
            }
            temp2 = temp2 + x;
        }

        View view;
        if (convertView != null){
            view = convertView;
        }else {
            view = inflater.inflate(R.layout.item_tatu_photos,null);
        }

        Holder holder = getHolder(view);
        // These are the views' live params objects, so setMargins edits them in place: the date
        // text gets no margin, and the line starts one column in from the left.
        textParams = (RelativeLayout.LayoutParams) holder.dateTxt.getLayoutParams();
        textParams.setMargins(0, 0,0, 0);
        lineParams = (RelativeLayout.LayoutParams) holder.lineLayout.getLayoutParams();
        lineParams.setMargins(width,0, 0, 0);
        // Every branch sets the size and visibility of each part because a recycled cell may have
        // been any other kind.
        switch (offset){
            case -5:
                holder.gridLayout.setLayoutParams(lparams);
                holder.gridImgVi.setLayoutParams(params);
                holder.pregnantWeekTxt.setVisibility(View.GONE);
                holder.dateTxt.setVisibility(View.GONE);
                holder.lineLayout.setVisibility(View.GONE);
                holder.gridImgVi.setVisibility(View.GONE);
                // Non-photo cells clear the listener so a reused photo cell stops posting
                // messages.
                holder.gridImgVi.setOnClickListener(null);
                break;
            case -4:
                holder.pregnantWeekTxt.setVisibility(View.GONE);
                holder.gridLayout.setLayoutParams(lparams2);
                holder.gridImgVi.setLayoutParams(params2);
                holder.dateTxt.setVisibility(View.VISIBLE);
                holder.lineLayout.setVisibility(View.VISIBLE);
                holder.gridImgVi.setVisibility(View.GONE);
                // The header row's first cell shows the record's month; only this cell shows
                // dateTxt and lineLayout.
                holder.dateTxt.setText(dataList.get(index).month);
                holder.lineLayout.setLayoutParams(lineParams);
                holder.dateTxt.setLayoutParams(textParams);
                holder.gridImgVi.setOnClickListener(null);
                break;
            case -3:
                holder.pregnantWeekTxt.setVisibility(View.GONE);
                holder.gridLayout.setLayoutParams(lparams3);
                holder.gridImgVi.setLayoutParams(params3);
                holder.dateTxt.setVisibility(View.GONE);
                holder.lineLayout.setVisibility(View.GONE);
                holder.gridImgVi.setVisibility(View.GONE);
                holder.gridImgVi.setOnClickListener(null);
                break;
            case -2:
                holder.pregnantWeekTxt.setVisibility(View.GONE);
                holder.gridLayout.setLayoutParams(lparams3);
                holder.gridImgVi.setLayoutParams(params3);
                holder.dateTxt.setVisibility(View.GONE);
                holder.lineLayout.setVisibility(View.GONE);
                holder.gridImgVi.setVisibility(View.GONE);
                holder.gridImgVi.setOnClickListener(null);
                break;
            case -1:
                holder.pregnantWeekTxt.setText(dataList.get(index).yun_week);
                holder.pregnantWeekTxt.setVisibility(View.VISIBLE);
                holder.gridLayout.setLayoutParams(lparams3);
                holder.gridImgVi.setLayoutParams(params3);
                holder.dateTxt.setVisibility(View.GONE);
                holder.lineLayout.setVisibility(View.GONE);
                holder.gridImgVi.setVisibility(View.GONE);
                holder.gridImgVi.setOnClickListener(null);
                break;
            default:
                holder.pregnantWeekTxt.setVisibility(View.GONE);
                holder.gridLayout.setLayoutParams(lparams);
                holder.gridImgVi.setLayoutParams(params);
                holder.gridImgVi.setVisibility(View.VISIBLE);
                holder.dateTxt.setVisibility(View.GONE);
                holder.lineLayout.setVisibility(View.GONE);
                // Here offset runs from 0 to the record's photo count minus one, so the lookup
                // stays inside lists.
                final BigBellySingle data = dataList.get(index).lists.get(offset);
                Log.i(TAG,"Index:"+index + " Offset:"+offset);

                // pos counts the photos in all earlier records plus offset, skipping header and
                // padding cells. Both branches give the same sum because the loop adds nothing
                // when index is 0. Example: 5 photos in earlier records and offset 2 give 7.
                int pos = 0;
                if (index > 0){
                    for (int i = 0 ; i < index ; i++){
                        pos = pos + dataList.get(i).lists.size();
                    }
                    pos = pos + offset;
                }else{
                    pos = offset;
                }
                final int pos2 = pos;
                holder.gridImgVi.setLayoutParams(params);
                FinalBitmapManager.mFinalBitmap.display(holder.gridImgVi,data.pic);

                holder.gridImgVi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG,"Pos:"+pos2);
                        Message msg = Message.obtain();
                        msg.arg1 = pos2;
                        msg.what = VIEW_BIG;
                        handler.sendMessage(msg);
                    }
                });
                break;
        }
        return view;
    }
    private Holder getHolder(View view)
    {
        // Caching the holder in the view tag makes ButterKnife binding run once per cell view.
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
        @InjectView(R.id.gridImgVi)
        ImageView gridImgVi;

        @InjectView(R.id.dateTxt)
        TextView dateTxt;

        @InjectView(R.id.lineLayout)
        RelativeLayout lineLayout;

        @InjectView(R.id.gridLayout)
        RelativeLayout gridLayout;

        @InjectView(R.id.pregnantWeekTxt)
        TextView pregnantWeekTxt;

        public Holder(View view)
        {
            ButterKnife.inject(this, view);
        }
    }
}
