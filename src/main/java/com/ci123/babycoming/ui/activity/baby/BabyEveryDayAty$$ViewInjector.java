/*
 * Binds the views of BabyEveryDayAty to its fields. inject looks up each view by id through the
 * given ButterKnife Finder on source, casts it to the field's type and stores it on the target.
 * reset clears the same fields afterwards, so injection must run before any code reads them.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;
import com.ci123.babycoming.widget.custom.CustomGridView;

public class BabyEveryDayAty$$ViewInjector {
  /**
   * Each findRequiredView call fails with the quoted field description when the id is absent from
   * source. Each cast assumes the layout declares that view type; a different type throws
   * ClassCastException. The lookups do not depend on one another, so their order does not matter.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.baby.BabyEveryDayAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'");
    target.backLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.actImgVi, "field 'actImgVi'");
    target.actImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.actTitleTxt, "field 'actTitleTxt'");
    target.actTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.actContentTxt, "field 'actContentTxt'");
    target.actContentTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.actJoinTxt, "field 'actJoinTxt'");
    target.actJoinTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.actCountTxt, "field 'actCountTxt'");
    target.actCountTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.photoGriVi, "field 'photoGriVi'");
    target.photoGriVi = (CustomGridView) view;
    view = finder.findRequiredView(source, R.id.moreTxt, "field 'moreTxt'");
    target.moreTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.footShowImgVi, "field 'footShowImgVi'");
    target.footShowImgVi = (ImageView) view;
  }

  /**
   * Sets all ten injected fields back to null, so the activity no longer refers to the views it
   * was given.
   */
  public static void reset(com.ci123.babycoming.ui.activity.baby.BabyEveryDayAty target) {
    target.backLayout = null;
    target.scrollView = null;
    target.actImgVi = null;
    target.actTitleTxt = null;
    target.actContentTxt = null;
    target.actJoinTxt = null;
    target.actCountTxt = null;
    target.photoGriVi = null;
    target.moreTxt = null;
    target.footShowImgVi = null;
  }
}
