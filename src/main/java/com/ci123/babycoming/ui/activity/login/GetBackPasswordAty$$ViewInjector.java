/*
 * Sets GetBackPasswordAty's six view fields from views found by id in the given source, and nulls
 * them on reset. ButterKnife.inject, called in the activity's onCreate, runs inject.
 */
package com.ci123.babycoming.ui.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class GetBackPasswordAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.login.GetBackPasswordAty target, Object source) {
    View view;
    // Each lookup throws if its id is missing from the layout, and each cast throws
    // ClassCastException if the view class differs from the field type, so layout and field types
    // must change together.
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.mobileTxt, "field 'mobileTxt'");
    target.mobileTxt = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.vcodeTxt, "field 'vcodeTxt'");
    target.vcodeTxt = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.getVcodeBtn, "field 'getVcodeBtn'");
    target.getVcodeBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.newPasswordTxt, "field 'newPasswordTxt'");
    target.newPasswordTxt = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn'");
    target.confirmBtn = (android.widget.Button) view;
  }

  /**
   * After this runs the fields are null, so listeners that read mobileTxt or the other inputs must
   * not fire later.
   */
  public static void reset(com.ci123.babycoming.ui.activity.login.GetBackPasswordAty target) {
    target.backBtn = null;
    target.mobileTxt = null;
    target.vcodeTxt = null;
    target.getVcodeBtn = null;
    target.newPasswordTxt = null;
    target.confirmBtn = null;
  }
}
