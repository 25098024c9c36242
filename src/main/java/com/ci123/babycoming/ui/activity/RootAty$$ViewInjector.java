/*
 * Binds the fifteen view fields of RootAty to views in its layout, and clears them again.
 * ButterKnife.inject(activity) finds this class by the target's class name and calls inject, with
 * the activity itself as source. reset is the matching step that drops every reference. Both
 * methods list the same fields in the same order, so adding a field to RootAty means editing both.
 */
package com.ci123.babycoming.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class RootAty$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, which throws an exception naming the field string when the
   * id is absent from the layout, so injection stops at that field. The cast after it fails if the
   * layout declares a different widget type, for example a TextView under R.id.photoBtn.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.RootAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootTabLayout, "field 'rootTabLayout'");
    target.rootTabLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.fragmentLayout, "field 'fragmentLayout'");
    target.fragmentLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.homeLayout, "field 'homeLayout'");
    target.homeLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.foundLayout, "field 'foundLayout'");
    target.foundLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.mineLayout, "field 'mineLayout'");
    target.mineLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.showLayout, "field 'showLayout'");
    target.showLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.photoBtn, "field 'photoBtn'");
    target.photoBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.homeImgVi, "field 'homeImgVi'");
    target.homeImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.foundImgVi, "field 'foundImgVi'");
    target.foundImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.mineImgVi, "field 'mineImgVi'");
    target.mineImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.showImgVi, "field 'showImgVi'");
    target.showImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.homeTxt, "field 'homeTxt'");
    target.homeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.foundTxt, "field 'foundTxt'");
    target.foundTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.mineTxt, "field 'mineTxt'");
    target.mineTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.showTxt, "field 'showTxt'");
    target.showTxt = (TextView) view;
  }

  /**
   * Sets every injected field back to null so target no longer holds the views. It reads nothing
   * from the layout and works whether or not inject ran first.
   */
  public static void reset(com.ci123.babycoming.ui.activity.RootAty target) {
    target.rootTabLayout = null;
    target.fragmentLayout = null;
    target.homeLayout = null;
    target.foundLayout = null;
    target.mineLayout = null;
    target.showLayout = null;
    target.photoBtn = null;
    target.homeImgVi = null;
    target.foundImgVi = null;
    target.mineImgVi = null;
    target.showImgVi = null;
    target.homeTxt = null;
    target.foundTxt = null;
    target.mineTxt = null;
    target.showTxt = null;
  }
}
