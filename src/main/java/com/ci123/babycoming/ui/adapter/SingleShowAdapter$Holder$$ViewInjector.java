/*
 * Binds the twelve child views of a single-show entry to SingleShowAdapter.Holder fields by
 * resource id, and nulls them again in reset. Holder's constructor starts this through
 * ButterKnife.inject.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class SingleShowAdapter$Holder$$ViewInjector {
    /**
     * Each view is looked up as required and cast to its field's type: eight TextViews and
     * ImageViews plus the two RelativeLayouts descLayout and zanLayout. The inflated layout must
     * contain all twelve ids with these classes. getView then uses the fields without null checks.
     */
    public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.adapter.SingleShowAdapter.Holder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.babyImgVi, "field 'babyImgVi'");
        target.babyImgVi = (ImageView) view;
        view = finder.findRequiredView(source, R.id.nicknameTxt, "field 'nicknameTxt'");
        target.nicknameTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.rankTxt, "field 'rankTxt'");
        target.rankTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.zanNumTxt, "field 'zanNumTxt'");
        target.zanNumTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.flowerNumTxt, "field 'flowerNumTxt'");
        target.flowerNumTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.topImgVi, "field 'topImgVi'");
        target.topImgVi = (ImageView) view;
        view = finder.findRequiredView(source, R.id.mineImgVi, "field 'mineImgVi'");
        target.mineImgVi = (ImageView) view;
        view = finder.findRequiredView(source, R.id.descLayout, "field 'descLayout'");
        target.descLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.descTxt, "field 'descTxt'");
        target.descTxt = (TextView) view;
        view = finder.findRequiredView(source, R.id.zanLayout, "field 'zanLayout'");
        target.zanLayout = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.zanImgVi, "field 'zanImgVi'");
        target.zanImgVi = (ImageView) view;
        view = finder.findRequiredView(source, R.id.animeTxt, "field 'animeTxt'");
        target.animeTxt = (TextView) view;
    }

    /**
     * Clears every field assigned by inject, so the holder no longer keeps the entry's views.
     */
    public static void reset(com.ci123.babycoming.ui.adapter.SingleShowAdapter.Holder target) {
        target.babyImgVi = null;
        target.nicknameTxt = null;
        target.rankTxt = null;
        target.zanNumTxt = null;
        target.flowerNumTxt = null;
        target.topImgVi = null;
        target.mineImgVi = null;
        target.descLayout = null;
        target.descTxt = null;
        target.zanLayout = null;
        target.zanImgVi = null;
        target.animeTxt = null;
    }
}
