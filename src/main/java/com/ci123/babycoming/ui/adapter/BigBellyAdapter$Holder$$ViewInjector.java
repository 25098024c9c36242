/*
 * Binds the five view fields of a BigBellyAdapter.Holder from a grid cell view by id through
 * ButterKnife's finder; reset nulls them again. findRequiredView fails when an id is missing, and
 * each cast assumes the view type the layout declares for that id.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class BigBellyAdapter$Holder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final BigBellyAdapter.Holder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.gridImgVi, "field 'gridImgVi'");
		target.gridImgVi = (ImageView) view;
		view = finder.findRequiredView(source, R.id.dateTxt, "field 'dateTxt'");
		target.dateTxt = (TextView) view;
		view = finder.findRequiredView(source, R.id.lineLayout, "field 'lineLayout'");
		target.lineLayout = (RelativeLayout) view;
		view = finder.findRequiredView(source, R.id.gridLayout, "field 'gridLayout'");
		target.gridLayout = (RelativeLayout) view;
		view = finder.findRequiredView(source, R.id.pregnantWeekTxt, "field 'pregnantWeekTxt'");
		target.pregnantWeekTxt = (TextView) view;
	}

	/**
	 * Drops the view references so the holder no longer points at the cell's views.
	 */
	public static void reset(BigBellyAdapter.Holder target) {
		target.gridImgVi = null;
		target.dateTxt = null;
		target.lineLayout = null;
		target.gridLayout = null;
		target.pregnantWeekTxt = null;
	}
}
