/*
 * Binds the six child views of a show-list row to the matching fields of ShowSquareAdapter.Holder
 * by resource id, and clears those fields again. Holder's constructor calls ButterKnife.inject,
 * which reaches inject here.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class ShowSquareAdapter$Holder$$ViewInjector {
    /**
     * Looks up each id in source through finder and casts the result to the field's widget type.
     * The row layout must therefore hold every id, each with a matching widget class. The quoted
     * field name goes with each lookup so a missing view can be reported by field.
     */
    public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.adapter.ShowSquareAdapter.Holder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.showImgVi, "field 'showImgVi'");
        target.showImgVi = (ImageView) view;
        view = finder.findRequiredView(source, R.id.showNameTxt, "field 'showNameTxt'");
        target.showNameTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.joinNumTxt, "field 'joinNumTxt'");
        target.joinNumTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.timeTxt, "field 'timeTxt'");
        target.timeTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.showStateTxt, "field 'showStateTxt'");
        target.showStateTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.showTypeImgVi, "field 'showTypeImgVi'");
        target.showTypeImgVi = (ImageView) view;
    }

    /**
     * Nulls every field that inject set, so the holder stops referring to the row's views.
     */
    public static void reset(com.ci123.babycoming.ui.adapter.ShowSquareAdapter.Holder target) {
        target.showImgVi = null;
        target.showNameTxt = null;
        target.joinNumTxt = null;
        target.timeTxt = null;
        target.showStateTxt = null;
        target.showTypeImgVi = null;
    }
}
