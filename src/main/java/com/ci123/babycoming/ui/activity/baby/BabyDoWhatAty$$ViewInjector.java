/*
 * Sets BabyDoWhatAty's three view fields from views found by id in the given source, and clears
 * them again on reset. ButterKnife.inject and ButterKnife.reset call these two methods.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class BabyDoWhatAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BabyDoWhatAty target, Object source) {
    View view;
    // findRequiredView throws if the id is missing from the layout and names the field in the
    // message, so the problem shows at inject time rather than as a later null.
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.doWhatListView, "field 'doWhatListView'");
    target.doWhatListView = (ListView) view;
  }

  /**
   * Drops the view references so the activity no longer holds them.
   */
  public static void reset(BabyDoWhatAty target) {
    target.backBtn = null;
    target.headTitleTxt = null;
    target.doWhatListView = null;
  }
}
