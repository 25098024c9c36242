/*
 * Lists a user's own babies and the babies others share with them in one list with two section
 * headers. Position 0 is the "my babies" header, followed by one row per own baby or a single
 * placeholder when there are none. The friends' header sits at babyEnd, followed by one row per
 * shared baby or a placeholder. getCount and getView both follow this layout, and taps on the
 * header add links reach the owner's Handler as message codes 203 and 204.
 */
package com.ci123.babycoming.ui.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.data.FinalBitmapManager;
import com.ci123.babycoming.model.SingleBaby;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;

import java.util.ArrayList;

public class BabyAdapter extends BaseAdapter {

    private ArrayList<SingleBaby> baby_my;
    private ArrayList<SingleBaby> baby_other;
    private LayoutInflater inflater;
    /**
     * Position of the friends' header, recomputed at the start of every getView.
     */
    private int babyEnd = 0;
    private int babyOtherStart = 0;
    private Handler handler;
    /**
     * Message codes sent to the owner's Handler when the add link in the first or second header is
     * tapped.
     */
    private final int ADD_BABY = 203;
    private final int ADD_BABY_BY_CODE = 204;
    private Bitmap bitmap; // 替换默认背景图片
    private Drawable defaultAvatarDrawable;//宝宝头像默认图片

    /**
     * The lists are stored as given, not copied, so getCount and getView read their current
     * contents.
     */
    public BabyAdapter(ArrayList<SingleBaby> my, ArrayList<SingleBaby> other, Handler handler) {

        inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
        this.baby_my = my;
        this.baby_other = other;
        this.handler = handler;
        defaultAvatarDrawable = GlobalApp.getInstance().getContext().getResources().getDrawable(R.drawable.avatar_loading);
    }

    /**
     * Two headers plus one row per baby, plus one placeholder for each empty list. Example: no own
     * babies and 2 shared ones give 0+1+2+1+1 = 5 rows: header, placeholder, header and two shared
     * babies.
     */
    @Override
    public int getCount() {

        int count = 0;
        count = baby_my.size() + 1 + baby_other.size() + 1;

        // 没有自己的宝宝
        if (baby_my.size() == 0) {
            count += 1;
        }

        // 没有其他人分享的宝宝
        if (baby_other.size() == 0) {
            count += 1;
        }

        return count;
    }

    /**
     * No item object is returned; callers must map positions to babies through the layout above.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // With no own babies the placeholder takes position 1, so the friends' header is at 2.
        // Otherwise it follows the last own baby; for example, 3 babies put it at 4.
        if (baby_my.size() == 0) {
            babyEnd = 2;
        } else {
            babyEnd = baby_my.size() + 1;
        }

        if (i == 0) {  //我的宝宝
            view = inflater.inflate(R.layout.item_baby_head, null);
            HeadHolder holder = getHeadHolder(view);
            holder.addBabyTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    handler.sendEmptyMessage(ADD_BABY);
                }
            });
            holder.headNameTxt.setText("我的宝宝");

        } else if (i > 0 && i < babyEnd) {  //我的宝宝(小天使)


            // Own babies start at position 1, so each row reads index i - 1.
            if (baby_my.size() > 0) {
                view = inflater.inflate(R.layout.item_baby, null);
                BabyHolder holder = getBabyHolder(view);
                holder.babyNameTxt.setText(baby_my.get(i - 1).name);
                holder.babyAgeTxt.setText(baby_my.get(i - 1).bstate + "，");
                holder.babyRecordTxt.setText("共" + baby_my.get(i - 1).record_num + "条记录");

                // Sex "2" shows the female icon and "1" the male icon; any other value leaves the
                // icon background unset.
                if ("2".equals(baby_my.get(i - 1).sex)) {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_baby_female);
                    holder.babySexImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
                } else if ("1".equals(baby_my.get(i - 1).sex)) {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_baby_male);
                    holder.babySexImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
                }

                // The border image gets its corners rounded with radius 2.0 before it is set as
                // the background.
                bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.nobaby_avatar_border);
                bitmap = ImageProcessing.getRoundedCornerBitmap(bitmap, 2.0f);
                holder.borderImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));

                FinalBitmapManager.mFinalBitmap.display(holder.babyAvatarImgVi, baby_my.get(i - 1).avatar, false);

                // A checked value of "0" leaves the row transparent; any other value, including
                // null, gives it the highlighted background colour.
                if ("0".equals(baby_my.get(i - 1).checked)) {
                    view.setBackgroundColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.transparent));
                } else {
                    view.setBackgroundColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.list_item_on_bg));

                }

            } else {
                // Placeholder row, reached only at position 1 when there are no own babies.
                view = inflater.inflate(R.layout.item_baby_none, null);
            }

        } else if (i == babyEnd) {

            //朋友的宝宝
            view = inflater.inflate(R.layout.item_baby_head, null);
            // Header for shared babies; its add link sends 204 instead of 203.
            HeadHolder holder = getHeadHolder(view);
            holder.addBabyTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    handler.sendEmptyMessage(ADD_BABY_BY_CODE);
                }
            });

            holder.headNameTxt.setText("朋友的宝宝");
        } else {

            // When no babies are shared, position babyEnd + 1 shows the placeholder row instead.
            if (baby_other.size() > 0) {
                view = inflater.inflate(R.layout.item_baby, null);
                BabyHolder holder = getBabyHolder(view);
                // The shared-list index is i minus babyEnd minus 1. Example: with 3 own
                // babies the header sits at 4, and position 5 maps to index 0.
                holder.babyNameTxt.setText(baby_other.get(i - babyEnd - 1).name);
                holder.babyAgeTxt.setText(baby_other.get(i - babyEnd - 1).bstate + "，");
                holder.babyRecordTxt.setText("共" + baby_other.get(i - babyEnd - 1).record_num + "条记录");

                if ("2".equals(baby_other.get(i - babyEnd - 1).sex)) {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_baby_female);
                    holder.babySexImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
                } else if ("1".equals(baby_other.get(i - babyEnd - 1).sex)) {
                    bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.ic_baby_male);
                    holder.babySexImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));
                }

                bitmap = ImageProcessing.readBitMap(GlobalApp.getInstance().getContext(), R.drawable.nobaby_avatar_border);
                bitmap = ImageProcessing.getRoundedCornerBitmap(bitmap, 2.0f);
                holder.borderImgVi.setBackgroundDrawable(new BitmapDrawable(GlobalApp.getInstance().getContext().getResources(), bitmap));

                FinalBitmapManager.mFinalBitmap.display(holder.babyAvatarImgVi, baby_other.get(i - babyEnd - 1).avatar, false);

                if ("0".equals(baby_other.get(i - babyEnd - 1).checked)) {
                    view.setBackgroundColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.transparent));
                } else {
                    view.setBackgroundColor(GlobalApp.getInstance().getContext().getResources().getColor(R.color.list_item_on_bg));

                }

            } else {
                view = inflater.inflate(R.layout.item_baby_none, null);
            }

        }

        return view;
    }

    /**
     * Returns the HeadHolder stored in the view's tag, or creates one (binding its views through
     * ButterKnife) and stores it there.
     */
    private HeadHolder getHeadHolder(View view) {
        HeadHolder headHolder = (HeadHolder) view.getTag();
        if (headHolder == null) {
            headHolder = new HeadHolder(view);
            view.setTag(headHolder);
        }
        return headHolder;
    }

    private BabyHolder getBabyHolder(View view) {
        BabyHolder babyHolder = (BabyHolder) view.getTag();
        if (babyHolder == null) {
            babyHolder = new BabyHolder(view);
            view.setTag(babyHolder);
        }
        return babyHolder;
    }

    /**
     * Views of a section header row, bound by ButterKnife.inject in the constructor.
     */
    static class HeadHolder {
        @InjectView(R.id.headNameTxt)
        TextView headNameTxt;
        @InjectView(R.id.addBabyTxt)
        TextView addBabyTxt;

        public HeadHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Views of one baby row, bound by ButterKnife.inject from the item_baby layout.
     */
    public static class BabyHolder {
        @InjectView(R.id.babyNameTxt)
        TextView babyNameTxt;
        @InjectView(R.id.babyAgeTxt)
        TextView babyAgeTxt;
        @InjectView(R.id.babyRecordTxt)
        TextView babyRecordTxt;
        @InjectView(R.id.babySexImgVi)
        ImageView babySexImgVi;
        @InjectView(R.id.borderImgVi)
        ImageView borderImgVi;
        @InjectView(R.id.babyAvatarImgVi)
        ImageView babyAvatarImgVi;

        public BabyHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
