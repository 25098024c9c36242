/*
 * Shows one row per message, reusing recycled row views and keeping each row's holder in its tag.
 * Each row shows avatar, nickname and time. It then shows either a text description or a
 * thumbnail, and either comment text or a like icon, chosen by the message's fields.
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
import com.ci123.babycoming.model.SingleMsg;

import java.util.ArrayList;

public class BabyMsgAdapter extends BaseAdapter {
    private ArrayList<SingleMsg> messages;
    private LayoutInflater inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());

    public BabyMsgAdapter(ArrayList<SingleMsg> lists) {
        messages = lists;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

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

        // Only a new row is inflated; a recycled one keeps its layout, and getHolder reuses its
        // tagged holder.
        if (view == null) {
            view = inflater.inflate(R.layout.item_baby_msg, null);
        }

        Holder holder = getHolder(view);
        SingleMsg singleMsg = messages.get(i);

        FinalBitmapManager.LoadImage(holder.avatarImgVi, singleMsg.avatar);
        holder.nickNameTxt.setText(singleMsg.nickname);
        holder.timeTxt.setText(singleMsg.dated);

        // An empty thumb shows the text description. INVISIBLE keeps the hidden view's space, so
        // both cases keep the same row geometry.
        if ("".equals(singleMsg.thumb)) {
            holder.descTxt.setText(singleMsg.desc);
            holder.descTxt.setVisibility(View.VISIBLE);
            holder.thumbImgVi.setVisibility(View.INVISIBLE);
        } else {
            FinalBitmapManager.LoadImage(holder.thumbImgVi, singleMsg.thumb);
            holder.descTxt.setVisibility(View.INVISIBLE);
            holder.thumbImgVi.setVisibility(View.VISIBLE);
        }

        // Type "1" shows the content text and hides the like icon; type "2" shows the icon and
        // hides the text. Any other type leaves whatever visibility the recycled view had.
        if ("1".equals(singleMsg.type)) {
            holder.contentTxt.setText(singleMsg.content);
            holder.zanImgVi.setVisibility(View.GONE);
            holder.contentTxt.setVisibility(View.VISIBLE);
        } else if ("2".equals(singleMsg.type)) {
            holder.zanImgVi.setVisibility(View.VISIBLE);
            holder.contentTxt.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns the holder stored in the view's tag, creating and storing one on a freshly inflated
     * view.
     */
    private Holder getHolder(View view) {
        Holder hodler = (Holder) view.getTag();

        if (hodler == null) {
            hodler = new Holder(view);
            view.setTag(hodler);
        }

        return hodler;
    }

    public static class Holder {
        @InjectView(R.id.avatarImgVi)
        ImageView avatarImgVi;
        @InjectView(R.id.nickNameTxt)
        TextView nickNameTxt;
        @InjectView(R.id.descTxt)
        TextView descTxt;
        @InjectView(R.id.timeTxt)
        TextView timeTxt;
        @InjectView(R.id.contentTxt)
        TextView contentTxt;
        @InjectView(R.id.thumbImgVi)
        ImageView thumbImgVi;
        @InjectView(R.id.zanImgVi)
        ImageView zanImgVi;

        public Holder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
