/*
 * Binds ShowAdapter.Holder's single showImgVi field to its view by id and clears it again in
 * reset. findRequiredView fails when the inflated layout lacks that id.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class ShowAdapter$Holder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.adapter.ShowAdapter.Holder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.showImgVi, "field 'showImgVi'");
        target.showImgVi = (ImageView) view;
    }

    public static void reset(com.ci123.babycoming.ui.adapter.ShowAdapter.Holder target) {
        target.showImgVi = null;
    }
}
