/*
 * Binds the four views of ModifyDescAty's layout to its fields, and clears them again. inject
 * looks up each view by resource id through the Finder and casts it to the field's widget type.
 * The quoted field name labels the failure when a required view is missing. reset sets the same
 * four fields back to null.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class ModifyDescAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.baby.ModifyDescAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancelTxt, "field 'cancelTxt'");
    target.cancelTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.confirmTxt, "field 'confirmTxt'");
    target.confirmTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.descEdt, "field 'descEdt'");
    target.descEdt = (android.widget.EditText) view;
  }

  /**
   * Nulls exactly the fields inject filled, so a field added to one method must also be added to
   * the other.
   */
  public static void reset(com.ci123.babycoming.ui.activity.baby.ModifyDescAty target) {
    target.cancelTxt = null;
    target.headTitleTxt = null;
    target.confirmTxt = null;
    target.descEdt = null;
  }
}
