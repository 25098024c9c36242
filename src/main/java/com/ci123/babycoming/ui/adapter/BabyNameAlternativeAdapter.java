/*
 * Feeds a list view with rows for saved alternative baby names. Each row shows the full name with
 * a Chinese ordinal, a one-to-five star rating, an average score line and three actions. getView
 * reuses recycled rows and caches the bound Holder in the view tag, filling each row from the
 * shared lists field. Clicks do no work here: each one posts a Message to the caller's handler,
 * with what naming the action and obj carrying the row position, so the handler's owner reacts on
 * its own thread.
 */
package com.ci123.babycoming.ui.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.model.SingleAlternativeName;

import java.util.ArrayList;

public class BabyNameAlternativeAdapter extends BaseAdapter{

    private LayoutInflater inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Held by reference, not copied, so the caller and this adapter share the same list.
     */
    public ArrayList<SingleAlternativeName> lists;

    public BabyNameAlternativeAdapter(ArrayList<SingleAlternativeName> list, Handler handler){
        lists = list;
        this.handler = handler;
    }
    /**
     * Ordinals one to ten for the row label, so only positions 0 to 9 have a label; from position
     * 10 on the lookup throws ArrayIndexOutOfBoundsException.
     */
    private String nums[] = {"一","二","三","四","五","六","七","八","九","十"};
    
    /**
     * Message codes the handler's owner matches to tell test, rate and delete apart.
     */
    private final int DO_TEST = 102;
    private final int DO_RATE = 103;
    private final int DO_DEL = 110;
    private Handler handler;

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View view;
        if (convertView != null){
            view = convertView;
        }else {
            view = inflater.inflate(R.layout.item_baby_name,null);
        }

        Holder holder = getHolder(view);
        SingleAlternativeName data = lists.get(i);

        // Example: position 0 with surname A and personalname B gives 备选一：AB.
        holder.nameTxt.setText("备选"+nums[i]+"："+data.surname + data.personalname);
        // star arrives as a string: non-numeric text makes parseInt throw NumberFormatException,
        // while numbers outside 1 to 5 fall to the default branch.
        int star = Integer.parseInt(data.star);
        // Each case sets all five stars because a recycled row may still show the previous row's
        // count. Case n shows the first n stars, so star 3 shows stars 1 to 3. Unused stars 2 to 4
        // are GONE, but the fifth is only INVISIBLE, so it keeps its width and the row doesn't
        // shift.
        switch (star) {
            case 1:
                holder.star1ImgVi.setVisibility(View.VISIBLE);
                holder.star2ImgVi.setVisibility(View.GONE);
                holder.star3ImgVi.setVisibility(View.GONE);
                holder.star4ImgVi.setVisibility(View.GONE);
                holder.star5ImgVi.setVisibility(View.INVISIBLE);
                break;
            case 2:
                holder.star1ImgVi.setVisibility(View.VISIBLE);
                holder.star2ImgVi.setVisibility(View.VISIBLE);
                holder.star3ImgVi.setVisibility(View.GONE);
                holder.star4ImgVi.setVisibility(View.GONE);
                holder.star5ImgVi.setVisibility(View.INVISIBLE);
                break;
            case 3:
                holder.star1ImgVi.setVisibility(View.VISIBLE);
                holder.star2ImgVi.setVisibility(View.VISIBLE);
                holder.star3ImgVi.setVisibility(View.VISIBLE);
                holder.star4ImgVi.setVisibility(View.GONE);
                holder.star5ImgVi.setVisibility(View.INVISIBLE);
                break;
            case 4:
                holder.star1ImgVi.setVisibility(View.VISIBLE);
                holder.star2ImgVi.setVisibility(View.VISIBLE);
                holder.star3ImgVi.setVisibility(View.VISIBLE);
                holder.star4ImgVi.setVisibility(View.VISIBLE);
                holder.star5ImgVi.setVisibility(View.INVISIBLE);
                break;
            case 5:
                holder.star1ImgVi.setVisibility(View.VISIBLE);
                holder.star2ImgVi.setVisibility(View.VISIBLE);
                holder.star3ImgVi.setVisibility(View.VISIBLE);
                holder.star4ImgVi.setVisibility(View.VISIBLE);
                holder.star5ImgVi.setVisibility(View.VISIBLE);
                break;
            // Zero, negative or above-five ratings show no stars but keep the fifth slot's space.
            default:
                holder.star1ImgVi.setVisibility(View.GONE);
                holder.star2ImgVi.setVisibility(View.GONE);
                holder.star3ImgVi.setVisibility(View.GONE);
                holder.star4ImgVi.setVisibility(View.GONE);
                holder.star5ImgVi.setVisibility(View.INVISIBLE);
                break;
        }

        // Example: score 4.5 and score_num 12 read 平均得分4.5分，已有12位亲友打分.
        holder.rateTxt.setText("平均得分"+data.score+"分，已有"+data.score_num+"位亲友打分");

        // Listeners are replaced on every bind so that a recycled row reports its current position
        // i, not the one it was first built for.
        holder.doTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = Message.obtain();
                msg.what = DO_TEST;
                msg.obj = i;
                handler.sendMessage(msg);
            }
        });

        holder.doRateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = Message.obtain();
                msg.what = DO_RATE;
                msg.obj = i;
                handler.sendMessage(msg);
            }
        });

        holder.trashImgVi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Message msg = Message.obtain();
                // Deletion also goes through the handler; this adapter never removes anything from
                // lists itself.
                msg.what = DO_DEL;
                msg.obj = i;
                handler.sendMessage(msg);
            }
        });


        return view;
    }

    private Holder getHolder(View view){
        // The tag is empty on a freshly inflated row, so a Holder is built once per row view and
        // reused on later binds.
        Holder holder = (Holder)view.getTag();
        if (holder == null){
            holder = new Holder(view);
            view.setTag(holder);
        }
        return holder;
    }

    /**
     * Static, so it holds no reference to the adapter; ButterKnife.inject in the constructor sets
     * its package-private fields.
     */
    public static class Holder{

        @InjectView(R.id.nameTxt)
        TextView nameTxt;

        @InjectView(R.id.star1ImgVi)
        ImageView star1ImgVi;

        @InjectView(R.id.star2ImgVi)
        ImageView star2ImgVi;

        @InjectView(R.id.star3ImgVi)
        ImageView star3ImgVi;

        @InjectView(R.id.star4ImgVi)
        ImageView star4ImgVi;

        @InjectView(R.id.star5ImgVi)
        ImageView star5ImgVi;

        @InjectView(R.id.rateTxt)
        TextView rateTxt;

        @InjectView(R.id.doTestBtn)
        Button doTestBtn;

        @InjectView(R.id.doRateBtn)
        Button doRateBtn;

        @InjectView(R.id.trashImgVi)
        ImageView trashImgVi;

        public Holder(View view){
            ButterKnife.inject(this,view);
        }
    }
}
