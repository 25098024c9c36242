/*
 * Binds the five view fields of a DetailReplyAdapter.Holder from a reply row by id through
 * ButterKnife's finder, and reset sets them back to null. findRequiredView fails when the row
 * lacks an id, and each cast relies on the view type the layout declares for that id.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class DetailReplyAdapter$Holder$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final DetailReplyAdapter.Holder target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.avatarImgVi, "field 'avatarImgVi'");
		target.avatarImgVi = (ImageView) view;
		view = finder.findRequiredView(source, R.id.nicknameTxt, "field 'nicknameTxt'");
		target.nicknameTxt = (TextView) view;
		view = finder.findRequiredView(source, R.id.timeTxt, "field 'timeTxt'");
		target.timeTxt = (TextView) view;
		view = finder.findRequiredView(source, R.id.contentTxt, "field 'contentTxt'");
		target.contentTxt = (TextView) view;
		view = finder.findRequiredView(source, R.id.lineLayout, "field 'lineLayout'");
		target.lineLayout = (RelativeLayout) view;
	}

	/**
	 * Clears the references so the holder stops pointing at the row's views.
	 */
	public static void reset(DetailReplyAdapter.Holder target) {
		target.avatarImgVi = null;
		target.nicknameTxt = null;
		target.timeTxt = null;
		target.contentTxt = null;
		target.lineLayout = null;
	}
}
