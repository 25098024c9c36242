/*
 * Generated binding code that ButterKnife.inject calls to fill TestNameFragment's ten view fields
 * (two name inputs, the boy and girl layouts, images and labels, and the date and submit buttons)
 * from an inflated view, and to null them again.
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

public class TestNameFragment$$ViewInjector {
  /**
   * Each field is looked up by its id through finder on source and cast to the field's type; a
   * missing required view fails with the quoted field description.
   */
  public static void inject(ButterKnife.Finder finder, TestNameFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.surnameEdt, "field 'surnameEdt'");
    target.surnameEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.personalnameEdt, "field 'personalnameEdt'");
    target.personalnameEdt = (EditText) view;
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
    view = finder.findRequiredView(source, R.id.periodBtn, "field 'periodBtn'");
    target.periodBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.testNameBtn, "field 'testNameBtn'");
    target.testNameBtn = (Button) view;
  }

  /**
   * Clears every bound field so no stale view references remain after the views are gone.
   */
  public static void reset(TestNameFragment target) {
    target.surnameEdt = null;
    target.personalnameEdt = null;
    target.boyLayout = null;
    target.girlLayout = null;
    target.boyImgVi = null;
    target.girlImgVi = null;
    target.boyTxt = null;
    target.girlTxt = null;
    target.periodBtn = null;
    target.testNameBtn = null;
  }
}
