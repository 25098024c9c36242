/*
 * Binds the title and add-link text views of a BabyHolder header row, and reset nulls them both
 * again.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

// Injector for com.ci123.babycoming.ui.adapter.BabyAdapter$HeadHolder
public class BabyAdapter$HeadHolder$$ViewInjector {
  /**
   * Each id must exist in source; findRequiredView fails with the quoted field description
   * otherwise.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.adapter.BabyAdapter.HeadHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headNameTxt, "field 'headNameTxt'");
    target.headNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.addBabyTxt, "field 'addBabyTxt'");
    target.addBabyTxt = (TextView) view;
  }

  public static void reset(com.ci123.babycoming.ui.adapter.BabyAdapter.HeadHolder target) {
    target.headNameTxt = null;
    target.addBabyTxt = null;
  }
}
