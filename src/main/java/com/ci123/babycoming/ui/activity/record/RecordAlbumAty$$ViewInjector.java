/*
 * Binds the six view fields of the album picker screen to views in its layout by resource id, and
 * nulls them in reset. Every view is required, so a missing id stops binding.
 */
package com.ci123.babycoming.ui.activity.record;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class RecordAlbumAty$$ViewInjector {
  /**
   * Each found view is cast to the widget type of its field. This must run after the layout is
   * inflated.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.record.RecordAlbumAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.photoGriVi, "field 'photoGriVi'");
    target.photoGriVi = (android.widget.GridView) view;
    view = finder.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn'");
    target.confirmBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.selectAllTxt, "field 'selectAllTxt'");
    target.selectAllTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.albumTxt, "field 'albumTxt'");
    target.albumTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (android.widget.TextView) view;
  }

  /**
   * Clears the same six fields that inject set, so the activity no longer holds its views.
   */
  public static void reset(com.ci123.babycoming.ui.activity.record.RecordAlbumAty target) {
    target.backBtn = null;
    target.photoGriVi = null;
    target.confirmBtn = null;
    target.selectAllTxt = null;
    target.albumTxt = null;
    target.headTitleTxt = null;
  }
}
