package com.ci123.babycoming.util.tool.waterfall;

import android.view.View;
import android.widget.Adapter;

/**
 * A list of views backed by an adapter (XListView is one). It carries the item click listener
 * type that SingleShowAty sets on its XListView.
 */
public interface PLA_AdapterView<T extends Adapter> {

    /**
     * Called when an item of the list has been clicked.
     */
    interface OnItemClickListener {
        void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
    }
}
