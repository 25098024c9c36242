/*
 * Looks up the four views of the reply screen by resource id in the given source and stores each
 * one, cast to its widget type, in the matching field of the RecordReplyAty target; reset clears
 * the same fields to null.
 */
package com.ci123.babycoming.ui.activity.record;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class RecordReplyAty$$ViewInjector {
  /**
   * Each lookup passes a description of its field to findRequiredView for the finder to use when
   * the id is absent; a view of another widget type fails at the cast with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.record.RecordReplyAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancelTxt, "field 'cancelTxt'");
    target.cancelTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.confirmTxt, "field 'confirmTxt'");
    target.confirmTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.descEdt, "field 'descEdt'");
    target.descEdt = (EditText) view;
  }

  /**
   * Nulling the fields drops the activity's references to its views.
   */
  public static void reset(com.ci123.babycoming.ui.activity.record.RecordReplyAty target) {
    target.cancelTxt = null;
    target.headTitleTxt = null;
    target.confirmTxt = null;
    target.descEdt = null;
  }
}
