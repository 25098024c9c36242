/*
 * Shows photos being uploaded in a grid of square cells, each with its thumbnail, a circular
 * progress bar and a percentage, and reports upload stages to handler2. Every getView call
 * inflates a fresh row and binds it through a Holder. It then checks MConstant.M_UPLOAD_COUNT and
 * the progress values to send FINISH, UPLOAD or DEAL as empty messages. handler2 is public and has
 * to be assigned before the list draws, since the constructor sets only handler.
 */
package com.ci123.babycoming.ui.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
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
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.model.UploadImageInfo;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

import java.util.ArrayList;

public class UploadAdapter extends BaseAdapter {
    /**
     * Codes sent to handler2 as empty messages; only the what value is carried.
     */
    private final int DEAL = 501;
    private final int FINISH = 502;
    private final int UPLOAD = 503;

    public UploadAdapter(ArrayList<UploadImageInfo> photos, Handler handler) {
        this.inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
        this.photos = photos;
        this.handler = handler;
        // Cell width is a quarter of the screen width, with no margin taken off.
        this.floatWidth = GlobalApp.getScreenWidth() / 4;
        this.width = (int) floatWidth;
        this.params = new RelativeLayout.LayoutParams(width, width);

    }

    private LayoutInflater inflater; // 布局填充器
    private int width; // 图片宽度
    private float floatWidth; // 浮点类型图片宽度
    private RelativeLayout.LayoutParams params; // 图片参数
    private ArrayList<UploadImageInfo> photos; // 图片集合
    public Handler handler; // 消息处理器
    public Handler handler2; // 消息处理器

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private float floatProg = 0.0f;

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // convertView is ignored, so every bind inflates a new row and getHolder always builds a
        // new Holder for it.
        View view = inflater.inflate(R.layout.item_upload_new, null);

        Holder holder = getHolder(view);

        holder.gridImgVi.setLayoutParams(params);
        holder.mcVi.setLayoutParams(params);

        FinalBitmapManager.LoadImage(holder.gridImgVi, photos.get(position).path);

        // These messages go out on every bind, so redrawing the list can send the same code
        // several times. If handler2 is still null, the NullPointerException is caught and
        // printed, and the row is still filled below.
        try {
            // When MConstant.M_UPLOAD_COUNT equals photos.size(), only FINISH is sent, and the
            // row's overlay views keep their inflated visibility.
            if (MConstant.M_UPLOAD_COUNT == photos.size()) {
                handler2.sendEmptyMessage(FINISH);
            } else {
                if (photos.get(position).progress == 100) { // 该条完成上传 隐藏进度
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progTxt.setVisibility(View.GONE);
                    holder.mcVi.setVisibility(View.GONE);
                    handler2.sendEmptyMessage(UPLOAD);
                } else {
                    holder.mcVi.setVisibility(View.VISIBLE);
                }

                // DEAL depends on the last photo in the list, not on the row being bound, so
                // binding any row can send it.
                if (photos.get(photos.size() - 1).progress == 100) {
                    handler2.sendEmptyMessage(DEAL);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // progress is a percentage; dividing by 100 gives the 0..1 fraction the bar takes, e.g. 45
        // sets 0.45 and shows "45%".
        floatProg = photos.get(position).progress;
        holder.progressBar.setProgress(floatProg / 100);
        holder.progTxt.setText(photos.get(position).progress + "%");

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

        @InjectView(R.id.gridImgVi)
        ImageView gridImgVi; // 网格图像

        @InjectView(R.id.progressBar)
        HoloCircularProgressBar progressBar;

        @InjectView(R.id.progTxt)
        TextView progTxt;

        @InjectView(R.id.mcVi)
        View mcVi;

        public Holder(View view) {
            ButterKnife.inject(this, view);
        }
    }


}
