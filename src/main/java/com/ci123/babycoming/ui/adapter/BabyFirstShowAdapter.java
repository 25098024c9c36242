/*
 * getView reuses recycled rows and keeps one Holder per row view in the view's tag. On every call
 * it sets each part of the row from the item at that position, including both visibility states,
 * so a reused row keeps nothing from its earlier item.
 */
package com.ci123.babycoming.ui.adapter;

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
import com.ci123.babycoming.model.SingleFirstShow;

import java.util.ArrayList;

/**
 * One row per family's baby first: the user's avatar, nickname and baby age, the text and the
 * photo. level "1" shows the avatar with square corners, otherwise the round frame covers it.
 */
public class BabyFirstShowAdapter extends BaseAdapter {
    private ArrayList<SingleFirstShow> lists;
    private LayoutInflater inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());

    public BabyFirstShowAdapter(ArrayList<SingleFirstShow> lists) {
        // A null list becomes a new empty list, so the adapter shows no rows instead of failing in
        // getCount.
        this.lists = lists == null ? new ArrayList<SingleFirstShow>() : lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_baby_first_show, null);
        }

        Holder holder = getHolder(view);
        SingleFirstShow first = lists.get(i);

        FinalBitmapManager.LoadImage(holder.avatarImgVi, first.avatar);
        // The cover hides only for level "1"; any other value, null included, keeps the round
        // frame over the avatar.
        holder.avatarCoverImgVi.setVisibility("1".equals(first.level) ? View.GONE : View.VISIBLE);
        holder.nickNameTxt.setText(first.nickname);
        holder.ageTxt.setText(first.bstate);
        holder.descTxt.setText(first.desc);

        // A null or empty pic hides the photo. The other branch sets it visible again, because a
        // recycled row may have hidden it.
        if (first.pic == null || "".equals(first.pic)) {
            holder.picImgVi.setVisibility(View.GONE);
        } else {
            holder.picImgVi.setVisibility(View.VISIBLE);
            FinalBitmapManager.LoadImage(holder.picImgVi, first.pic);
        }

        return view;
    }

    private Holder getHolder(View view) {
        // A freshly inflated row has no tag; the Holder made then stays with that view for later
        // reuses.
        Holder holder = (Holder) view.getTag();

        if (holder == null) {
            holder = new Holder(view);
            view.setTag(holder);
        }

        return holder;
    }

    public static class Holder {
        @InjectView(R.id.avatarImgVi)
        ImageView avatarImgVi;
        @InjectView(R.id.avatarCoverImgVi)
        ImageView avatarCoverImgVi;
        @InjectView(R.id.nickNameTxt)
        TextView nickNameTxt;
        @InjectView(R.id.ageTxt)
        TextView ageTxt;
        @InjectView(R.id.descTxt)
        TextView descTxt;
        @InjectView(R.id.picImgVi)
        ImageView picImgVi;

        public Holder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
