/*
 * Flattens date buckets into one position space for a four-column grid. getCount sums each
 * bucket's cells, and getView walks the buckets again to turn a position back into a bucket and an
 * offset. Tapping an image cell flips its ImageItem.isSelected and moves the process-wide
 * MConstant.M_RECORD_SELECT_COUNT. It then posts one Message to the supplied Handler, which owns
 * the reaction. Holders are cached in view tags, so each recycled cell is fully reset for
 * whichever of its three kinds it becomes.
 */
package com.ci123.babycoming.ui.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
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
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.model.UploadInfoData;
import com.ci123.babycoming.util.DensityUtils;
import com.ci123.babycoming.util.tool.album.ImageDateBucket;
import com.ci123.babycoming.util.tool.album.ImageItem;

import java.util.List;

/**
 * 记录选图的适配器：按日期分组，每组先占一行日期（4格），再是图片，补空格到4的倍数。
 * 选中数记在 MConstant.M_RECORD_SELECT_COUNT，最多 limit 张。
 */
public class RecordAlbumAdapter extends BaseAdapter {

    private final int ADD_PHOTO = 101;      // 添加图片: arg1 图片ID, obj UploadInfoData
    private final int DELETE_PHOTO = 102;   // 删除图片: obj 路径
    private final int OVERFLOW = 103;       // 超过最大数

    private List<ImageDateBucket> dataList;
    private Handler handler;
    /**
     * Compared with the global counter, not with the selections in these buckets, so selections
     * counted elsewhere also use up the limit.
     */
    private int limit;
    private LayoutInflater inflater;
    private AbsListView.LayoutParams imageParams;
    private AbsListView.LayoutParams headParams;

    public RecordAlbumAdapter(List<ImageDateBucket> dataList, Handler handler, int limit) {
        this.inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
        this.dataList = dataList;
        this.handler = handler;
        this.limit = limit;
        int width = (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 10)) / 4;
        this.imageParams = new AbsListView.LayoutParams(width, width);
        // Head cells are a quarter wide like image cells but only 50dp tall, so a date row is
        // shorter than a photo row.
        this.headParams = new AbsListView.LayoutParams(width, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
    }

    /**
     * Blank cells needed to finish the last row of images. For example, size 5 gives 5 % 4 = 1, so
     * 3 cells; size 8 gives 0; size 0 gives 0.
     */
    private static int padding(int size) {
        return size % 4 == 0 ? 0 : 4 - size % 4;
    }

    @Override
    public int getCount() {
        int res = 0;
        if (dataList != null) {
            for (ImageDateBucket bucket : dataList) {
                // Each bucket takes four head cells, its images and their padding. Buckets of 5
                // and 8 images give (4 + 5 + 3) + (4 + 8 + 0) = 24 cells.
                res += 4 + bucket.imageList.size() + padding(bucket.imageList.size());
            }
        }
        return res;
    }

    @Override
    public Object getItem(int position) {
        // No object backs a position here, so callers must not rely on getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cell kinds by index in its bucket: -4 the date, -3..-1 blank head cells, 0.. an image,
     * -5 the blank cells after the images.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int bucketIndex = 0;
        // Stays -5 when no bucket contains the position, so such a cell is drawn blank.
        int res = -5;
        int start = 0;
        for (int i = 0; i < dataList.size(); i++) {
            int size = dataList.get(i).imageList.size();
            int end = start + 4 + size + padding(size);
            if (position < end) {
                bucketIndex = i;
                // Offset within the bucket after its four head cells. With buckets of 5 and 8,
                // position 13 lies in the second bucket (start 12, end 24): 13 - 12 - 4 = -3 gives
                // a blank head cell. Position 17 gives image 1. Position 9 gives 5, which is not
                // below size 5 and becomes -5 padding.
                res = position - start - 4;
                if (res >= size) {
                    res = -5;
                }
                break;
            }
            start = end;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_date_grid, null);
        }
        Holder holder = getHolder(convertView);
        // convertView may have been any kind of cell before, so the views no branch uses are
        // hidden first.
        holder.selectAllTxt.setVisibility(View.GONE);
        holder.uploadedGridImgVi.setVisibility(View.GONE);

        if (res < 0) {
            // Padding cells take the image size so their row matches the image rows; head cells
            // take the 50dp header size.
            holder.gridLayout.setLayoutParams(res == -5 ? imageParams : headParams);
            holder.gridImgVi.setVisibility(View.GONE);
            holder.selectImgVi.setVisibility(View.GONE);
            // Drops a click listener left behind when this view last showed an image.
            holder.gridLayout.setOnClickListener(null);
            if (res == -4) {
                holder.dateTxt.setVisibility(View.VISIBLE);
                holder.dateTxt.setText(dataList.get(bucketIndex).bucketName);
            } else {
                holder.dateTxt.setVisibility(View.GONE);
            }
            return convertView;
        }

        holder.gridLayout.setLayoutParams(imageParams);
        holder.dateTxt.setVisibility(View.GONE);
        holder.gridImgVi.setVisibility(View.VISIBLE);
        holder.selectImgVi.setVisibility(View.VISIBLE);
        final ImageItem item = dataList.get(bucketIndex).imageList.get(res);
        FinalBitmapManager.mFinalBitmap.display(holder.gridImgVi, item.imagePath);
        // The check state is drawn as the background, so no other code that sets this ImageView's
        // image source changes it.
        holder.selectImgVi.setBackgroundResource(item.isSelected ? R.drawable.img_new_checked : R.drawable.img_new_check);
        holder.gridLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = Message.obtain();
                if (item.isSelected) {
                    item.isSelected = false;
                    // Deselecting is always allowed, and the counter changes before the message is
                    // sent, so the handler already sees the new count.
                    MConstant.M_RECORD_SELECT_COUNT--;
                    msg.what = DELETE_PHOTO;
                    // The media id travels as an int, so item.imageId must hold digits or parseInt
                    // throws.
                    msg.arg1 = Integer.parseInt(item.imageId);
                    msg.obj = item.imagePath;
                } else if (MConstant.M_RECORD_SELECT_COUNT < limit) {
                    item.isSelected = true;
                    MConstant.M_RECORD_SELECT_COUNT++;
                    msg.what = ADD_PHOTO;
                    msg.arg1 = Integer.parseInt(item.imageId);
                    msg.obj = new UploadInfoData(item.imagePath, item.imageDated);
                } else {
                    msg.what = OVERFLOW;
                }
                // The click does not redraw the check mark; the cell shows the new state only when
                // it is bound again.
                handler.sendMessage(msg);
            }
        });
        return convertView;
    }

    static class Holder {
        @InjectView(R.id.uploadedGridImgVi)
        ImageView uploadedGridImgVi;
        @InjectView(R.id.gridImgVi)
        ImageView gridImgVi;
        @InjectView(R.id.selectImgVi)
        ImageView selectImgVi;
        @InjectView(R.id.dateTxt)
        TextView dateTxt;
        @InjectView(R.id.gridLayout)
        RelativeLayout gridLayout;
        @InjectView(R.id.selectAllTxt)
        TextView selectAllTxt;

        public Holder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    private Holder getHolder(View view) {
        // The first bind of a view builds and tags its Holder; later binds reuse it.
        Holder holder = (Holder) view.getTag();
        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }
}
