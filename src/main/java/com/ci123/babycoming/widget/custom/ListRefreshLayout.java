package com.ci123.babycoming.widget.custom;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-to-refresh frame around a list (the show square). It is the support SwipeRefreshLayout:
 * the list is its one child, a pull calls the OnRefreshListener and setRefreshing(false) stops
 * the spinner.
 */
public class ListRefreshLayout extends SwipeRefreshLayout {

    public ListRefreshLayout(Context context) {
        super(context);
    }

    public ListRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
