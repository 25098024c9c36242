/*
 * Binds the four views of the backup-name screen to the activity's fields by id, each through
 * findRequiredView, and reset sets the same fields back to null.
 */
package com.ci123.babycoming.ui.activity.name;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class BabyNameAlternativeAty$$ViewInjector {
  /**
   * source is the object whose views are searched; each cast assumes the view under that id has
   * the field's widget type.
   */
  public static void inject(ButterKnife.Finder finder, final BabyNameAlternativeAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.clearTxt, "field 'clearTxt'");
    target.clearTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.nameListView, "field 'nameListView'");
    target.nameListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.continueNameTxt, "field 'continueNameTxt'");
    target.continueNameTxt = (TextView) view;
  }

  public static void reset(BabyNameAlternativeAty target) {
    target.backBtn = null;
    target.clearTxt = null;
    target.nameListView = null;
    target.continueNameTxt = null;
  }
}
