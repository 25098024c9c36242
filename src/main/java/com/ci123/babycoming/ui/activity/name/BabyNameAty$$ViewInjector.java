/*
 * Binds the eleven view fields of the baby-name screen to views in its layout and clears them
 * again. inject looks each resource id up in source through the finder, which treats every view as
 * required, and casts it to the field's widget type. reset nulls the same fields so the target
 * stops holding views once it is torn down.
 */
package com.ci123.babycoming.ui.activity.name;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class BabyNameAty$$ViewInjector {
  /**
   * Call only after the layout is inflated, because every lookup is required and a missing id
   * stops binding. The quoted string names the field so a failed lookup can say which one is
   * missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.name.BabyNameAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.alternativeTxt, "field 'alternativeTxt'");
    target.alternativeTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.addNameLayout, "field 'addNameLayout'");
    target.addNameLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.testNameLayout, "field 'testNameLayout'");
    target.testNameLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.addNameTxt, "field 'addNameTxt'");
    target.addNameTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.testNameTxt, "field 'testNameTxt'");
    target.testNameTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.addNameArrowBottomVi, "field 'addNameArrowBottomVi'");
    // The two bottom arrow markers are declared as plain View in the activity, so they are stored
    // without a cast.
    target.addNameArrowBottomVi = view;
    view = finder.findRequiredView(source, R.id.testNameArrowBottomVi, "field 'testNameArrowBottomVi'");
    target.testNameArrowBottomVi = view;
    view = finder.findRequiredView(source, R.id.addNameArrowImgVi, "field 'addNameArrowImgVi'");
    target.addNameArrowImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.testNameArrowImgVi, "field 'testNameArrowImgVi'");
    target.testNameArrowImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (android.support.v4.view.ViewPager) view;
  }

  /**
   * Clears exactly the fields that inject set, in the same order. After this the activity must not
   * touch any of these views.
   */
  public static void reset(com.ci123.babycoming.ui.activity.name.BabyNameAty target) {
    target.backBtn = null;
    target.alternativeTxt = null;
    target.addNameLayout = null;
    target.testNameLayout = null;
    target.addNameTxt = null;
    target.testNameTxt = null;
    target.addNameArrowBottomVi = null;
    target.testNameArrowBottomVi = null;
    target.addNameArrowImgVi = null;
    target.testNameArrowImgVi = null;
    target.pager = null;
  }
}
