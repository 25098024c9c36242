/*
 * Binds the five views that the BigBellyAty layout must contain to the matching fields of that
 * activity, and clears those fields again. The find call on source is given a field description,
 * which it can use in an error when a view is absent. Views are cast to Button, GridView or
 * RelativeLayout, so the layout's view types must match those fields.
 */
package com.ci123.babycoming.ui.activity.belly;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class BigBellyAty$$ViewInjector {
    /**
     * Each lookup goes through the finder against source, then the result is cast and stored on
     * target in field order.
     */
    public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.belly.BigBellyAty target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
        target.backBtn = (Button) view;
        view = finder.findRequiredView(source, R.id.photoGriVi, "field 'photoGriVi'");
        target.photoGriVi = (GridView) view;
        view = finder.findRequiredView(source, R.id.loadMoreLayout, "field 'loadMoreLayout'");
        target.loadMoreLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.takeBellyLayout, "field 'takeBellyLayout'");
        target.takeBellyLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.emptyLayout, "field 'emptyLayout'");
        target.emptyLayout = (RelativeLayout) view;
    }

    /**
     * Nulls every bound field so the target no longer holds references to the views.
     */
    public static void reset(com.ci123.babycoming.ui.activity.belly.BigBellyAty target) {
        target.backBtn = null;
        target.photoGriVi = null;
        target.loadMoreLayout = null;
        target.takeBellyLayout = null;
        target.emptyLayout = null;
    }
}
