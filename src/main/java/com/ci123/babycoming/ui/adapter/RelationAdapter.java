/*
 * Shows each string of the relations list as the text of one item_relation row. The list is read
 * on every call and must not be null, since getCount takes its size directly.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;

import java.util.ArrayList;

/**
 * Lists the fixed relation names of RelationPopupWindow, one name a row.
 */
public class RelationAdapter extends BaseAdapter {

    private LayoutInflater inflater = LayoutInflater.from(GlobalApp.getInstance().getContext());

    public ArrayList<String> relations;

    public RelationAdapter(ArrayList<String> relations) {
        this.relations = relations;
    }

    @Override
    public int getCount() {
        return relations.size();
    }

    @Override
    public Object getItem(int i) {
        return relations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view;
        // Recycled rows are reused as they are, because the only changing content, the text, is
        // rewritten below for every position.
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.item_relation, null);
        }
        TextView relationTxt = (TextView) view.findViewById(R.id.relationTxt);
        relationTxt.setText(relations.get(i));
        return view;
    }
}
