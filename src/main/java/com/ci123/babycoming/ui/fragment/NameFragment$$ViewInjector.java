/*
 * Binds the thirteen NameFragment view fields to views found by id in a source object, and clears
 * them again. inject looks up each id with the finder's required-view lookup and casts the view to
 * the field's type, from the surname box through to the name button. reset sets the same thirteen
 * fields to null so the fragment no longer holds any of these views.
 */
package com.ci123.babycoming.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class NameFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NameFragment target, Object source) {
    View view;
    // The quoted text names the field for the finder's report if the id is absent; a view of
    // another class fails on the cast with a ClassCastException.
    view = finder.findRequiredView(source, R.id.nameEdt, "field 'nameEdt'");
    target.nameEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.boyLayout, "field 'boyLayout'");
    target.boyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.girlLayout, "field 'girlLayout'");
    target.girlLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.boyImgVi, "field 'boyImgVi'");
    target.boyImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.girlImgVi, "field 'girlImgVi'");
    target.girlImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.boyTxt, "field 'boyTxt'");
    target.boyTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.girlTxt, "field 'girlTxt'");
    target.girlTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.periodChooseLayout, "field 'periodChooseLayout'");
    target.periodChooseLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.periodBtn, "field 'periodBtn'");
    target.periodBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.wordEdt, "field 'wordEdt'");
    target.wordEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.singleBtn, "field 'singleBtn'");
    target.singleBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.doubleBtn, "field 'doubleBtn'");
    target.doubleBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.nameBtn, "field 'nameBtn'");
    target.nameBtn = (Button) view;
  }

  /**
   * After this, any listener or handler that touches these fields would meet null, so reset must
   * come only when the views are no longer used.
   */
  public static void reset(NameFragment target) {
    target.nameEdt = null;
    target.boyLayout = null;
    target.girlLayout = null;
    target.boyImgVi = null;
    target.girlImgVi = null;
    target.boyTxt = null;
    target.girlTxt = null;
    target.periodChooseLayout = null;
    target.periodBtn = null;
    target.wordEdt = null;
    target.singleBtn = null;
    target.doubleBtn = null;
    target.nameBtn = null;
  }
}
