/*
 * Generated binding code that ButterKnife.inject calls to fill ShowSquareFragment's list view,
 * refresh layout and button from a view hierarchy, and to clear those references again.
 */
package com.ci123.babycoming.ui.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;
import com.ci123.babycoming.widget.custom.BottomFloatNormalListView;
import com.ci123.babycoming.widget.custom.ListRefreshLayout;

public class ShowSquareFragment$$ViewInjector {
  /**
   * Each view is looked up by id through finder on source and cast to the field's declared type; a
   * missing required view fails with the quoted field description.
   */
  public static void inject(ButterKnife.Finder finder, ShowSquareFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.showListView, "field 'showListView'");
    target.showListView = (BottomFloatNormalListView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = (ListRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.myShowBtn, "field 'myShowBtn'");
    target.myShowBtn = (Button) view;
  }

  /**
   * Sets every bound field back to null so the fragment keeps no references to the old views.
   */
  public static void reset(ShowSquareFragment target) {
    target.showListView = null;
    target.swipeLayout = null;
    target.myShowBtn = null;
  }
}
