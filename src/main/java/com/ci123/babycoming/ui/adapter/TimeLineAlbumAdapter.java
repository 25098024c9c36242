/*
 * Shows dated photo buckets as a four-column grid in which each bucket takes one header row (date
 * label, two blank cells and a select-all toggle), then its images, padded with empty cells to a
 * full row. getCount and getView both derive the cell layout from dataList with the same
 * arithmetic, and getView maps each flat position back to a bucket and an image. Taps only flip
 * flags locally and are otherwise turned into Messages for the Handler given to the constructor.
 * Picks are counted in the shared MConstant.M_SELECT_COUNT, and views are reused through a Holder
 * cached in each row's tag.
 */
package com.ci123.babycoming.ui.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;

import java.util.List;

/**
 * 获得照片的适配器
 */
public class TimeLineAlbumAdapter extends BaseAdapter {

    /**
     * Reads the inflater and screen width from GlobalApp, so GlobalApp must be ready before the
     * adapter is built. dataList and handler are kept by reference, not copied.
     */
    public TimeLineAlbumAdapter(List<ImageDateBucket> dataList,Handler handler) {
        this.inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
        this.dataList = dataList;
        this.handler = handler;
        // Cell width is a quarter of the screen after taking off 10dp, using integer division;
        // e.g. a 1080px screen where 10dp is 30px gives (1080 - 30) / 4 = 262px.
        this.width = (GlobalApp.getScreenWidth() - DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 10)) / 4;
        // Each size exists twice: AbsListView params for gridLayout and RelativeLayout params for
        // the views inside it. The plain pair is the square image cell, pair 2 is three cells wide
        // and 50dp tall (date label), and pair 3 is one cell wide and 50dp tall (blank and
        // select-all header cells).
        this.params = new RelativeLayout.LayoutParams(width, width);
        this.lparams = new AbsListView.LayoutParams(width, width);
        this.params2 = new RelativeLayout.LayoutParams(width * 3, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
        this.lparams2 = new AbsListView.LayoutParams(width * 3, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
        this.params3 = new RelativeLayout.LayoutParams(width, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
        this.lparams3 = new AbsListView.LayoutParams(width, DensityUtils.dip2px(GlobalApp.getInstance().getContext(), 50));
    }

    /**
     * getCount and getView read the whole list on every call and rely on the same per-bucket cell
     * count. Each bucket supplies imageList, bucketName and isSelectAll.
     */
    public List<ImageDateBucket> dataList; // 图片信息集合

    /**
     * Message.what codes sent to handler, so the receiver has to switch on these same values.
     */
    private final int ADD_PHOTO = 101; // 添加图片
    private final int DELETE_PHOTO = 102; // 删除图片
    private final int OVERFLOW = 103; // 超过最大数
    private final int ROW_SELECT_ALL = 104; // 行：全选 or 反选
    private final int VIEW_BIG = 106; // 查看大图

    private Handler handler; // 消息处理器


    @Override
    public int getCount() {
        // Each bucket takes 4 header cells plus its images rounded up to a multiple of 4. For
        // example, 5 images give 4 + 5 + 3 = 12 cells, 8 images give 4 + 8 + 0 = 12, and an empty
        // bucket gives 4. A null dataList gives 0.
        int res = 0;
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                int tmp;
                tmp = dataList.get(i).imageList.size();
                int tmp2;
                if (tmp % 4 != 0) {
                    tmp2 = 4 - (tmp % 4);
                } else
                    tmp2 = 0;
                res += (tmp + 4) + tmp2;
            }
        }

        return res;
    }


    @Override
    public Object getItem(int position) {
        return null;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    private LayoutInflater inflater; // LayoutInflater
    private int width;// 图片宽度
    private RelativeLayout.LayoutParams params; // 控件参数
    private AbsListView.LayoutParams lparams; // 控件参数
    private RelativeLayout.LayoutParams params2; // 控件参数
    private AbsListView.LayoutParams lparams2; // 控件参数
    private RelativeLayout.LayoutParams params3; // 控件参数
    private AbsListView.LayoutParams lparams3; // 控件参数
    /**
     * Taken from dateTxt on each bind and changed in place, so the margin is written into that
     * view's own params object.
     */
    private RelativeLayout.LayoutParams textParams; // 文字参数

    /**
     * Maps a flat grid position to bucket tmp and image index res. A negative res marks a
     * non-image cell: -4 date header, -3 and -2 blank header cells, -1 select-all, -5 trailing
     * padding.
     * Every branch resets visibility and layout params because a recycled view carries the
     * previous cell's state.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // top is the end and dow the start, in flat positions, of the bucket being scanned; the
        // first bucket whose top exceeds position holds the cell.
        int tmp = 0; // 记录 imageList
        int res = 0; // 记录 imageList 中的 position
        int top = 0; // 顶部
        int dow = 0; // 底部
        for (int i = 0; i < dataList.size(); i++) {
            int z;
            z = dataList.get(i).imageList.size();

            int tmp2;
            if (z % 4 != 0) {
                tmp2 = 4 - (z % 4);
            } else
                tmp2 = 0;
            top += z + 4 + tmp2;
            if (top > position) {
                tmp = i;
                // The last tmp2 positions of a bucket are padding (-5); otherwise position - dow -
                // 4 gives -4..-1 in the header row and 0 upward for images. E.g. a single bucket
                // of 5 images (top 12, tmp2 3): position 0 gives -4, 3 gives -1, 4 gives image 0,
                // 8 gives image 4, and 9 gives -5.
                if ((top - position) > tmp2) {
                    res = position - dow - 4;
                } else {
                    res = -5;
                }
                break;
            } else {
                dow += z + 4 + tmp2;
            }

        }
        // Inflated with a null parent, so the cell's size comes from the params set in the
        // branches below rather than from the layout's root attributes.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_image_date_grid, null);
        }

        Holder holder = getHolder(convertView);

        // 时间控件位置
        textParams = (RelativeLayout.LayoutParams) holder.dateTxt.getLayoutParams();
        textParams.setMargins(width, 0, 0, 0);

        // Blank header cells show nothing but take the same one-cell, 50dp size as the select-all
        // cell beside them.
        if (res == -3 || res == -2) {
            holder.selectAllTxt.setVisibility(View.GONE);
            holder.gridLayout.setLayoutParams(lparams3);
            holder.gridImgVi.setLayoutParams(params3);
            holder.dateTxt.setVisibility(View.GONE);
            holder.gridImgVi.setVisibility(View.GONE);
            holder.uploadedGridImgVi.setVisibility(View.GONE);
            holder.selectImgVi.setVisibility(View.GONE);
        } else if (res == -4) {
            holder.selectAllTxt.setVisibility(View.GONE);
            holder.gridLayout.setLayoutParams(lparams2);
            holder.gridImgVi.setLayoutParams(params2);
            holder.dateTxt.setVisibility(View.VISIBLE);
            holder.gridImgVi.setVisibility(View.GONE);
            holder.uploadedGridImgVi.setVisibility(View.GONE);
            holder.selectImgVi.setVisibility(View.GONE);
            holder.dateTxt.setText(dataList.get(tmp).bucketName);
            holder.dateTxt.setLayoutParams(textParams);
        } else if (res == -5) {
            // Padding cells take the square image size, so the last image row keeps the height of
            // a full row.
            holder.gridLayout.setLayoutParams(lparams);
            holder.gridImgVi.setLayoutParams(params);
            holder.selectAllTxt.setVisibility(View.GONE);
            holder.dateTxt.setVisibility(View.GONE);
            holder.uploadedGridImgVi.setVisibility(View.GONE);
            holder.gridImgVi.setVisibility(View.GONE);
            holder.selectImgVi.setVisibility(View.GONE);
        } else if (res == -1) {
            holder.selectAllTxt.setVisibility(View.VISIBLE);
            holder.gridLayout.setLayoutParams(lparams3);
            holder.gridImgVi.setLayoutParams(params3);
            holder.dateTxt.setVisibility(View.GONE);
            holder.gridImgVi.setVisibility(View.GONE);
            holder.uploadedGridImgVi.setVisibility(View.GONE);
            holder.selectImgVi.setVisibility(View.GONE);
            // tt fixes the bucket index for the listener, since tmp is not final.
            final int tt = tmp;
            // The label reflects isSelectAll as of this bind. The click below flips the flag but
            // leaves the text unchanged until the row is bound again.
            if (dataList.get(tt).isSelectAll) {
                holder.selectAllTxt.setText("全不选");
            } else {
                holder.selectAllTxt.setText("全选");
            }
            holder.selectAllTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // arg1 carries the bucket index and obj carries the flag before the flip, so
                    // the receiver sees whether the bucket was fully selected when tapped.
                    Message msg = Message.obtain();
                    msg.what = ROW_SELECT_ALL;
                    msg.arg1 = tt;
                    msg.obj = dataList.get(tt).isSelectAll;
                    dataList.get(tt).isSelectAll = !dataList.get(tt).isSelectAll;
                    handler.sendMessage(msg);
                }
            });
        } else {
            holder.selectAllTxt.setVisibility(View.GONE);
            holder.gridLayout.setLayoutParams(lparams);
            holder.gridImgVi.setLayoutParams(params);
            holder.uploadedGridImgVi.setLayoutParams(params);
            holder.gridImgVi.setVisibility(View.VISIBLE);
            holder.uploadedGridImgVi.setVisibility(View.GONE);
            holder.selectImgVi.setVisibility(View.VISIBLE);
            holder.dateTxt.setVisibility(View.GONE);
            // 最终要呈现的图片
            final ImageItem item = dataList.get(tmp).imageList.get(res);

            //查看大图
            holder.gridImgVi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = Message.obtain();
                    msg.what = VIEW_BIG;
                    msg.obj = item.imagePath;
                    handler.sendMessage(msg);
                }
            });

            // 监听 选择照片
            holder.selectImgVi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // imageId must be a decimal int string, or parseInt throws
                    // NumberFormatException before the flag or the counter change.
                    int i = Integer.parseInt(item.imageId);
                    String path = item.imagePath;
                    String dated = item.imageDated;
                    System.out.println("Select Count:" + MConstant.M_SELECT_COUNT);
                    // Below the 2000 limit a tap toggles the item and moves the shared counter by
                    // one. At or above it, a tap can only deselect, and trying to select a new
                    // photo sends OVERFLOW instead.
                    if (MConstant.M_SELECT_COUNT < 2000) {
                        item.isSelected = !item.isSelected;
                        if (item.isSelected) {
                            MConstant.M_SELECT_COUNT++;
                            Message msg = Message.obtain();
                            // ADD_PHOTO carries the image id in arg1 and the path plus date in an
                            // UploadInfoData. DELETE_PHOTO carries the id and only the path.
                            UploadInfoData data = new UploadInfoData(path, dated);
                            msg.what = ADD_PHOTO;
                            msg.arg1 = i;
                            msg.obj = data;
                            handler.sendMessage(msg);
                        } else {
                            MConstant.M_SELECT_COUNT--;
                            Message msg = Message.obtain();
                            msg.what = DELETE_PHOTO;
                            System.out.println("Delete Photo:" + i);
                            msg.arg1 = i;
                            msg.obj = path;
                            handler.sendMessage(msg);
                        }
                    } else if (MConstant.M_SELECT_COUNT >= 2000) {
                        if (item.isSelected) {
                            item.isSelected = false;
                            MConstant.M_SELECT_COUNT--;
                            Message msg = Message.obtain();
                            msg.what = DELETE_PHOTO;
                            msg.arg1 = i;
                            msg.obj = path;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = Message.obtain();
                            msg.what = OVERFLOW;
                            handler.sendMessage(msg);
                        }
                    }
                }
            });

            holder.gridImgVi.setLayoutParams(params);
            bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(),
                    R.drawable.icon_uploaded);
            holder.uploadedGridImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp
                            .getInstance().getContext().getResources(),
                    bitmap));
            // ImageView.setAlpha takes 0..255, so 50 draws the uploaded icon at about 20% opacity;
            // the overlay stays hidden unless the item counts as uploaded below.
            holder.uploadedGridImgVi.setAlpha(50);
            FinalBitmapManager.mFinalBitmap.display(holder.gridImgVi, item.imagePath);
            if (item.isSelected) {
                holder.selectImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext()
                        .getResources().getDrawable(R.drawable.img_new_checked));
            } else {
                holder.selectImgVi.setBackgroundDrawable(GlobalApp.getInstance().getContext()
                        .getResources().getDrawable(R.drawable.img_new_check));
            }

            // Runs after the listeners are attached so that it can clear them: an item in upload
            // state 2 shows the overlay and can be neither opened nor selected. A later bind of
            // another item on this view sets new listeners and hides the overlay again.
            if (item.uploadState == 2) {
                holder.uploadedGridImgVi.setVisibility(View.VISIBLE);
                holder.selectImgVi.setBackgroundDrawable(null);
                holder.selectImgVi.setOnClickListener(null);
                holder.gridImgVi.setOnClickListener(null);
            }
        }
        return convertView;
    }

    static class Holder {
        @InjectView(R.id.uploadedGridImgVi)
        ImageView uploadedGridImgVi;
        @InjectView(R.id.gridImgVi)
        ImageView gridImgVi; // 网格图像
        @InjectView(R.id.selectImgVi)
        ImageView selectImgVi; // 选择图片
        @InjectView(R.id.dateTxt)
        TextView dateTxt; // 日期文本
        @InjectView(R.id.gridLayout)
        RelativeLayout gridLayout;
        @InjectView(R.id.selectAllTxt)
        TextView selectAllTxt;

        public Holder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Caches the Holder in the view's tag, so view lookups run once per inflated view and a reused
     * convertView returns its existing holder.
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
     * Decoded again on every image bind and kept only until the next one.
     */
    private Bitmap bitmap;
}
