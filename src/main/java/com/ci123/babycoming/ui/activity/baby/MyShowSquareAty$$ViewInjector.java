/*
 * Binds the eighteen views of MyShowSquareAty's layout to its fields, and clears them again.
 * inject resolves each view by resource id through the Finder and casts it to the widget class the
 * activity declares. Those classes are RelativeLayout, ImageView, Gallery, TextView and Button.
 * The activity calls inject right after setContentView, so every field is set before initView
 * sizes the images and gallery. reset nulls the same eighteen fields, so the activity stops
 * holding its views.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class MyShowSquareAty$$ViewInjector {
  /**
   * Each lookup is required: the field name in quotes labels the failure if the id is absent from
   * the layout. The cast then fails with ClassCastException if the layout holds a different widget
   * class under that id.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.baby.MyShowSquareAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detailVi, "field 'detailVi'");
    target.detailVi = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.detailBgImgVi, "field 'detailBgImgVi'");
    target.detailBgImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.alphaBgImgVi, "field 'alphaBgImgVi'");
    target.alphaBgImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.galleryLayout, "field 'galleryLayout'");
    target.galleryLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.showGalleryVi, "field 'showGalleryVi'");
    // The Gallery bound here later receives ShowAdapter and the selection listener that drives the
    // detail panel.
    target.showGalleryVi = (android.widget.Gallery) view;
    view = finder.findRequiredView(source, R.id.rateTxt, "field 'rateTxt'");
    target.rateTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.beatTxt, "field 'beatTxt'");
    target.beatTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.ratePreTxt, "field 'ratePreTxt'");
    target.ratePreTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.rateSuffTxt, "field 'rateSuffTxt'");
    target.rateSuffTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.zanNumTxt, "field 'zanNumTxt'");
    target.zanNumTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.flowerNumTxt, "field 'flowerNumTxt'");
    target.flowerNumTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.singleZanTxt, "field 'singleZanTxt'");
    target.singleZanTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.singleFlowerTxt, "field 'singleFlowerTxt'");
    target.singleFlowerTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.endTimeTxt, "field 'endTimeTxt'");
    target.endTimeTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.stateBtn, "field 'stateBtn'");
    target.stateBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.beatLayout, "field 'beatLayout'");
    target.beatLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.inviteTxt, "field 'inviteTxt'");
    target.inviteTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (android.widget.Button) view;
  }

  /**
   * Clears every field that inject sets, in the same order. Keep the two lists in step when a view
   * is added or removed.
   */
  public static void reset(com.ci123.babycoming.ui.activity.baby.MyShowSquareAty target) {
    target.detailVi = null;
    target.detailBgImgVi = null;
    target.alphaBgImgVi = null;
    target.galleryLayout = null;
    target.showGalleryVi = null;
    target.rateTxt = null;
    target.beatTxt = null;
    target.ratePreTxt = null;
    target.rateSuffTxt = null;
    target.zanNumTxt = null;
    target.flowerNumTxt = null;
    target.singleZanTxt = null;
    target.singleFlowerTxt = null;
    target.endTimeTxt = null;
    target.stateBtn = null;
    target.beatLayout = null;
    target.inviteTxt = null;
    target.backBtn = null;
  }
}
